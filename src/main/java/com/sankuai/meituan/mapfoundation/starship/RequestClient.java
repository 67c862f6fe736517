/*
 * Runs GET requests. call merges the URL params and headers into a Request2. RealChain passes it
 * through the interceptors in list order, and send makes the OkHttp call and wraps the result as a
 * Response2. parse reads the body, unzipping it when the response says gzip, and returns either
 * the text or an object built by Gson. execute does all of this on the caller's thread and throws
 * on a non-2xx code. enqueue runs it on a pooled worker, takes the result type from the callback's
 * generic declaration and posts the outcome to the main thread.
 */
package com.sankuai.meituan.mapfoundation.starship;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends GET requests whose params go into the URL query, through the client's interceptors, and
 * reads the body as text (for String) or as JSON into the asked type. enqueue runs the request on a
 * worker thread and answers on the main thread; a failure reaches onFailure as an IOException whose
 * cause is what went wrong.
 */
public class RequestClient {
    /**
     * The OkHttp client, worker pool and main-thread handler are static, so every RequestClient
     * instance shares them.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final boolean gzip;
    private final Map<String, Object> commonHeaders;
    private final List<Interceptor> interceptors;

    RequestClient(boolean gzip, Map<String, Object> commonHeaders, Interceptor[] interceptors) {
        this.gzip = gzip;
        this.commonHeaders = commonHeaders;
        // Copied into a new list, so later changes to the passed array don't reach this client. A
        // null array means no interceptors.
        this.interceptors = interceptors == null ? new ArrayList<Interceptor>() : new ArrayList<>(Arrays.asList(interceptors));
    }

    public interface RequestCallback<T> {
        void onSuccess(int code, Map<String, Object> headers, T t);

        void onFailure(Exception e);
    }

    public <T> T execute(String url, Map<String, Object> headers, Map<String, Object> params, Class<T> type) throws IOException {
        Response2 response = call(url, headers, params);
        // Any code outside 200 to 299, such as 304 or 404, is a failure. The body is closed here
        // because parse, which would otherwise close it, is skipped.
        if (response.code() < 200 || response.code() >= 300) {
            if (response.body() != null) {
                response.body().close();
            }
            throw new IOException("HTTP " + response.code() + " " + response.message() + " for " + url);
        }
        return parse(response, type);
    }

    public <T> void enqueue(final String url, final Map<String, Object> headers, final Map<String, Object> params,
                            final RequestCallback<T> callback) {
        // The type is worked out on the calling thread before the worker runs. For example, new
        // RequestCallback<User>() {...} gives User. A callback whose T can't be found gives null,
        // and the body then arrives as a String.
        final Type type = resultType(callback.getClass(), new HashMap<TypeVariable<?>, Type>());
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response2 response = call(url, headers, params);
                    final int code = response.code();
                    // The copy is a plain HashMap, so lookups in the map handed to onSuccess are
                    // case-sensitive, unlike the response's own map.
                    final Map<String, Object> responseHeaders = new HashMap<String, Object>(response.headers());
                    final T value = parse(response, type);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(code, responseHeaders, value);
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(new IOException("request to " + url + " failed", e));
                        }
                    });
                }
            }
        });
    }

    private Response2 call(String url, Map<String, Object> headers, Map<String, Object> params) throws IOException {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getValue() != null) {
                    builder.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        // Case-insensitive keys let a per-call header replace a common one whatever its case.
        // Common User-Agent=a plus call user-agent=b leaves one entry, keyed User-Agent, with the
        // value b.
        Map<String, String> requestHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        putAll(requestHeaders, commonHeaders);
        putAll(requestHeaders, headers);
        // Set after both maps, so it overrides any Accept-Encoding passed in. Because this header
        // is set by hand, OkHttp leaves the body compressed and keeps Content-Encoding, which is
        // why parse unzips the body itself.
        if (gzip) {
            requestHeaders.put("Accept-Encoding", "gzip");
        }
        Request2 request = new Request2("GET", builder.build().toString(), requestHeaders, null);
        // The chain starts at index 0 and holds the same Request2 object that is passed to
        // proceed.
        return new RealChain(0, request).proceed(request);
    }

    /**
     * Null values are skipped. Every other value is stored as its String.valueOf text.
     */
    private static void putAll(Map<String, String> into, Map<String, Object> from) {
        if (from == null) {
            return;
        }
        for (Map.Entry<String, Object> e : from.entrySet()) {
            if (e.getValue() != null) {
                into.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
    }

    private final class RealChain implements Interceptor.Chain {
        private final int index;
        private final Request2 request;

        RealChain(int index, Request2 request) {
            this.index = index;
            this.request = request;
        }

        @Override
        public Request2 request() {
            return request;
        }

        @Override
        public Response2 proceed(Request2 request) throws IOException {
            // With two interceptors, chain 0 calls interceptor 0 with chain 1, whose proceed calls
            // interceptor 1 with chain 2. Chain 2 is past the end of the list, so it sends. An
            // interceptor may pass on a different Request2 or return without proceeding.
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new RealChain(index + 1, request));
            }
            return send(request);
        }
    }

    private static Response2 send(final Request2 request) throws IOException {
        Request.Builder builder = new Request.Builder().url(request.url());
        if (request.headers() != null) {
            for (Map.Entry<String, String> e : request.headers().entrySet()) {
                // header() replaces any earlier value, so each name goes out with one value.
                builder.header(e.getKey(), e.getValue());
            }
        }
        final Response response = HTTP.newCall(builder.build()).execute();
        // For a repeated header, response.header keeps only the last value. The map is
        // case-insensitive, so parse finds Content-Encoding whatever case the server used.
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String name : response.headers().names()) {
            headers.put(name, response.header(name));
        }
        final ResponseBody body = response.body();
        // Wraps the OkHttp body without reading it. Its stream is consumed once, by parse.
        final Response2.ResponseBody2 body2 = body == null ? null : new Response2.ResponseBody2() {
            @Override
            public String contentType() {
                MediaType type = body.contentType();
                return type == null ? null : type.toString();
            }

            @Override
            public long contentLength() {
                return body.contentLength();
            }

            @Override
            public InputStream byteStream() {
                return body.byteStream();
            }

            @Override
            public void close() {
                body.close();
            }
        };
        return new Response2() {
            @Override
            public String url() {
                return request.url();
            }

            @Override
            public int code() {
                return response.code();
            }

            @Override
            public String message() {
                return response.message();
            }

            @Override
            public Map<String, String> headers() {
                return headers;
            }

            @Override
            public ResponseBody2 body() {
                return body2;
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(Response2 response, Type type) throws IOException {
        Response2.ResponseBody2 body = response.body();
        if (body == null) {
            return null;
        }
        String text;
        try {
            // Decodes as UTF-8 unless Content-Type names a charset. For example, text/plain;
            // charset=ISO-8859-1 decodes as Latin-1.
            Charset charset = StandardCharsets.UTF_8;
            MediaType mediaType = body.contentType() == null ? null : MediaType.parse(body.contentType());
            if (mediaType != null && mediaType.charset() != null) {
                charset = mediaType.charset();
            }
            InputStream in = body.byteStream();
            if (response.headers() != null && "gzip".equalsIgnoreCase(response.headers().get("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            text = new String(readAll(in), charset);
        } finally {
            // Closed even when reading or unzipping throws, which releases the underlying
            // connection.
            body.close();
        }
        // Object, String and an unknown type all return the raw text with no JSON parsing.
        if (type == null || type == String.class || type == Object.class) {
            return (T) text;
        }
        return new Gson().fromJson(text, type);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads the whole body into memory in 8 KB chunks until read returns -1.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * The T a callback class was declared with, following type variables through its superclasses.
     */
    private static Type resultType(Class<?> cls, Map<TypeVariable<?>, Type> bound) {
        // Reaching Object without finding RequestCallback gives null.
        if (cls == null || cls == Object.class) {
            return null;
        }
        // Matches only when cls itself names RequestCallback among its declared interfaces.
        for (Type t : cls.getGenericInterfaces()) {
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == RequestCallback.class) {
                return resolve(((ParameterizedType) t).getActualTypeArguments()[0], bound);
            }
        }
        Type sup = cls.getGenericSuperclass();
        // next maps the superclass's own type variables to actual types, resolved through bound.
        // Take class A extends Base<User> and class Base<T> implements RequestCallback<T>.
        // Visiting A gives {T=User}, and visiting Base then resolves RequestCallback<T> to User.
        Map<TypeVariable<?>, Type> next = new HashMap<>();
        if (sup instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) sup;
            TypeVariable<?>[] vars = ((Class<?>) p.getRawType()).getTypeParameters();
            Type[] args = p.getActualTypeArguments();
            for (int i = 0; i < vars.length; i++) {
                next.put(vars[i], resolve(args[i], bound));
            }
        }
        return resultType(cls.getSuperclass(), next);
    }

    private static Type resolve(Type t, Map<TypeVariable<?>, Type> bound) {
        if (t instanceof TypeVariable) {
            // A variable with no binding, as under a raw superclass, gives null.
            return bound.get(t);
        }
        return t;
    }
}
