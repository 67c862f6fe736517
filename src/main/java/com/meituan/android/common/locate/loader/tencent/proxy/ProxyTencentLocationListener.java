/*
 * Bridges reflective callbacks to an MtTencentLocationListener: used as a dynamic proxy handler,
 * it routes calls by method name onto the typed listener, wrapping the raw location object in
 * MtTencentLocationImpl and converting the other arguments.
 */
package com.meituan.android.common.locate.loader.tencent.proxy;

import com.meituan.android.common.locate.loader.tencent.bean.MtTencentLocationImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ProxyTencentLocationListener implements InvocationHandler {

    private MtTencentLocationListener listener;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
        // Calls that arrive before setMtTencentLocationListener, or after it is given null, are
        // silently dropped.
        if (listener == null) return null;

        String methodName = method.getName();
        // Matching uses contains, so any method whose name includes the callback name is routed
        // here; calls with other names, or without exactly three arguments, do nothing and return
        // null.
        if (methodName.contains("onLocationChanged")) {
            if (args != null && args.length == 3) {
                // A null error number becomes 0 and a null reason stays null; non-null reasons go
                // through String.valueOf.
                listener.onLocationChanged(new MtTencentLocationImpl(args[0]),
                    (args[1] == null) ? 0 : (int) args[1], args[2] == null ? null : String.valueOf(args[2]));
            }
        } else if (methodName.contains("onStatusUpdate")) {
            if (args != null && args.length == 3) {
                listener.onStatusUpdate(args[0] == null ? null : String.valueOf(args[0]), (args[1] == null) ? 0 : (int) args[1],
                        args[2] == null ? null : String.valueOf(args[2]));
            }
        }
        return null;
    }

    public void setMtTencentLocationListener(MtTencentLocationListener listener) {
        this.listener = listener;
    }
}
