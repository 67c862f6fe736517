/*
 * Lists the network policies a request can carry; each constant keeps a numeric code that is
 * readable inside the package.
 */
package com.sankuai.meituan.retrofit2.downloader;

public enum NetworkType {

    /**
     * 全局开关
     */
    GLOBAL_OFF(-1),

    /**
     * wifi和流量都可下载
     */
    ALL(0),

    /**
     * 只能在wifi下下载
     */
    WIFI_ONLY(1);


    int code;

    NetworkType(int code) {
        this.code = code;
    }


}
