/*
 * Carries a display message in its own public field and turns Retrofit failure kinds into fixed
 * texts.
 */
package com.meituan.banma.monitor.network;

import com.meituan.banma.monitor.util.LogUtil;

import retrofit.RetrofitError;

public class ResponseException extends RuntimeException {
    private static final String TAG = "b";

    /**
     * Read this field, not getMessage(), which stays null because nothing is passed to the
     * superclass.
     */
    public String message;

    public ResponseException(RetrofitError error) {
        LogUtil.logObject(TAG, error.getMessage());
        // Known kinds map to fixed texts; any other kind keeps Retrofit's raw message.
        switch (error.getKind()) {
            case NETWORK:
                message = "网络异常";
                break;
            case CONVERSION:
                message = "数据异常";
                break;
            case HTTP:
                message = "服务器异常";
                break;
            case UNEXPECTED:
                message = "未知错误";
                break;
            default:
                message = error.getMessage();
                break;
        }
    }

    public ResponseException(String message) {
        this.message = message;
    }
}
