/*
 * Reads a service method's reflection data to derive per-request settings: a connection-type code
 * from marker annotations, four on/off switches that default to on, and the request path.
 * buildRequestPath takes the template from the first GET, POST, PUT or DELETE annotation with a
 * non-empty value and fills its {name} placeholders from @Path arguments. When there is no
 * template, it uses a @Url argument instead, then adds a leading slash. All methods are static and
 * stateless, and args must hold the call's arguments in parameter order because parameter
 * annotations are matched to args by index.
 */
package com.meituan.banma.base.net.engine;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.banma.base.net.engine.annotation.CatReport;
import com.meituan.banma.base.net.engine.annotation.CipForce;
import com.meituan.banma.base.net.engine.annotation.CipPostFailOverForce;
import com.meituan.banma.base.net.engine.annotation.ConnectionType;
import com.meituan.banma.base.net.engine.annotation.HttpForce;
import com.meituan.banma.base.net.engine.annotation.Signature;
import com.meituan.banma.base.net.engine.annotation.WithDefaultParams;
import com.meituan.banma.base.net.engine.annotation.WithDefaultQueries;
import com.meituan.banma.base.net.util.UrlUtils;
import com.sankuai.meituan.retrofit2.http.DELETE;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.PUT;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Url;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

public class NetAnnotationParser {
    @ConnectionType
    public static int getConnectionType(@NonNull Method method) {
        if (method != null && method.getAnnotations() != null) {
            for (Annotation annotation : method.getAnnotations()) {
                if (annotation instanceof HttpForce) {
                    return 1;
                } else if (annotation instanceof CipForce) {
                    return 2;
                } else if(annotation instanceof CipPostFailOverForce) {
                    return 3;
                }
            }
        }

        return 0;
    }

    public static boolean isSignatureEnabled(@NonNull Method method) {
        if (method != null && method.isAnnotationPresent(Signature.class)) {
            return method.getAnnotation(Signature.class).value();
        }
        return true;
    }

    public static boolean isCatReportEnabled(@NonNull Method method) {
        if (method != null && method.isAnnotationPresent(CatReport.class)) {
            return method.getAnnotation(CatReport.class).value();
        }
        return true;
    }

    public static boolean isDefaultParamsEnabled(@NonNull Method method) {
        if (method != null && method.isAnnotationPresent(WithDefaultParams.class)) {
            return method.getAnnotation(WithDefaultParams.class).value();
        }
        return true;
    }

    public static boolean isDefaultQueriesEnabled(@NonNull Method method) {
        if (method != null && method.isAnnotationPresent(WithDefaultQueries.class)) {
            return method.getAnnotation(WithDefaultQueries.class).value();
        }
        return true;
    }

    public static String buildRequestPath(@NonNull Method method, Object[] args) {
        if (method == null) {
            return "";
        }

        Annotation[] methodAnnotations = method.getAnnotations();
        Annotation[][] paramAnnotationsArray = method.getParameterAnnotations();

        String url = getPathFromAnnotations(methodAnnotations);

        if (TextUtils.isEmpty(url)) {
            url = getUrlFromParameters(paramAnnotationsArray, args);
        } else {
            url = replacePathParams(url, paramAnnotationsArray, args);
        }

        // The slash is added only when missing, so "a" and "/a" both end up as "/a".
        if (!TextUtils.isEmpty(url) && !url.startsWith("/")) {
            url = "/" + url;
        }

        return url;
    }

    private static String getPathFromAnnotations(Annotation[] methodAnnotations) {
        String url = "";
        if (methodAnnotations == null || 0 == methodAnnotations.length) {
            return url;
        }

        // Scanning goes on while the value found is empty, so a non-HTTP annotation or an HTTP
        // annotation with an empty value does not stop the search. When nothing matches, the last
        // result, "", is returned.
        for (Annotation annotation : methodAnnotations) {
            url = getPathFromAnnotation(annotation);
            if (!TextUtils.isEmpty(url)) {
                break;
            }
        }
        return url;
    }

    /**
     * Any annotation other than the four HTTP method types yields "".
     */
    private static String getPathFromAnnotation(Annotation annotation) {
        String url = "";
        if (annotation instanceof GET) {
            GET getMethod = (GET) annotation;
            url = getMethod.value();
        } else if (annotation instanceof POST) {
            POST postMethod = (POST) annotation;
            url = postMethod.value();
        } else if (annotation instanceof PUT) {
            PUT putMethod = (PUT) annotation;
            url = putMethod.value();
        } else if (annotation instanceof DELETE) {
            DELETE deleteMethod = (DELETE) annotation;
            url = deleteMethod.value();
        }
        return url;
    }

    private static String getUrlFromParameters(Annotation[][] paramAnnotationsArray, Object[] args) {
        String url = "";
        if (paramAnnotationsArray == null || 0 == paramAnnotationsArray.length) {
            return url;
        }

        // Index i pairs each parameter's annotation list with args[i], and args is read only for
        // parameters that have annotations.
        for (int i = 0; i < paramAnnotationsArray.length; i++) {
            if (paramAnnotationsArray[i] == null || 0 == paramAnnotationsArray[i].length) {
                continue;
            }

            for (Annotation paramAnnotation : paramAnnotationsArray[i]) {
                // Only the first @Url parameter with a non-null argument is used, reduced to its
                // path by UrlUtils.getPath.
                if (paramAnnotation instanceof Url && null != args[i]) {
                    url = args[i].toString();
                    return UrlUtils.getPath(url);
                }
            }
        }
        return url;
    }

    private static String replacePathParams(String url, Annotation[][] paramAnnotationsArray, Object[] args) {
        if (TextUtils.isEmpty(url) || null == paramAnnotationsArray || 0 == paramAnnotationsArray.length) {
            return url;
        }

        String keyName = "";
        String keyValue = "";
        for (int i = 0; i < paramAnnotationsArray.length; i++) {
            if (paramAnnotationsArray[i] == null || 0 == paramAnnotationsArray[i].length) {
                continue;
            }

            for (Annotation paramAnnotation : paramAnnotationsArray[i]) {
                // Each @Path parameter with a non-null argument is applied in parameter order.
                // String.replace substitutes every occurrence, so a template with {id} twice gets
                // the value in both places.
                if (paramAnnotation instanceof Path && null != args[i]) {
                    keyName = ((Path) paramAnnotation).value();
                    keyValue = args[i].toString();
                    // A placeholder without a usable @Path argument stays in the template.
                    if (!TextUtils.isEmpty(keyName) && !TextUtils.isEmpty(keyValue)) {
                        url = url.replace("{" + keyName + "}", keyValue);
                    }
                }
            }
        }
        return url;
    }
}
