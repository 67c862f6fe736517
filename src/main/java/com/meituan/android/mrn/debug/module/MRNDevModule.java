/*
 * React Native bridge module for debug navigation that opens pages in a chosen Activity container
 * and closes pages. The open methods need the current Activity: they resolve the container class
 * from className, then hand off to DebugLauncher, either with a bundle, version, module and props,
 * or with a URL loaded from a local server. The close methods finish an Activity found either by
 * source key through DeveloperSettingsModule or as the current one, and resolve true even when
 * nothing was closed.
 */
package com.meituan.android.mrn.debug.module;

import android.app.Activity;

import com.facebook.common.logging.FLog;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.debug.DebugLauncher;
import com.meituan.android.mrn.utils.ClassNameResolver;
import com.meituan.android.mrn.utils.JsonUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class MRNDevModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNDevModule";

    public MRNDevModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Copies the props map into strings: non-null values use toString and nulls become an empty
     * string. A null readableMap passes null props. The promise is rejected when no Activity is
     * current.
     */
    @ReactMethod
    public void openMRNPageWithGivenContainer(String className, String bundleName, String bundleVersion, String moduleName, ReadableMap readableMap, final Promise promise) {
        try {
            Map<String, String> propss = null;
            if (readableMap != null){
                propss = new HashMap<String, String>();
                for(Map.Entry<String, Object> entry : JsonUtils.toMap(readableMap).entrySet()){
                    Object objValue = entry.getValue();
                    String value = objValue != null ? objValue.toString() : "";
                    propss.put(entry.getKey(), value);
                }
            }
            final Activity ctx = getCurrentActivity();
            if (ctx != null) {
                Class<? extends Activity> clazz = ClassNameResolver.resolve(className, ctx.getClass());
                DebugLauncher.startMRNActivity(ctx, clazz, bundleName, bundleVersion, moduleName, propss);
                promise.resolve(true);
            } else {
                promise.reject("WRONG_ARGUMENT", "Current activity can't be null!");
            }
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    /**
     * The launcher's response map is converted back into a WritableMap for JavaScript. The catch
     * clauses run from specific to general: malformed server data becomes
     * LOCAL_SERVER_RESPONSE_ERROR, connection failures become CONNECTION_EXCEPTION, and anything
     * else is rejected as is and logged through FLog.
     */
    @ReactMethod
    public void jumpByUrlWithGivenContainer(String className, String url, ReadableMap readableMap, final Promise promise) {
        try {
            final Activity ctx = getCurrentActivity();
            if (ctx != null) {
                Class<? extends Activity> clazz = ClassNameResolver.resolve(className, ctx.getClass());
                WritableMap result = JsonUtils.toWritableMap(DebugLauncher.loadFromServer(ctx, clazz, url, JsonUtils.toMap(readableMap)));
                promise.resolve(result);
            } else {
                promise.reject("WRONG_ARGUMENT", "Current activity can't be null!");
            }
        } catch (JSONException e) {
            promise.reject("LOCAL_SERVER_RESPONSE_ERROR", "本地server返回数据异常");
        } catch (IOException e) {
            promise.reject("CONNECTION_EXCEPTION", "连接异常,请确保手机和电脑在同一网段");
        } catch (Throwable e) {
            promise.reject(e);
            FLog.d(MODULE_NAME, "jumpByUrl() throw a Exception", e);
        }
    }

    /**
     * Finds the React instance registered under sourceKey and finishes its current Activity. The
     * checks skip missing links in that chain, and the promise still resolves true.
     */
    @ReactMethod
    public void closePage(String sourceKey, final Promise promise) {
        try{
            ReactInstanceManager reactInstanceManager = DeveloperSettingsModule.getReactInstanceManager(sourceKey);
            if (reactInstanceManager != null && reactInstanceManager.getCurrentReactContext() != null
                    && reactInstanceManager.getCurrentReactContext().getCurrentActivity() != null) {
                reactInstanceManager.getCurrentReactContext().getCurrentActivity().finish();
            }
            promise.resolve(true);
        }catch(Exception e){
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Skips an Activity that is already finishing, so finish is not called on it again, and
     * resolves true either way.
     */
    @ReactMethod
    public void closeMyself(final Promise promise) {
        try {
            final Activity ctx = getCurrentActivity();
            if (ctx != null && !ctx.isFinishing()) {
                ctx.finish();
            }
            promise.resolve(true);
        }catch(Exception e){
            promise.reject(e);
            e.printStackTrace();
        }
    }
}
