/*
 * Forwards the city, fingerprint, location and device bridge calls, and reset, to the stored
 * handler. Each answer goes back through the bridge's own callback, cast to the handler's channel
 * type. The six other capabilities answer at once with the same fixed fail object. Arguments come
 * from the JSON passed in, or else from the calling bridge's argsJson, and are converted with
 * Gson.
 */
package com.sankuai.meituan.android.knb;

import com.dianping.titans.js.JsCallback;
import com.dianping.titans.js.JsResult;
import com.dianping.titans.js.c_2;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.titansadapter.BaseTitansAdapter;
import com.dianping.titansmodel.CacheRoot;
import com.dianping.titansmodel.CityInfo;
import com.dianping.titansmodel.FileAccessInfo;
import com.dianping.titansmodel.FingerprintResult;
import com.dianping.titansmodel.OperationResult;
import com.dianping.titansmodel.TaskScheduler;
import com.dianping.titansmodel.apimodel.BindArgs;
import com.dianping.titansmodel.apimodel.FingerprintArgs;
import com.dianping.titansmodel.apimodel.MediaArgs;
import com.dianping.titansmodel.apimodel.OperationArgs;
import com.dianping.titansmodel.apimodel.RequestArgs;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Titans adapter KNB start installs over the app's native capability handler: the adapter-backed
 * bridges (city, fingerprint, location, device) are answered by that handler, through the calling
 * bridge handler as its answer channel; what the native handler has no capability for is answered
 * "ERR_NOT_IMPLEMENTED", as the native handler answers what it does not serve.
 */
class KnbNativeAdapter extends BaseTitansAdapter {

    /**
     * Set once in the constructor. Every forwarded call goes to this handler.
     */
    private final com.dianping.l.a_2 nativeHandler;

    KnbNativeAdapter(com.dianping.l.a_2 nativeHandler) {
        this.nativeHandler = nativeHandler;
    }

    /**
     * The cast is unchecked. It succeeds only when the callback object also implements c_2;
     * otherwise the cast throws a ClassCastException.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> c_2<T> channel(JsCallback<?> callback) {
        return (c_2) callback;
    }

    /** The page's arguments of the calling bridge as the native handler's argument type. */
    private static <T> T args(JsCallback<?> callback, JSONObject json, Class<T> type) {
        // The bridge's argsJson is used only when no JSON was passed in. For example, fingerprint
        // passes null and so always uses it, while location uses its own JSON unless that is null.
        if (json == null && callback instanceof BaseJsHandler && ((BaseJsHandler) callback).jsBean() != null) {
            json = ((BaseJsHandler) callback).jsBean().argsJson;
        }
        // When no JSON is found, "{}" gives an instance of the target type with every field at its
        // default value, rather than null.
        return new Gson().fromJson(json == null ? "{}" : json.toString(), type);
    }

    private static void notImplemented(JsCallback<?> callback) {
        JSONObject answer = new JSONObject();
        try {
            // The keys and values here are fixed and non-null, so the catch only satisfies the
            // checked exception.
            answer.put("status", "fail").put("errorCode", -1).put("errorMsg", "ERR_NOT_IMPLEMENTED");
        } catch (JSONException ignored) {
        }
        callback.handleJsonArgs(answer);
    }

    @Override
    public void onGetCityInfo(JsCallback<CityInfo> jsCallback) {
        nativeHandler.b(channel(jsCallback));
    }

    @Override
    public void onGetFingerprint(FingerprintArgs fingerprintArgs, JsCallback<FingerprintResult> jsCallback) {
        // fingerprintArgs is not used. The handler's arguments are read again from the calling
        // bridge.
        nativeHandler.a(args(jsCallback, null, com.dianping.m.a.c_2.class), channel(jsCallback));
    }

    @Override
    public void onGetLocation(JSONObject jsonObject, JsCallback<JsResult> jsCallback) {
        // The location JSON given by the bridge takes priority over the bridge's stored argsJson.
        nativeHandler.a(args(jsCallback, jsonObject, com.dianping.m.a.g.class), channel(jsCallback));
    }

    @Override
    public void onGetDeviceInfo(JsCallback<CacheRoot> jsCallback) {
        nativeHandler.d(channel(jsCallback));
    }

    @Override
    public void onReset() {
        // Takes no arguments and sends no answer.
        nativeHandler.a();
    }

    @Override
    public void onGetAccountInfo(JsCallback<FileAccessInfo> jsCallback) {
        notImplemented(jsCallback);
    }

    @Override
    public void onGetLoginInfo(JsCallback<FileAccessInfo> jsCallback) {
        notImplemented(jsCallback);
    }

    @Override
    public void onBind(BindArgs bindArgs, JsCallback<Object> jsCallback) {
        notImplemented(jsCallback);
    }

    @Override
    public void onMediaOperation(MediaArgs mediaArgs, JsCallback<Object> jsCallback) {
        notImplemented(jsCallback);
    }

    @Override
    public void onRequestData(RequestArgs requestBean, JsCallback<TaskScheduler> jsCallback) {
        notImplemented(jsCallback);
    }

    @Override
    public void onOperation(OperationArgs operationBean, JsCallback<OperationResult> jsCallback) {
        notImplemented(jsCallback);
    }
}
