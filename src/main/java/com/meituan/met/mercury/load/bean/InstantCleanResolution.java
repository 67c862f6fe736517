/*
 * Holds the result of a clean operation: a code, the size cleaned and a description. The code
 * starts at -1 until it is set.
 */
package com.meituan.met.mercury.load.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class InstantCleanResolution {

    /**
     * -1 is the value before setResolutionCode is called.
     */
    private int resolutionCode = -1;

    public int getResolutionCode() {
        return resolutionCode;
    }

    public void setResolutionCode(int resolutionCode) {
        this.resolutionCode = resolutionCode;
    }

    private long cleanSize;
    private String resolutionDesc;

    public long getCleanSize() {
        return cleanSize;
    }

    public void setCleanSize(long cleanSize) {
        this.cleanSize = cleanSize;
    }

    public String getResolutionDesc() {
        return resolutionDesc;
    }

    public void setResolutionDesc(String resolutionDesc) {
        this.resolutionDesc = resolutionDesc;
    }

    /**
     * Has no members and SOURCE retention, so it exists only in the source code and not at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResolutionCode {
    }

}
