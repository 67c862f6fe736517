/*
 * Routes JavaScript navigation requests to native code: opening URLs with or without a result,
 * closing, pressing back, go, mail, setting a result and starting activities. The navigation
 * methods try two delegates in order. A PageRouter installed through setPageRouter wins. Otherwise
 * the built-in router made in the constructor handles the call, given the current activity and the
 * application context. Opens that return a result turn their ReadableMap arguments into
 * JSONObjects and register the promise with MRNBaseDelegate before opening the page.
 */
package com.meituan.android.mrn.module;

import android.app.Activity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.android.mrn.container.MRNBaseDelegate;
import com.meituan.android.mrn.module.utils.PageRouterCallback;
import com.meituan.android.mrn.utils.JsonUtils;
import com.meituan.android.mrn.utils.MRNContainerHolder;

import org.json.JSONException;
import org.json.JSONObject;

@ReactModule(name = MRNPageRouter.MODULE_NAME, canOverrideExistingModule = true)
@Deprecated
public class MRNPageRouter extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "MRNPageRouter";
    /**
     * Optional override, set only through setPageRouter. While it is null, every navigation call
     * falls through to pageRouterImpl.
     */
    private PageRouter pageRouter;
    /**
     * Created once in the constructor and never reassigned here, so it handles the calls whenever
     * no override is installed.
     */
    private com.meituan.android.mrn.router.PageRouter pageRouterImpl;

    public MRNPageRouter(ReactApplicationContext reactContext) {
        super(reactContext);
        pageRouterImpl = new com.meituan.android.mrn.router.PageRouter();
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * 解决兼容的问题，如果host已经有了同名的Page Router，就不需要依赖自己的了
     */
    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }

    @ReactMethod
    public void openUrl(String url, ReadableMap params) {
        if (pageRouter != null) {
            pageRouter.openUrl(url, params, null);
        } else if (pageRouterImpl != null) {
            // The null last argument passes no callback, so this variant reports no outcome to
            // JavaScript.
            pageRouterImpl.openUrl(getCurrentActivity(), getReactContext(), url, params, null);
        }
    }

    @ReactMethod
    public void openUrlWithResult(String url, ReadableMap params, final Promise promise) throws JSONException {
        // Null extras make the custom variant skip building the extra JSONObject.
        openUrlWithResultCustom(url, params, null, promise);
    }

    @ReactMethod
    public void openUrlWithResultCustom(String url, ReadableMap params, ReadableMap extras, final Promise promise) throws JSONException {
        if (pageRouter != null) {
            pageRouter.openUrlWithResultCustom(url, params, extras, promise);
        } else if (pageRouterImpl != null) {
            // Each map is serialized to a JSON string and parsed again. If the JSONObject
            // constructor fails, it throws JSONException out of this method. A null map stays null
            // rather than becoming an empty object.
            JSONObject jsParams = null;
            if (null != params) {
                jsParams = new JSONObject(JsonUtils.toJsonString(params));
            }
            JSONObject extra = null;
            if (null != extras) {
                extra = new JSONObject(JsonUtils.toJsonString(extras));
            }
            // The promise is registered for the current activity before openPage runs, so the
            // registration is in place before the router can call back.
            MRNBaseDelegate.addPromiseCallback(this.getActivty(), promise);
            pageRouterImpl.openPage(getCurrentActivity(), getReactContext(), url, jsParams, extra, new PageRouterCallback() {
                @Override
                public void onSuccess(JSONObject json) {

                }

                @Override
                public void onError(String errorMessage, Throwable e, JSONObject errorJson) {
                    // Converting errorJson can itself throw JSONException. That exception is
                    // caught and printed, and in that case the promise is not rejected here.
                    try {
                        promise.reject(errorMessage, e, JsonUtils.toWritableMap(errorJson));
                    } catch (JSONException ee) {
                        ee.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * @return The {@link Activity currentActivity} instance.
     */
    public Activity getActivty() {
        return getCurrentActivity();
    }

    public ReactApplicationContext getReactContext() {
        return getReactApplicationContext();
    }

    @ReactMethod
    public void closeWithRootTag(int rootTag) {
        // Wraps the tag so that closeWithParams takes its rootTag branch. For example,
        // closeWithRootTag(11) builds {rootTag: 11}, and 11 is passed to
        // MRNContainerHolder.closeByRootTag.
        WritableMap params = Arguments.createMap();
        params.putInt("rootTag", rootTag);
        closeWithParams(params);
    }

    @ReactMethod
    public void closeWithParams(ReadableMap param) {
        // A null map, or one without a rootTag key (as close() sends), falls back to a back press
        // through the override or the built-in router.
        if (param != null && param.hasKey("rootTag")) {
            int rootTag = param.getInt("rootTag");
            MRNContainerHolder.closeByRootTag(rootTag);
        } else {
            if (pageRouter != null) {
                pageRouter.sendBackPressed();
            } else if (pageRouterImpl != null) {
                pageRouterImpl.sendBackPressed(getCurrentActivity());
            }
        }
    }

    @ReactMethod
    public void backPressed() {
        // Uses the same delegate order as the fallback in closeWithParams, without looking for a
        // rootTag.
        if (pageRouter != null) {
            pageRouter.sendBackPressed();
        } else if (pageRouterImpl != null) {
            pageRouterImpl.sendBackPressed(getCurrentActivity());
        }
    }

    @ReactMethod
    public void close() {
        // Null params always take the back-press path.
        closeWithParams(null);
    }

    @ReactMethod
    public void go(String url) {
        if (pageRouter != null) {
            pageRouter.go(url);
        } else if (pageRouterImpl != null) {
            // For the built-in router, go is carried out with openAction, not openUrl.
            pageRouterImpl.openAction(this.getCurrentActivity(), this.getReactContext(), url);
        }
    }

    @ReactMethod
    public void sendMail(String url) {
        if (pageRouter != null) {
            pageRouter.sendMail(url);
        } else if (pageRouterImpl != null) {
            pageRouterImpl.sendMail(this.getCurrentActivity(), this.getReactContext(), url);
        }
    }

    @ReactMethod
    public void setResult(String result) {
        if (pageRouter != null) {
            pageRouter.setResult(result);
        } else if (pageRouterImpl != null) {
            pageRouterImpl.setResult(this.getCurrentActivity(), result);
        }
    }

    /**
     * 申请有结果的Activity
     */
    @ReactMethod
    public void startActivityForResult(String url, String requesetCode, int requestCode) {
        // The string code and the int code are both forwarded unchanged to whichever router
        // handles the call.
        if (pageRouter != null) {
            pageRouter.startActivityForResult(url, requesetCode, requestCode);
        } else if (pageRouterImpl != null) {
            pageRouterImpl.startActivityForResult(this.getCurrentActivity(), this.getReactContext(), url, requesetCode, requestCode);
        }
    }


    /**
     * 申请无结果Activity
     */
    @ReactMethod
    public void startActivity(String url, String requesetCode) {
        if (pageRouter != null) {
            pageRouter.startActivity(url, requesetCode);
        } else if (pageRouterImpl != null) {
            pageRouterImpl.startActivity(this.getCurrentActivity(), this.getReactContext(), url, requesetCode);
        }
    }

    /**
     * 设置其他的PageRouter
     */
    @Deprecated
    public void setPageRouter(PageRouter pageRouter) {
        // Takes precedence over the built-in router for all later calls. Passing null hands the
        // calls back to pageRouterImpl.
        this.pageRouter = pageRouter;
    }
}
