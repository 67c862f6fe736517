/*
 * Serializable record of one URL response: time, byte size, response code and error message.
 */
package com.meituan.android.mrn.update;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class MRNUrlModel implements Serializable {
    public int responseTime;//响应时间
    public int responseBytes;//资源大小
    public int code;//ResponseCode
    public String errorMsg;
}
