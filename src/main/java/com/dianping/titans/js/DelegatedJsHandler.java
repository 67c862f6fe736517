package com.dianping.titans.js;

import android.content.Context;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.google.gson.Gson;
import com.sankuai.titans.protocol.utils.GsonHolder;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A KNB handler that hands its call to a native provider and answers the page with the result
 * the provider gives back through this handler as callback.
 */
public abstract class DelegatedJsHandler<A, R> extends BaseJsHandler implements JsCallback<R>, c_2<R> {

    private c_2.b_2 onDestroyListener;

    /**
     * The call's arguments as this handler's argument type (the page's JSON when that type is
     * JSONObject).
     */
    @SuppressWarnings("unchecked")
    protected A args() {
        Type type = getClass().getGenericSuperclass();
        while (type instanceof Class && type != Object.class) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        Type argsType = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : JSONObject.class;
        if (argsType == JSONObject.class) {
            return (A) jsBean().argsJson;
        }
        return (A) GsonHolder.getGson().fromJson(jsBean().argsJson.toString(), argsType);
    }

    @Override
    public void handleJsArgs(R result) {
        successCallback(result);
    }

    @Override
    public void handleJsonArgs(JSONObject result) {
        jsCallback(result);
    }

    @Override
    public void successCallback(R result) {
        if (result == null) {
            jsCallback();
        } else if (result instanceof JSONObject) {
            jsCallback((JSONObject) result);
        } else if (result instanceof e) {
            jsCallback(((e) result).a);
        } else {
            try {
                // Native beans name their fields with @SerializedName only, which GsonHolder (@Expose only) would drop.
                jsCallback(new JSONObject(new Gson().toJson(result)));
            } catch (Exception ex) {
                jsCallbackErrorMsg(ex.getMessage());
            }
        }
    }

    @Override
    public void failCallback(int code, String msg) {
        jsCallbackError(code, msg);
    }

    @Override
    public Context getContext() {
        return jsHost() == null ? null : jsHost().getContext();
    }

    @Override
    public void setOnDestroyListener(c_2.b_2 listener) {
        this.onDestroyListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (onDestroyListener != null) {
            onDestroyListener.a();
        }
    }
}
