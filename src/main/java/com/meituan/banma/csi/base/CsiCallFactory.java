/*
 * Turns a CsiRequest into a CsiCall bound to a service object and a reflected Method, or into a
 * failed CsiCall carrying a CsiSystemException. The name is split at its last dot: the front part
 * is looked up as a service and cached, and the back part is matched against the @CsiMethod
 * methods of that service's ICsi interfaces. A malformed name fails with 400, and a missing
 * service or method fails with 404.
 */
package com.meituan.banma.csi.base;

import android.text.TextUtils;

import com.meituan.banma.csi.annotation.CsiMethod;
import com.meituan.banma.csi.annotation.ICsi;
import com.meituan.banma.csi.utils.ServiceUtils;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Resolves a request name "<service TAG>.<method>" (e.g. "IRouter.open") to the ICsi service
 * registered under that TAG and its @CsiMethod of that name.
 */
class CsiCallFactory {
    /**
     * Only services that were found are cached, so an unknown service name goes back to
     * ServiceUtils on every request.
     */
    private static final Map<String, ICsi> services = new ConcurrentHashMap<>();

    static CsiCall create(CsiRequest request) {
        String name = request.name;
        // Splitting at the last dot lets a service name contain dots, so "a.b.open" gives service
        // "a.b" and method "open"; a null name counts as having no dot.
        int dot = name == null ? -1 : name.lastIndexOf('.');
        // This rejects three cases: no dot (-1), a leading dot (0, empty service), and a trailing
        // dot (empty method, e.g. "IRouter." has its dot at 7 == length - 1).
        if (dot <= 0 || dot == name.length() - 1) {
            return CsiCall.failed(request, new CsiSystemException(CsiSystemException.CODE_BAD_REQUEST, "方法名错误：" + name));
        }
        String serviceName = name.substring(0, dot);
        String methodName = name.substring(dot + 1);
        ICsi service = getService(serviceName);
        if (service == null) {
            return CsiCall.failed(request, new CsiSystemException(CsiSystemException.CODE_NOT_FOUND, "服务未实现：" + serviceName));
        }
        Method method = findMethod(service.getClass(), methodName);
        if (method == null) {
            return CsiCall.failed(request, new CsiSystemException(CsiSystemException.CODE_NOT_FOUND, "方法未实现：" + name));
        }
        return new CsiCall(request, service, method);
    }

    private static ICsi getService(String serviceName) {
        ICsi service = services.get(serviceName);
        if (service == null) {
            service = ServiceUtils.getService(ICsi.class, serviceName);
            if (service != null) {
                services.put(serviceName, service);
            }
        }
        return service;
    }

    /**
     * The @CsiMethod is declared on the service interface; the implementation's method of the
     * same signature is the one called.
     */
    private static Method findMethod(Class<?> implClass, String methodName) {
        // Getting interfaces only from implClass would miss those declared by its superclasses, so
        // each superclass is visited too.
        for (Class<?> type = implClass; type != null; type = type.getSuperclass()) {
            for (Class<?> itf : type.getInterfaces()) {
                if (!ICsi.class.isAssignableFrom(itf)) {
                    continue;
                }
                // getMethods also returns methods inherited from super-interfaces; the first match
                // by name wins, so overloads are not told apart and getMethods gives no fixed
                // order.
                for (Method method : itf.getMethods()) {
                    if (TextUtils.equals(method.getName(), methodName) && method.isAnnotationPresent(CsiMethod.class)) {
                        return method;
                    }
                }
            }
        }
        return null;
    }
}
