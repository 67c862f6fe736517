/*
 * Holds feature switches read from JSON keys such as usingShark. Gson builds the object through
 * the default constructor, so any key absent from the JSON keeps the initial value set here; for
 * example, a missing checkSSLError stays true.
 */
package com.sankuai.titans.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// 功能开关
public class SwitchConfig {
    //是否启用shark
    @Expose
    @SerializedName("usingShark")
    public boolean sharkEnabled = true;

    //是否开启前端离线
    @Expose
    @SerializedName("usingOffline")
    public boolean offlineEnabled = true;

    /**
     * Read from usingOfflineMainFrame, and stays off unless the JSON sets it to true.
     */
    @Expose
    @SerializedName("usingOfflineMainFrame")
    public boolean offlineMainFrameEnabled = false;

    //是否启用预请求
    @Expose
    @SerializedName("usingPreload")
    public boolean preloadEnabled = false;

    //是否异步初始化
    @Expose
    @SerializedName("usingAsyncInit")
    public boolean asyncInitEnabled = false;

    //是否启用slowDraw
    @Expose
    @SerializedName("usingSlowDraw")
    public boolean slowDrawEnabled = false;

    //是否检查SSL错误
    @Expose
    @SerializedName("checkSSLError")
    public boolean checkSSLError = true;

    //是否检查http错误
    @Expose
    @SerializedName("checkHttpError")
    boolean checkHttpError = true;

    //是否清除webview缓存
    @Expose
    @SerializedName("clearWebViewCache")
    public boolean clearWebViewCache = false;
}
