/*
 * Routes DevTools requests to domain methods. The constructor indexes every ChromeDevtoolsMethod
 * of each domain under "ClassSimpleName.methodName", keeping the method and its domain instance
 * under the same key. dispatch looks that key up, calls the method by reflection with five
 * arguments (sender, id, method name, params, session id), and converts a non-null return value
 * into a JSONObject with the JsonConverter.
 */
package com.meituan.msc.dev.devtools.inspector;

import com.meituan.msc.dev.devtools.debugger.DebuggerBridge;
import com.meituan.msc.dev.devtools.inspector.protocol.ChromeDevtoolsDomain;
import com.meituan.msc.dev.devtools.inspector.protocol.ChromeDevtoolsMethod;
import com.meituan.msc.dev.devtools.inspector.rpc.JsonRpcError;
import com.meituan.msc.dev.devtools.inspector.rpc.JsonRpcException;
import com.meituan.msc.dev.devtools.json.JsonConverter;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the DevTools client's "Domain.method" requests with the {@link ChromeDevtoolsMethod} of
 * the domain of that name (a domain is named by its class), and turns what the method returns into
 * the reply's "result".
 */
public class DomainDispatcher {

    private final JsonConverter jsonConverter;
    private final Map<String, Method> methods = new HashMap<>();
    private final Map<String, ChromeDevtoolsDomain> domainsByMethod = new HashMap<>();

    public DomainDispatcher(JsonConverter jsonConverter, List<ChromeDevtoolsDomain> domains) {
        this.jsonConverter = jsonConverter;
        for (ChromeDevtoolsDomain domain : domains) {
            String domainName = domain.getClass().getSimpleName();
            // getDeclaredMethods sees only methods the domain class declares itself, not inherited
            // ones. Two domains with the same simple name, or overloads with the same name, share
            // a key, and the later put replaces the earlier one.
            for (Method method : domain.getClass().getDeclaredMethods()) {
                if (method.isAnnotationPresent(ChromeDevtoolsMethod.class)) {
                    // This lets methods that are not public be invoked by dispatch.
                    method.setAccessible(true);
                    String name = domainName + "." + method.getName();
                    methods.put(name, method);
                    domainsByMethod.put(name, domain);
                }
            }
        }
    }

    /**
     * Runs the method a request names; returns its result as JSON (empty for a method with none).
     */
    public JSONObject dispatch(DebuggerBridge sender, Long id, String method, JSONObject params, String sessionId) throws JsonRpcException {
        Method target = methods.get(method);
        if (target == null) {
            // An unknown "Domain.method" becomes a JSON-RPC METHOD_NOT_FOUND error, whose message
            // names the method.
            throw new JsonRpcException(new JsonRpcError(JsonRpcError.METHOD_NOT_FOUND, "Not implemented: " + method, null));
        }
        Object result;
        try {
            // Each annotated method must take these five arguments in this order. A null id is
            // passed as 0 and null params as an empty object, so domain methods never see either
            // one as null.
            result = target.invoke(domainsByMethod.get(method), sender, id == null ? 0L : id, method,
                    params == null ? new JSONObject() : params, sessionId);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            // The reflection wrapper is removed, so a domain's own JsonRpcException reaches the
            // caller unchanged. Any other exception becomes INTERNAL_ERROR with
            // String.valueOf(cause) as its message.
            Throwable cause = e.getCause();
            if (cause instanceof JsonRpcException) {
                throw (JsonRpcException) cause;
            }
            throw new JsonRpcException(new JsonRpcError(JsonRpcError.INTERNAL_ERROR, String.valueOf(cause), null));
        }
        // A void method or a null return gives an empty result object rather than null.
        if (result == null) {
            return new JSONObject();
        }
        return jsonConverter.convertValue(result, JSONObject.class);
    }
}
