/*
 * Mutable record of one network request's metrics (URL, result code, HTTP status, sizes, duration,
 * extra text) that CatRecorder fills and CatReporter consumes.
 */
package com.meituan.ssologin.util.cat;

public class CatInfo {
    public String url = "";
    public int code;
    public int httpCode = 200;
    public int requestSize;
    public int responseSize;
    public long responseTime;
    public String extraData = "";
    /**
     * A negative tunnel tells CatReporter to derive the tunnel from the URL scheme instead.
     */
    public int tunnel = -1;

    public String toString() {
        return "CATInfo{url='" + this.url + '\'' + ", code=" + this.code + ", httpCode=" + this.httpCode + ", requestSize=" + this.requestSize + ", responseSize=" + this.responseSize + ", responseTime=" + this.responseTime + ", tunnel=" + this.tunnel + ", extraData=" + this.extraData + '}';
    }
}
