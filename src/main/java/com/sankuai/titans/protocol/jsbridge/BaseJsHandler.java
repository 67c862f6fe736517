/*
 * Runs a parsed bridge call through overridable steps. runWithArgs stores the JSON arguments,
 * reads them with Gson into the handler's nested Param class if there is one, and passes that to
 * onExecute. The default onExecute checks the value with checkParams and sends what execute
 * returns. Handlers that answer later override onExecute and call sendResult themselves.
 */
package com.sankuai.titans.protocol.jsbridge;

import com.sankuai.titans.protocol.utils.GsonHolder;

import org.json.JSONObject;

/**
 * A Titans handler: its arguments are read into {@link #params}/{@link #jsonParams} and, when the
 * handler declares a nested {@code *Param}/{@code *Params} class, into an instance of it, which
 * {@link #onExecute} receives.
 */
public abstract class BaseJsHandler extends AbsJsHandler {

    /**
     * params and jsonParams refer to the same JSONObject; runWithArgs sets both before onExecute,
     * and both are null before that.
     */
    protected JSONObject params;
    protected JSONObject jsonParams;

    @Override
    protected void runWithArgs(Object args) {
        ParsedArgs parsed = parseArgs(args);
        params = parsed.json;
        jsonParams = parsed.json;
        Object param;
        try {
            // A Gson failure, for example a string where the Param class has an object, answers
            // 521 and skips onExecute.
            param = parseParam(parsed.raw);
        } catch (Exception e) {
            sendResult(new JsResult.Builder<Void>().setErrorCode(JsErrorCode.Error_521_Param_Miss_or_Invalid).build());
            return;
        }
        onExecute(param);
    }

    protected Object parseParam(String raw) {
        Class<?> type = paramType();
        if (type == null) {
            return null;
        }
        // Null or empty raw arguments are read as {}, giving an instance with default field values
        // rather than null.
        return GsonHolder.getGson().fromJson(raw == null || raw.isEmpty() ? "{}" : raw, type);
    }

    protected Class<?> paramType() {
        // Walks from the concrete class up to, but not including, BaseJsHandler, so a nested Param
        // of the most derived class wins; getDeclaredClasses has no set order, so with two
        // matching nested classes either may be picked.
        for (Class<?> c = getClass(); c != null && c != BaseJsHandler.class; c = c.getSuperclass()) {
            for (Class<?> inner : c.getDeclaredClasses()) {
                String name = inner.getSimpleName();
                if (name.endsWith("Param") || name.endsWith("Params")) {
                    return inner;
                }
            }
        }
        return null;
    }

    protected void onExecute(Object param) {
        handle(param);
    }

    protected void handle(Object param) {
        if (!checkParams(param)) {
            sendResult(new JsResult.Builder<Void>().setErrorCode(JsErrorCode.Error_521_Param_Miss_or_Invalid).build());
            return;
        }
        Object result = execute(param);
        // A JsResult is sent as is, and any other non-null value becomes the data of a success
        // answer. Null sends nothing, leaving the handler to answer later or not at all.
        if (result instanceof JsResult) {
            sendResult((JsResult) result);
        } else if (result != null) {
            sendResult(new JsResult.Builder<Void>().setData(result).build());
        }
    }

    protected boolean checkParams(Object param) {
        return true;
    }

    protected Object execute(Object param) {
        return executeForResult(param);
    }

    protected JsResult executeForResult(Object param) {
        return null;
    }
}
