/*
 * Turns any request failure into one NetError that carries an error type, a code and a message.
 * The paired fields code/errorCode and message/errorMsg are always set to the same values, so
 * readers of either name see the same data. getMessage returns the message field.
 */
package com.meituan.banma.starfire.net;

import com.google.gson.JsonParseException;
import com.meituan.banma.starfire.net.client.ApiException2;

import java.net.SocketTimeoutException;

/**
 * 网络请求失败的描述。errorType 与 ApiException 一致：1 业务返回码非 0（code/message 取自后端），
 * 8 超时，3 数据解析失败，0 其他（通用错误文案）。
 */
public class NetError extends Exception {

    public int errorType;
    public int code;
    public int errorCode;
    public String message;
    public String errorMsg;
    public String detailMessage;

    public NetError(int errorType, int code, String message, String detailMessage) {
        super(message);
        this.errorType = errorType;
        this.code = code;
        this.errorCode = code;
        this.message = message;
        this.errorMsg = message;
        this.detailMessage = detailMessage;
    }

    /**
     * The checks run in order. An existing NetError is returned as it is. ApiException2 always
     * gives type 1 with its own code and message. ApiException keeps its own type. Any other
     * throwable gives type 8 for a socket timeout, 3 for a Gson parse error and 0 otherwise. In
     * every new NetError, detailMessage is the throwable's toString.
     */
    public static NetError from(Throwable throwable) {
        String detail = String.valueOf(throwable);
        if (throwable instanceof NetError) {
            return (NetError) throwable;
        }
        if (throwable instanceof ApiException2) {
            ApiException2 e = (ApiException2) throwable;
            return new NetError(1, e.code, e.getMessage(), detail);
        }
        if (throwable instanceof ApiException) {
            ApiException e = (ApiException) throwable;
            return new NetError(e.errorType, e.code, e.getMessage(), detail);
        }
        int type;
        if (throwable instanceof SocketTimeoutException) {
            type = 8;
        } else if (throwable instanceof JsonParseException) {
            type = 3;
        } else {
            type = 0;
        }
        // For plain throwables, the code and message are taken from an ApiException built from the
        // chosen type and the throwable's message, not from the throwable directly.
        ApiException e = new ApiException(type, throwable.getMessage());
        return new NetError(type, e.code, e.getMessage(), detail);
    }

    @Override
    public String getMessage() {
        return message;
    }
}
