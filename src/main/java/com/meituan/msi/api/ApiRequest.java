package com.meituan.msi.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;

/**
 * One API call as it travels through the interceptors: the name and scope JS called, the
 * arguments, the implementation and method that will handle it, and the callback that takes the
 * answer. {@link #bodyData()} holds the decoded request object once it has been read.
 */
public class ApiRequest<T> {

    /**
     * The request object decoded from the arguments; null for a method without a request type.
     */
    public static class BodyData<T> {
        public T value;
    }

    private String name;
    private String scope;
    private String callbackId;
    private JsonObject innerArgs;
    private JsonObject uiArgs;
    private JsonObject extraData;
    private IMsiApi apiImpl;
    private Method method;
    private ApiCallback<String> callback;
    private final BodyData<T> bodyData = new BodyData<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public JsonObject getInnerArgs() {
        return innerArgs;
    }

    public void setInnerArgs(JsonObject innerArgs) {
        this.innerArgs = innerArgs;
    }

    public JsonObject getUIArgs() {
        return uiArgs;
    }

    public void setUIArgs(JsonObject uiArgs) {
        this.uiArgs = uiArgs;
    }

    public JsonObject getExtraData() {
        return extraData;
    }

    public void setExtraData(JsonObject extraData) {
        this.extraData = extraData;
    }

    public IMsiApi getApiImpl() {
        return apiImpl;
    }

    public void setApiImpl(IMsiApi apiImpl) {
        this.apiImpl = apiImpl;
    }

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public ApiCallback<String> callback() {
        return callback;
    }

    @SuppressWarnings("unchecked")
    public void setApiCallback(ApiCallback<?> callback) {
        this.callback = (ApiCallback<String>) callback;
    }

    public BodyData<T> bodyData() {
        return bodyData;
    }

    /**
     * The raw arguments; only a {@link GsonApiRequest} carries them.
     */
    public JsonElement getArgs() {
        return null;
    }
}
