/*
 * Executes one CSI request by reflection: execute wraps the caller's callback in a
 * ReportingCallback, parses the JSON body, builds one argument per parameter, then invokes the
 * method on the main thread unless its @CsiMethod says otherwise. A call made by failed only
 * reports its stored error. With a @CsiCallBack parameter the return value is ignored and the
 * implementation answers through that callback; otherwise the return value is reported as success.
 * Parse and invocation failures reach onError as a CsiException.
 */
package com.meituan.banma.csi.base;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.meituan.banma.base.common.TaskRunner;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.csi.annotation.CsiCallBack;
import com.meituan.banma.csi.annotation.CsiMethod;
import com.meituan.banma.csi.annotation.CsiParam;
import com.meituan.banma.csi.utils.ReportingCallback;

import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

/**
 * One CSI call: the request body's fields become the method's @CsiParam arguments, and the
 * result (the return value, or what the implementation hands its @CsiCallBack) answers the
 * caller's callback. Every call is reported through ReportingCallback.
 */
public class CsiCall {
    private final CsiRequest request;
    private final Object service;
    private final Method method;
    private final CsiException error;

    CsiCall(CsiRequest request, Object service, Method method) {
        this.request = request;
        this.service = service;
        this.method = method;
        this.error = null;
    }

    private CsiCall(CsiRequest request, CsiException error) {
        this.request = request;
        this.service = null;
        this.method = null;
        this.error = error;
    }

    static CsiCall failed(CsiRequest request, CsiException error) {
        return new CsiCall(request, error);
    }

    public <T> void execute(@Nullable CsiCallback<T> callback) {
        final CsiCallback reporting = new ReportingCallback(request, callback);
        // This check must come first, because a failed call has a null method and service.
        if (error != null) {
            reporting.onError(error);
            return;
        }
        final Object[] args;
        final boolean async;
        try {
            JsonObject body = parseBody(request.body);
            Type[] types = method.getGenericParameterTypes();
            Annotation[][] annotations = method.getParameterAnnotations();
            args = new Object[types.length];
            boolean hasCallback = false;
            // @CsiCallBack wins when a parameter carries both annotations; a parameter with
            // neither is passed as null.
            for (int i = 0; i < types.length; i++) {
                CsiParam param = find(annotations[i], CsiParam.class);
                if (find(annotations[i], CsiCallBack.class) != null) {
                    args[i] = reporting;
                    hasCallback = true;
                } else if (param != null) {
                    args[i] = readParam(body, param, types[i]);
                }
            }
            // Any @CsiCallBack parameter makes the call asynchronous, so invoke will not report
            // the return value.
            async = hasCallback;
        } catch (CsiException e) {
            reporting.onError(e);
            return;
        }
        Runnable invocation = new Runnable() {
            @Override
            public void run() {
                invoke(args, async, reporting);
            }
        };
        CsiMethod csiMethod = method.getAnnotation(CsiMethod.class);
        // A method without @CsiMethod runs on the main thread; with runOnUiThread false it runs on
        // the thread that called execute.
        if (csiMethod == null || csiMethod.runOnUiThread()) {
            TaskRunner.runOnMainThread(invocation);
        } else {
            invocation.run();
        }
    }

    @SuppressWarnings("unchecked")
    private void invoke(Object[] args, boolean async, CsiCallback reporting) {
        try {
            // Exceptions thrown by the method arrive wrapped in InvocationTargetException and are
            // unwrapped below so a CsiException keeps its own code.
            Object result = method.invoke(service, args);
            // When asynchronous, a result comes only from what the implementation hands the
            // callback, or from an exception thrown here.
            if (!async) {
                reporting.onSuccess(result);
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof CsiException) {
                reporting.onError((CsiException) cause);
            } else if (cause instanceof UnsupportedOperationException) {
                // a service method whose result the app cannot work out
                reporting.onError(new CsiSystemException(CsiSystemException.CODE_NOT_FOUND, "方法未实现：" + request.name));
            } else {
                reporting.onError(new CsiSystemException(CsiSystemException.CODE_INTERNAL_ERROR, String.valueOf(cause)));
            }
        } catch (Exception e) {
            reporting.onError(new CsiSystemException(CsiSystemException.CODE_INTERNAL_ERROR, String.valueOf(e)));
        }
    }

    private static JsonObject parseBody(String body) throws CsiException {
        // An empty body, or JSON that is an array or bare value, gives an empty object, so every
        // parameter falls back to its default.
        if (TextUtils.isEmpty(body)) {
            return new JsonObject();
        }
        try {
            JsonElement element = new JsonParser().parse(body);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            throw new CsiSystemException(CsiSystemException.CODE_BAD_REQUEST, "参数解析失败：" + body);
        }
    }

    private static Object readParam(JsonObject body, CsiParam param, Type type) throws CsiException {
        JsonElement value = body.get(param.name());
        // A missing field and an explicit JSON null are treated alike.
        if (value == null || value.isJsonNull()) {
            if (TextUtils.isEmpty(param.defaultValue())) {
                // With no default configured, primitives get their zero value and other types
                // null; an absent int parameter becomes 0.
                return defaultOf(type);
            }
            // The default is a string primitive that Gson converts to the declared type, so
            // defaultValue "3" becomes 3 for an int.
            value = new JsonPrimitive(param.defaultValue());
        }
        try {
            if (type == String.class) {
                // A primitive gives its text, so 5 becomes "5"; objects and arrays are passed as
                // their JSON text.
                return value.isJsonPrimitive() ? value.getAsString() : value.toString();
            }
            if (type == JSONObject.class) {
                // An org.json JSONObject is rebuilt from the element's serialized text rather than
                // through Gson.
                return new JSONObject(value.toString());
            }
            // Other types, including generic ones from getGenericParameterTypes such as
            // List<String>, go through Gson.
            return JsonUtil.getGson().fromJson(value, type);
        } catch (Exception e) {
            throw new CsiSystemException(CsiSystemException.CODE_BAD_REQUEST, "参数错误：" + param.name());
        }
    }

    private static Object defaultOf(Type type) {
        if (type == boolean.class) {
            return false;
        } else if (type == int.class) {
            return 0;
        } else if (type == long.class) {
            return 0L;
        } else if (type == float.class) {
            return 0f;
        } else if (type == double.class) {
            return 0d;
        } else if (type == short.class) {
            return (short) 0;
        } else if (type == byte.class) {
            return (byte) 0;
        } else if (type == char.class) {
            return (char) 0;
        }
        return null;
    }

    /**
     * Returns the first annotation of the requested type among one parameter's annotations, or
     * null if there is none.
     */
    private static <A extends Annotation> A find(Annotation[] annotations, Class<A> type) {
        for (Annotation annotation : annotations) {
            if (type.isInstance(annotation)) {
                return type.cast(annotation);
            }
        }
        return null;
    }
}
