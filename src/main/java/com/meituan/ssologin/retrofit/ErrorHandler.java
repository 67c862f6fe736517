/*
 * Maps any Throwable from a network call to an ApiException that carries a numeric code and a
 * Chinese message for the user. ErrorResumeFunction puts this into an RxJava chain, so an upstream
 * error is re-emitted as an ApiException, and ResultObserver then passes its message to onFailure.
 * HTTP errors keep their status as the code. Parse, connect, certificate, unknown-host and timeout
 * failures get the fixed codes 1001, 1002, 1005, 1006 and 1007, and every other throwable gets
 * 1000.
 */
package com.meituan.ssologin.retrofit;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ErrorHandler {

    /**
     * Tests the HTTP case first and then the local failure classes in order, so a throwable that
     * matches several branches gets only the first. The starting value of 200 is always replaced,
     * because every branch assigns a code. The original throwable stays as the cause of the
     * returned exception.
     */
    public static ApiException handleException(Throwable t) {
        int errorCode = 200;
        String errorMsg = null;
        ApiException exception = new ApiException(t);
        if (t instanceof HttpException) {
            HttpException httpException = (HttpException) t;
            // The status picks the message, and the status is appended in parentheses. For
            // example, a 502 gives the server-busy text ending in "(502)" with code 502. Any
            // status not listed here, including other 4xx and 3xx codes, falls to the generic
            // network message.
            switch (httpException.code()) {
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    errorMsg = "我们的访问被服务器拒绝啦~(" + httpException.code() + ")";
                    break;
                case HttpURLConnection.HTTP_BAD_GATEWAY:
                    errorMsg = "服务器正在开小差，请稍候重试(" + httpException.code() + ")";
                    break;
                case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                    errorMsg = "糟糕，我们的请求超时了，请检查网络连接后重试(" + httpException.code() + ")";
                    break;
                case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                    errorMsg = "糟糕，我们的请求超时了，请检查网络连接后重试(" + httpException.code() + ")";
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    errorMsg = "我们好像迷路了，找不到服务器(" + httpException.code() + ")";
                    break;
                case HttpURLConnection.HTTP_FORBIDDEN:
                    errorMsg = "服务器资源不可用(" + httpException.code() + ")";
                    break;
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                    errorMsg = "服务器正在开小差，请稍候重试(" + httpException.code() + ")";
                    break;
                case HttpURLConnection.HTTP_UNAVAILABLE:
                    errorMsg = "服务器可能正在维护，请稍候重试(" + httpException.code() + ")";
                    break;
                default:
                    errorMsg = "网络异常，请检查网络连接后重试(" + httpException.code() + ")";
                    break;
            }
            errorCode = httpException.code();

        } else if (t instanceof JsonParseException
                || t instanceof JSONException
                || t instanceof ParseException) {
            // Gson, org.json and Android parse failures all share code 1001.
            errorMsg = "数据解析错误，这可能是一个bug(1001)";
            errorCode = 1001;
        } else if (t instanceof ConnectException) {
            errorMsg = "连接失败，网络连接可能存在异常，请检查网络后重试(1002)";
            errorCode = 1002;
        } else if (t instanceof SSLHandshakeException) {
            errorMsg = "证书验证失败(1005)";
            errorCode = 1005;
        } else if (t instanceof UnknownHostException) {
            errorMsg = "无法连接到服务器，请检查你的网络或稍后重试(1006)";
            errorCode = 1006;
        } else if (t instanceof SocketTimeoutException) {
            errorMsg = "连接超时,请稍候重试(1007)";
            errorCode = 1007;
        } else {
            errorMsg = "出现了未知的错误~(1000)";
            errorCode = 1000;
        }

        // The fields are package-private, so they are set directly here after construction rather
        // than passed to the constructor.
        exception.message = errorMsg;
        exception.code = errorCode;
        return exception;

    }

    /**
     * Passed to onErrorResumeNext, it turns every upstream error into a new error signal that
     * carries the mapped ApiException, so subscribers never receive the raw throwable.
     */
    public static class ErrorResumeFunction<T> implements Function<Throwable, Observable<T>> {
        @Override
        public Observable<T> apply(Throwable throwable) throws Exception {

            return Observable.error(handleException(throwable));
        }
    }

    /**
     * Holds the mapped code and text next to the original cause. getErrorMessage returns the
     * mapped text, while getMessage still comes from the cause-based Exception constructor.
     */
    public static class ApiException extends Exception {
        int code = 200;
        String message = null;

        public ApiException(Throwable cause) {
            super(cause);
        }

        public String getErrorMessage() {
            return message;
        }
    }


}
