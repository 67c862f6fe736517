/*
 * Describes why a network request failed, as a mutable value object holding a type category, a
 * numeric code, a message and an optional trace id. An error is built directly, copied from
 * another, or taken from the static factories, which read their message text from string resources
 * through BanmaNetManager's app context. getExceptionCode turns a caught exception into one of the
 * negative CODE_ constants by looking up its exact class name in sExceptionCodeMap. The predicates
 * classify an error by its type field, and parse errors also by their code.
 */
package com.meituan.banma.base.net.engine;

import android.support.annotation.NonNull;

import com.meituan.banma.base.common.NoProguard;
import com.meituan.banma.base.net.BanmaNetManager;
import com.meituan.banma.base.net.NetResources.NetStringKeys;

import java.io.IOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

public class BanmaNetError implements NoProguard {

    // 以下错误类型，用于标识请求失败的原因
    public static final int TYPE_GENERIC = 0;    // 一般的错误
    public static final int TYPE_API = 1;        // API 错误（服务器返回的错误码）
    public static final int TYPE_HTTP = 2;       // HTTP 错误（HTTP 错误码）
    public static final int TYPE_NETWORK = 3;    // 网络错误，包括连接超时、网络不可用等
    public static final int TYPE_PARSE = 4;      // 解析错误，包括 JSON 异常等等
    public static final int TYPE_FREQUENCY = 8;  // 频繁操作

    // 以下是预定义的错误码
    public static final int CODE_SUCCESS = 200;

    public static final int CODE_ANTI_REPTILE = 406; // 反爬虫

    public static final int CODE_FREQUENCY = 608; // 频繁操作

    /**
     * This code alone is enough for isParseError to return true, whatever the error's type.
     */
    public static final int CODE_JSON_PARSE_FAIL = -7;

    public static final int CODE_NO_NETWORK = -9;
    public static final int CODE_RESPONSE_BODY_NULL = -5;
    /**
     * getExceptionCode falls back to this code for null, and for any exception whose exact class
     * is not a key in the map. getGenericError also uses it.
     */
    public static final int CODE_EXCEPTION = -599;

    /**
     * Codes -500 to -512 cover java.net and I/O failures, and -551 to -555 cover the SSL family.
     * getExceptionCode reaches them through the exact-class lookup in the map below.
     */
    public static final int CODE_IO_EXCEPTION = -500;
    public static final int CODE_SOCKET_EXCEPTION = -501;
    public static final int CODE_BIND_EXCEPTION = -502;
    public static final int CODE_CONNECT_EXCEPTION = -503;
    public static final int CODE_HTTP_RETRY_EXCEPTION = -504;
    public static final int CODE_MALFORMED_URL_EXCEPTION = -505;
    public static final int CODE_NO_ROUTE_TO_HOST_EXCEPTION = -506;
    public static final int CODE_PORT_UNREACHABLE_EXCEPTION = -507;
    public static final int CODE_PROTOCOL_EXCEPTION = -508;
    public static final int CODE_SOCKET_TIMEOUT_EXCEPTION = -509;
    public static final int CODE_UNKNOWN_HOST_EXCEPTION = -510;
    public static final int CODE_UNKNOWN_SERVICE_EXCEPTION = -511;
    public static final int CODE_URI_SYNTAX_EXCEPTION = -512;

    public static final int CODE_SSL_EXCEPTION = -551;
    public static final int CODE_SSL_HANDSHAKE_EXCEPTION = -552;
    public static final int CODE_SSL_KEY_EXCEPTION = -553;
    public static final int CODE_SSL_PEER_UNVERIFIED_EXCEPTION = -554;
    public static final int CODE_SSL_PROTOCOL_EXCEPTION = -555;

    /**
     * Keys are fully qualified class names, so a lookup matches only the exact runtime class. A
     * SocketTimeoutException gets -509, but a subclass of it that is not listed falls through to
     * CODE_EXCEPTION, not to its parent's code. The instance initializer runs the puts once, when
     * the class is initialized.
     */
    public static final Map<String, Integer> sExceptionCodeMap = new HashMap<String, Integer>() {{
        put(Exception.class.getName(), CODE_EXCEPTION);

        put(IOException.class.getName(), CODE_IO_EXCEPTION);
        put(SocketException.class.getName(), CODE_SOCKET_EXCEPTION);
        put(BindException.class.getName(), CODE_BIND_EXCEPTION);
        put(ConnectException.class.getName(), CODE_CONNECT_EXCEPTION);
        put(HttpRetryException.class.getName(), CODE_HTTP_RETRY_EXCEPTION);
        put(MalformedURLException.class.getName(), CODE_MALFORMED_URL_EXCEPTION);
        put(NoRouteToHostException.class.getName(), CODE_NO_ROUTE_TO_HOST_EXCEPTION);
        put(PortUnreachableException.class.getName(), CODE_PORT_UNREACHABLE_EXCEPTION);
        put(ProtocolException.class.getName(), CODE_PROTOCOL_EXCEPTION);
        put(SocketTimeoutException.class.getName(), CODE_SOCKET_TIMEOUT_EXCEPTION);
        put(UnknownHostException.class.getName(), CODE_UNKNOWN_HOST_EXCEPTION);
        put(UnknownServiceException.class.getName(), CODE_UNKNOWN_SERVICE_EXCEPTION);
        put(URISyntaxException.class.getName(), CODE_URI_SYNTAX_EXCEPTION);

        put(SSLException.class.getName(), CODE_SSL_EXCEPTION);
        put(SSLHandshakeException.class.getName(), CODE_SSL_HANDSHAKE_EXCEPTION);
        put(SSLKeyException.class.getName(), CODE_SSL_KEY_EXCEPTION);
        put(SSLPeerUnverifiedException.class.getName(), CODE_SSL_PEER_UNVERIFIED_EXCEPTION);
        put(SSLProtocolException.class.getName(), CODE_SSL_PROTOCOL_EXCEPTION);
    }};

    /**
     * Defaults to TYPE_API, so the two-argument constructor builds an API error.
     */
    public int type = TYPE_API;
    public int code;
    public String msg;

    public String traceId;

    public BanmaNetError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public BanmaNetError(int type, int code, String msg) {
        this.type = type;
        this.code = code;
        this.msg = msg;
    }

    /**
     * Copies all four fields, including traceId, which the other constructors leave null. Passing
     * null throws NullPointerException.
     */
    public BanmaNetError(BanmaNetError error) {
        this.type = error.type;
        this.code = error.code;
        this.msg = error.msg;
        this.traceId = error.traceId;
    }

    public boolean isNetworkProblem() {
        return TYPE_NETWORK == type;
    }

    /**
     * Each factory builds a new instance per call and resolves its message at that moment. If
     * getAppContext returns null, the call throws NullPointerException.
     */
    public static BanmaNetError getGenericError() {
        return new BanmaNetError(TYPE_GENERIC, CODE_EXCEPTION, BanmaNetManager.getAppContext().getString(NetStringKeys.BASENET_GENERIC_ERROR));
    }

    /**
     * A null response body is classed as a network problem with code -5, so isNetworkError returns
     * true for it.
     */
    public static BanmaNetError getResponseDataIsNullNetError() {
        return new BanmaNetError(TYPE_NETWORK, CODE_RESPONSE_BODY_NULL, BanmaNetManager.getAppContext().getString(NetStringKeys.BASENET_RESPONSE_DATA_IS_NULL));
    }

    public static BanmaNetError getNoConnectionError() {
        return new BanmaNetError(TYPE_NETWORK, CODE_NO_NETWORK, BanmaNetManager.getAppContext().getString(NetStringKeys.BASENET_NO_INTERNET_CONNECTION));
    }

    public static BanmaNetError getParseError() {
        return new BanmaNetError(TYPE_PARSE, CODE_JSON_PARSE_FAIL, BanmaNetManager.getAppContext().getString(NetStringKeys.BASENET_PARSE_ERROR));
    }

    /**
     * Example: a ConnectException yields -503, and both null and an IllegalStateException (not in
     * the map) yield -599. The containsKey check comes before get, so a missing key never unboxes
     * a null Integer.
     */
    public static int getExceptionCode(Exception e) {
        return (null != e && sExceptionCodeMap.containsKey(e.getClass().getName())) ? sExceptionCodeMap.get(e.getClass().getName()) : CODE_EXCEPTION;
    }

    public static boolean isNetworkError(@NonNull BanmaNetError error) {
        return TYPE_NETWORK == error.type;
    }

    /**
     * Example: an error from the two-argument constructor with code -7 counts as a parse error
     * even though its type is TYPE_API.
     */
    public static boolean isParseError(@NonNull BanmaNetError error) {
        return TYPE_PARSE == error.type || CODE_JSON_PARSE_FAIL == error.code;
    }

    @Override
    public String toString() {
        return String.format("{ type: %d, code: %d, msg : %s, traceId : %s }", type, code, msg, traceId);
    }
}
