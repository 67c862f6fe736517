/*
 * Converts any Throwable from a network call into an ApiException that carries an integer code and
 * a user-facing message ending in that code in parentheses. HTTP failures keep their status code.
 * The recognised parse, connection, SSL handshake, unknown-host and timeout exceptions get fixed
 * codes 1001, 1002, 1005, 1006 and 1007, and anything else gets 1000. ErrorResumeFunction wraps
 * the conversion as an RxJava function returning an error Observable, so an observer such as
 * ResponseObserver receives an ApiException and can read its display message.
 */
package com.meituan.ssologin.network;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.net.ConnectException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ApiErrorHandler {
    /**
     * Always returns a new exception with e as its cause; the first matching branch wins, and a
     * null or unmatched e ends with code 1000.
     */
    public static ApiException toApiException(Throwable e) {
        ApiException ex = new ApiException(e);
        if (e instanceof HttpException) {             //HTTP错误
            HttpException httpException = (HttpException) e;
            // Listed statuses pick their own text; for example 502 shares the 500 text and keeps
            // code 502, while an unlisted 418 gets the generic network text ending in (418).
            switch (httpException.code()) {
                case 401:
                    ex.message = "我们的访问被服务器拒绝啦~" + "(" + httpException.code() + ")";
                    break;
                case 403:
                    ex.message = "服务器资源不可用" + "(" + httpException.code() + ")";
                    break;
                case 404:
                    ex.message = "我们好像迷路了，找不到服务器" + "(" + httpException.code() + ")";
                    break;
                case 408:
                    ex.message = "糟糕，我们的请求超时了，请检查网络连接后重试" + "(" + httpException.code() + ")";
                    break;
                case 500:
                case 502:
                    ex.message = "服务器正在开小差，请稍候重试" + "(" + httpException.code() + ")";
                    break;
                case 503:
                    ex.message = "服务器可能正在维护，请稍候重试" + "(" + httpException.code() + ")";
                    break;
                case 504:
                    ex.message = "糟糕，我们的请求超时了，请检查网络连接后重试" + "(" + httpException.code() + ")";
                    break;
                default:
                    ex.message = "网络异常，请检查网络连接后重试" + "(" + httpException.code() + ")";
                    break;
            }
            // The HTTP status replaces the default 200, so callers can tell HTTP failures apart
            // from the 1000-series local codes.
            ex.code = httpException.code();
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            ex.message = "数据解析错误，这可能是一个bug" + "(" + 1001 + ")";
            ex.code = 1001;
        } else if (e instanceof ConnectException) {
            ex.message = "连接失败，网络连接可能存在异常，请检查网络后重试" + "(" + 1002 + ")";
            ex.code = 1002;
        } else if (e instanceof SSLHandshakeException) {
            ex.message = "证书验证失败" + "(" + 1005 + ")";
            ex.code = 1005;
        } else if (e instanceof java.net.UnknownHostException) {
            ex.message = "无法连接到服务器，请检查你的网络或稍后重试" + "(" + 1006 + ")";
            ex.code = 1006;
        } else if (e instanceof java.net.SocketTimeoutException) {
            ex.message = "连接超时,请稍候重试" + "(" + 1007 + ")";
            ex.code = 1007;
        } else {
            ex.message = "出现了未知的错误~" + "(" + 1000 + ")";
            ex.code = 1000;
        }
        return ex;
    }

    /**
     * getMessage() is not overridden, so it returns the cause's toString() rather than the display
     * text; UI code must use getDisplayMessage().
     */
    public static class ApiException extends Exception {
        int code = 200;
        String message = null;

        public ApiException(Throwable throwable) {
            super(throwable);
        }

        public String getDisplayMessage() {
            return message;
        }
    }

    /**
     * Shaped for RxJava's onErrorResumeNext: the error is not swallowed but re-emitted as the
     * converted exception.
     */
    public static class ErrorResumeFunction<T> implements Function<Throwable, Observable<T>> {
        @Override
        public Observable<T> apply(Throwable e) throws Exception {
            return Observable.error(toApiException(e));
        }
    }
}
