package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.DELETE;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HEAD;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.Multipart;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.PUT;
import com.sankuai.meituan.retrofit2.http.Part;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.sankuai.meituan.retrofit2.http.Streaming;
import com.sankuai.meituan.retrofit2.http.Url;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * What one interface method means: verb, relative URL, headers and body kind from the method's
 * annotations, and for each argument how it goes into the request.
 */
final class ServiceMethod {
    final Retrofit retrofit;
    final Method method;
    final CallAdapter<?> callAdapter;
    final Type responseType;
    final Converter<ResponseBody, ?> responseConverter;
    String httpMethod;
    String relativeUrl;
    boolean hasBody;
    boolean formEncoded;
    boolean multipart;
    boolean streaming;
    final Headers.Builder headers = new Headers.Builder();

    ServiceMethod(Retrofit retrofit, Method method) {
        this.retrofit = retrofit;
        this.method = method;
        for (Annotation annotation : method.getAnnotations()) {
            parseMethodAnnotation(annotation);
        }
        if (httpMethod == null) {
            throw new IllegalArgumentException("HTTP method annotation is required on " + method);
        }
        this.callAdapter = retrofit.callAdapter(method.getGenericReturnType(), method.getAnnotations());
        this.responseType = callAdapter.responseType();
        this.responseConverter = retrofit.responseBodyConverter(responseType, method.getAnnotations());
    }

    private void parseMethodAnnotation(Annotation annotation) {
        if (annotation instanceof GET) {
            setMethod("GET", ((GET) annotation).value(), false);
        } else if (annotation instanceof POST) {
            setMethod("POST", ((POST) annotation).value(), true);
        } else if (annotation instanceof PUT) {
            setMethod("PUT", ((PUT) annotation).value(), true);
        } else if (annotation instanceof DELETE) {
            setMethod("DELETE", ((DELETE) annotation).value(), false);
        } else if (annotation instanceof HEAD) {
            setMethod("HEAD", ((HEAD) annotation).value(), false);
        } else if (annotation instanceof com.sankuai.meituan.retrofit2.http.Headers) {
            for (String header : ((com.sankuai.meituan.retrofit2.http.Headers) annotation).value()) {
                int colon = header.indexOf(':');
                if (colon <= 0 || colon == header.length() - 1) {
                    throw new IllegalArgumentException("@Headers value must be in the form \"Name: Value\". Found: " + header);
                }
                headers.add(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
            }
        } else if (annotation instanceof FormUrlEncoded) {
            formEncoded = true;
        } else if (annotation instanceof Multipart) {
            multipart = true;
        } else if (annotation instanceof Streaming) {
            streaming = true;
        }
    }

    private void setMethod(String httpMethod, String value, boolean hasBody) {
        if (this.httpMethod != null) {
            throw new IllegalArgumentException("Only one HTTP method is allowed. Found: " + this.httpMethod + " and " + httpMethod);
        }
        this.httpMethod = httpMethod;
        this.relativeUrl = value;
        this.hasBody = hasBody;
    }

    @SuppressWarnings("unchecked")
    Request toRequest(Object[] args) throws IOException {
        String url = relativeUrl;
        Type[] parameterTypes = method.getGenericParameterTypes();
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        okhttp3.HttpUrl base = okhttp3.HttpUrl.parse(retrofit.baseUrl());
        StringBuilder query = new StringBuilder();
        Headers.Builder requestHeaders = new Headers.Builder().addAll(headers.build().asList());
        FormBody.Builder form = formEncoded ? new FormBody.Builder() : null;
        MultipartBody.Builder parts = multipart ? new MultipartBody.Builder().a(MultipartBody.e) : null;
        RequestBody body = null;
        int count = args == null ? 0 : args.length;
        for (int i = 0; i < count; i++) {
            Object value = args[i];
            for (Annotation annotation : parameterAnnotations[i]) {
                if (annotation instanceof Url) {
                    url = value == null ? null : value.toString();
                } else if (annotation instanceof Path) {
                    Path path = (Path) annotation;
                    if (value == null) {
                        throw new IllegalArgumentException("Path parameter \"" + path.value() + "\" value must not be null.");
                    }
                    String replacement = path.encoded() ? value.toString() : FormBody.encode(value.toString()).replace("+", "%20");
                    url = url.replace("{" + path.value() + "}", replacement);
                } else if (annotation instanceof Query) {
                    Query q = (Query) annotation;
                    if (value instanceof Iterable) {
                        for (Object item : (Iterable<?>) value) {
                            appendQuery(query, q.value(), item, q.encoded());
                        }
                    } else {
                        appendQuery(query, q.value(), value, q.encoded());
                    }
                } else if (annotation instanceof QueryMap) {
                    if (value != null) {
                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                            appendQuery(query, String.valueOf(entry.getKey()), entry.getValue(), ((QueryMap) annotation).encoded());
                        }
                    }
                } else if (annotation instanceof com.sankuai.meituan.retrofit2.http.Header) {
                    if (value != null) {
                        requestHeaders.add(((com.sankuai.meituan.retrofit2.http.Header) annotation).value(), value.toString());
                    }
                } else if (annotation instanceof HeaderMap) {
                    if (value != null) {
                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                            if (entry.getValue() != null) {
                                requestHeaders.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                            }
                        }
                    }
                } else if (annotation instanceof Field) {
                    requireForm(form, "@Field");
                    Field field = (Field) annotation;
                    addField(form, field.value(), value, field.encoded());
                } else if (annotation instanceof FieldMap) {
                    requireForm(form, "@FieldMap");
                    if (value != null) {
                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                            addField(form, String.valueOf(entry.getKey()), entry.getValue(), ((FieldMap) annotation).encoded());
                        }
                    }
                } else if (annotation instanceof Part) {
                    if (parts == null) {
                        throw new IllegalArgumentException("@Part parameters can only be used with multipart encoding.");
                    }
                    addPart(parts, (Part) annotation, value, parameterTypes[i], parameterAnnotations[i]);
                } else if (annotation instanceof Body) {
                    if (value == null) {
                        throw new IllegalArgumentException("Body parameter value must not be null.");
                    }
                    Converter<Object, RequestBody> converter = retrofit.requestBodyConverter(parameterTypes[i], parameterAnnotations[i], method.getAnnotations());
                    body = converter.convert(value);
                }
            }
        }
        if (url == null) {
            throw new IllegalArgumentException("Missing either @" + httpMethod + " URL or @Url parameter.");
        }
        okhttp3.HttpUrl resolved = base == null ? okhttp3.HttpUrl.parse(url) : base.resolve(url);
        if (resolved == null) {
            throw new IllegalArgumentException("Malformed URL. Base: " + retrofit.baseUrl() + ", Relative: " + url);
        }
        String fullUrl = resolved.toString();
        if (query.length() > 0) {
            fullUrl = fullUrl + (resolved.encodedQuery() == null ? "?" : "&") + query;
        }
        if (form != null) {
            body = form.build();
        } else if (parts != null) {
            body = parts.a();
        } else if (body == null && hasBody) {
            body = BodyFactory.create(new byte[0], null);
        }
        Request.Builder builder = new Request.Builder()
                .url(fullUrl)
                .method(httpMethod)
                .headers(requestHeaders.build().asList())
                .body(body)
                .streaming(streaming)
                .origin(new Origin.OriginBuilder().from(retrofit.from()).build());
        return builder.build();
    }

    private static void requireForm(Object form, String name) {
        if (form == null) {
            throw new IllegalArgumentException(name + " parameters can only be used with form encoding.");
        }
    }

    private static void appendQuery(StringBuilder query, String name, Object value, boolean encoded) {
        if (value == null) {
            return;
        }
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(encoded ? name : FormBody.encode(name)).append('=')
                .append(encoded ? value.toString() : FormBody.encode(value.toString()));
    }

    private static void addField(FormBody.Builder form, String name, Object value, boolean encoded) {
        if (value == null) {
            return;
        }
        if (encoded) {
            form.addEncoded(name, value.toString());
        } else {
            form.add(name, value.toString());
        }
    }

    private void addPart(MultipartBody.Builder parts, Part part, Object value, Type type, Annotation[] annotations) throws IOException {
        if (value == null) {
            return;
        }
        if (part.value().isEmpty()) {
            if (value instanceof MultipartBody.Part) {
                parts.a((MultipartBody.Part) value);
                return;
            }
            throw new IllegalArgumentException("@Part annotation must supply a name or use MultipartBody.Part parameter type.");
        }
        RequestBody partBody;
        if (value instanceof RequestBody) {
            partBody = (RequestBody) value;
        } else {
            Converter<Object, RequestBody> converter = retrofit.requestBodyConverter(type, annotations, method.getAnnotations());
            partBody = converter.convert(value);
        }
        parts.a(MultipartBody.Part.a(new p.a_2()
                .a("Content-Disposition", "form-data; name=\"" + part.value() + "\"")
                .a("Content-Transfer-Encoding", part.encoding()).a(), partBody));
    }
}
