/*
 * Gives JavaScript two file helpers. The first reads a bundled asset that lists modules as JSON
 * and returns it as a name-to-version map. The second opens the system file picker and returns the
 * chosen document's URI. selectFile registers a FileChooserListener before launching the picker;
 * the listener settles the promise when the result for READ_REQUEST_CODE arrives and then
 * unregisters itself.
 */
package com.meituan.android.mrn.debug.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.meituan.android.mrn.utils.AssetUtils;

import java.lang.ref.WeakReference;

public class IOModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "MRNIOModule";
    /**
     * Request code checked in FileChooserListener.onActivityResult to tell the picker's result
     * apart from other activity results.
     */
    private static final int READ_REQUEST_CODE = 42;

    public IOModule(final ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void getAssetsContent(String fileName, Promise promise) {
        if (TextUtils.isEmpty(fileName)) {
            promise.reject("ILLEGAL_ARGUMENT", "文件名为空");
            return;
        }
        try {
            String content = AssetUtils.readAssetFile(getReactApplicationContext(), fileName, false);
            // Empty or missing content is rejected with "EMPTY_RESULT" before any parsing.
            if (TextUtils.isEmpty(content)) {
                promise.reject("EMPTY_RESULT", "文件内容为空");
            } else {
                WritableMap result = Arguments.createMap();
                // Content must be a JSON array of objects, each with string "name" and "version";
                // for example, [{"name":"a","version":"1.0"}] resolves to {a: "1.0"}. A repeated
                // name keeps the last version, and any other shape throws and rejects the promise.
                JsonArray modulesArray = new JsonParser().parse(content).getAsJsonArray();
                for (JsonElement jsonElement : modulesArray) {
                    result.putString(jsonElement.getAsJsonObject().get("name").getAsString(), jsonElement.getAsJsonObject().get("version").getAsString());
                }
                promise.resolve(result);
            }
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    //提供打开文件操作
    @ReactMethod
    public void selectFile(Promise promise) {
        FileChooserListener listener = null;
        try {
            Intent intent = null;
            // From KitKat on, the document picker is used; older versions fall back to
            // GET_CONTENT. Both accept any MIME type and only openable items.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
            }

            // With no current activity there is nothing to launch the picker from, so the call
            // rejects before any listener is registered.
            if (getCurrentActivity() == null) {
                promise.reject("FAIL", "打开文件失败！");
                return;
            }
            listener = new FileChooserListener(getReactApplicationContext(), promise);
            // The listener is added before launching so the result cannot arrive unheard; if
            // launching throws, the catch removes it again.
            getReactApplicationContext().addActivityEventListener(listener);
            getReactApplicationContext().startActivityForResult(intent, READ_REQUEST_CODE, null);
        } catch (Exception e) {
            if (listener != null) {
                getReactApplicationContext().removeActivityEventListener(listener);
            }
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * One instance per selectFile call; it holds that call's promise and only a weak reference to
     * the context, so it does not keep the context alive.
     */
    private static class FileChooserListener implements ActivityEventListener {

        private WeakReference<ReactApplicationContext> contextRef;
        private Promise promise;

        FileChooserListener(ReactApplicationContext context, Promise promise) {
            this.contextRef = new WeakReference<>(context);
            this.promise = promise;
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // Results with other request codes are ignored and leave the listener registered.
            if (requestCode == READ_REQUEST_CODE) {
                if (contextRef != null && contextRef.get() != null) {
                    contextRef.get().removeActivityEventListener(this);
                }
                // A cancelled pick or a result with no intent rejects; otherwise the promise
                // resolves with the URI as a string.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    promise.resolve(uri.toString());
                } else {
                    promise.reject("FAIL", "打开文件失败！");
                }
            }
        }

        @Override
        public void onNewIntent(Intent intent) {
        }
    }
}
