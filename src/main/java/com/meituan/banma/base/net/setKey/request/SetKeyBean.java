/*
 * Holds a single setKey string behind a plain getter and setter.
 */
package com.meituan.banma.base.net.setKey.request;

import com.meituan.banma.base.common.NoProguard;

public class SetKeyBean implements NoProguard {
    private String setKey;

    public String getSetKey() {
        return setKey;
    }

    public void setSetKey(String setKey) {
        this.setKey = setKey;
    }
}
