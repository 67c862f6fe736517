package com.meituan.msi.bean;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.MsiContext;
import com.meituan.msi.api.ApiErrorReporter;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.IError;
import com.meituan.msi.api.ScanResultListener;
import com.meituan.msi.callback.ApiCallback;
import com.meituan.msi.core.PathProvider;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.provider.ActivityProvider;

/**
 * What an API method gets for one call: the request, the page it runs for, and the ways to answer.
 * Every answer goes to the {@link Responder} of the portal that made the call, which turns it into
 * the reply JS receives.
 */
public class ApiContext implements ApiCallback {

    /**
     * Takes the answers of one call.
     */
    public interface Responder {

        void success(ApiContext context, Object result);

        void fail(ApiContext context, int status, String message, Object data, IError error);
    }

    public static final int STATUS_FAIL = 500;

    public final ApiRequest<?> request;
    public final ApiRequest<?> api;
    private final ActivityProvider activityProvider;
    private final EventDispatcher eventDispatcher;
    private final ContainerInfo containerInfo;
    private final PathProvider pathProvider;
    private final Responder responder;
    private volatile boolean answered;

    public ApiContext(ApiRequest<?> request, ActivityProvider activityProvider, EventDispatcher eventDispatcher,
                      ContainerInfo containerInfo, PathProvider pathProvider, Responder responder) {
        this.request = request;
        this.api = request;
        this.activityProvider = activityProvider;
        this.eventDispatcher = eventDispatcher;
        this.containerInfo = containerInfo;
        this.pathProvider = pathProvider;
        this.responder = new Responder() {
            @Override
            public void success(ApiContext context, Object result) {
                answered = true;
                responder.success(context, result);
            }

            @Override
            public void fail(ApiContext context, int status, String message, Object data, IError error) {
                answered = true;
                responder.fail(context, status, message, data, error);
            }
        };
    }

    /**
     * Whether the call has been answered.
     */
    public boolean isAnswered() {
        return answered;
    }

    public EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    public EventDispatcher getDispatcher() {
        return eventDispatcher;
    }

    public ContainerInfo getContainerInfo() {
        return containerInfo;
    }

    public PathProvider getPathProvider() {
        return pathProvider;
    }

    /**
     * The file on this device an API's path (for example "msifile://...") names.
     */
    public String getRealPath(String path) {
        return pathProvider != null ? pathProvider.resolvePath(path) : path;
    }

    public PathProvider getComponentManager() {
        return pathProvider;
    }

    public ActivityProvider getActivityProvider() {
        return activityProvider;
    }

    public Activity getActivity() {
        return activityProvider != null ? activityProvider.getActivity() : null;
    }

    /**
     * The last lifecycle step of the call's activity: ON_RESUME while in front, ON_PAUSE while
     * started but not in front, ON_STOP when hidden, ON_DESTROY when gone. Null for no activity, or
     * one that does not publish its lifecycle.
     */
    public Lifecycle.Event getLifecycleEvent() {
        Activity activity = getActivity();
        if (!(activity instanceof LifecycleOwner)) {
            return null;
        }
        switch (((LifecycleOwner) activity).getLifecycle().getCurrentState()) {
            case RESUMED:
                return Lifecycle.Event.ON_RESUME;
            case STARTED:
                return Lifecycle.Event.ON_PAUSE;
            case CREATED:
                return Lifecycle.Event.ON_STOP;
            case DESTROYED:
                return Lifecycle.Event.ON_DESTROY;
            default:
                return Lifecycle.Event.ON_CREATE;
        }
    }

    public Context getContext() {
        Context context = activityProvider != null ? activityProvider.getContext() : null;
        return context != null ? context : MsiContext.getContext();
    }

    /**
     * The id JS gave this call, or -1 when it gave none.
     */
    public int getRequestId() {
        String callbackId = request.getCallbackId();
        if (callbackId == null) {
            return -1;
        }
        try {
            return Integer.parseInt(callbackId);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public JsonObject getExtraData() {
        return request.getExtraData();
    }

    public JsonObject getUIArgs() {
        return request.getUIArgs();
    }

    /**
     * For a native-view API: the view the call is about, as the call's uiArgs give it (pageId,
     * viewId, parentId, position, operation).
     */
    public JsonObject getViewConfig() {
        JsonObject uiArgs = request.getUIArgs();
        return uiArgs != null ? uiArgs : new JsonObject();
    }

    /**
     * The call's args read into the request class of its API method.
     */
    @SuppressWarnings("unchecked")
    public <T> T getRequestParams() {
        return (T) request.bodyData().value;
    }

    public JsonObject getJsonParams() {
        JsonElement args = request.getArgs();
        return args != null && args.isJsonObject() ? args.getAsJsonObject() : null;
    }

    /**
     * Opens a page for the call; what it returns goes to an API that waits for a scan result.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        if (activityProvider == null) {
            return;
        }
        activityProvider.startActivityForResult(intent, requestCode, new ActivityResultCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (request.getApiImpl() instanceof ScanResultListener) {
                    ((ScanResultListener) request.getApiImpl()).onScanResult(resultCode, data, ApiContext.this);
                }
            }
        });
    }

    @Override
    public void onSuccess(Object result) {
        responder.success(this, result);
    }

    public void success(Object result) {
        responder.success(this, result);
    }

    public void sendSuccess(Object result) {
        responder.success(this, result);
    }

    @Override
    public void onError(int status, String message) {
        responder.fail(this, status, message, null, null);
    }

    public void onError(int status, String message, IError error) {
        if (error instanceof ApiErrorReporter) {
            ((ApiErrorReporter) error).report(request.getName(), status, message);
        }
        responder.fail(this, status, message, null, error);
    }

    public void onError(String message, IError error) {
        responder.fail(this, STATUS_FAIL, message, null, error);
    }

    @Override
    public void onFail(String message, IError error) {
        responder.fail(this, STATUS_FAIL, message, null, error);
    }

    public void onFail(int status, String message, IError error) {
        responder.fail(this, status, message, null, error);
    }

    public void fail(String message, IError error) {
        responder.fail(this, STATUS_FAIL, message, null, error);
    }

    public void fail(int status, String message, IError error) {
        responder.fail(this, status, message, null, error);
    }

    public void error(int status, String message, IError error) {
        responder.fail(this, status, message, null, error);
    }

    public void error(String message, IError error) {
        responder.fail(this, STATUS_FAIL, message, null, error);
    }

    public void sendError(String message, IError error) {
        responder.fail(this, STATUS_FAIL, message, null, error);
    }

    public void onErrorMessage(String message, IError error) {
        responder.fail(this, STATUS_FAIL, message, null, error);
    }

    public void onErrorWithCode(int status, String message, IError error) {
        responder.fail(this, status, message, null, error);
    }

    public void onErrorWithStatus(int status, String message, IError error) {
        responder.fail(this, status, message, null, error);
    }

    public void onErrorWithData(int status, String message, Object data, IError error) {
        responder.fail(this, status, message, data, error);
    }
}
