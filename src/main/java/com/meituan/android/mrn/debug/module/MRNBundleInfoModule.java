/*
 * Refreshes PerfReporter's bundle records and returns them to JavaScript as a map from module name
 * to display text. Both methods read a JSONArray of objects and treat each object's first key as
 * the module name. Entries that share a name are joined into one string with a separator line.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.monitor.PerfReporter;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class MRNBundleInfoModule extends ReactContextBaseJavaModule {

    public final static String MODULE_NAME = "MRNBundleInfoModule";

    public MRNBundleInfoModule(final ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void getMoreBundleInfo(Promise promise) {
        try {
            PerfReporter.refresh();
            JSONArray jsonArray = PerfReporter.getBundleInfos();

            WritableMap map = Arguments.createMap();
            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                // Only the first key of each object names the entry; an empty object throws
                // NoSuchElementException and rejects the promise.
                String moduleName = jsonObject.keys().next();
                // Repeated names are appended in array order, so {"a":1} followed by {"a":2} gives
                // "1\n---\n2" under key a.
                map.putString(moduleName, map.hasKey(moduleName) ? map.getString(moduleName) + "\n---\n" + jsonObject.get(moduleName).toString() : jsonObject.get(moduleName).toString());
            }
            promise.resolve(map);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getMoreBundleInfoWithParam(Promise promise) {
        try {
            PerfReporter.refresh();
            JSONArray jsonArray = PerfReporter.getBundleInfos();

            WritableMap map = Arguments.createMap();
            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                StringBuilder sb = new StringBuilder();
                jsonObject = jsonArray.getJSONObject(i);
                Iterator<String> iterator = jsonObject.keys();
                String moduleName = iterator.next();
                // The first key's value is labelled as the metric value, and each later key adds
                // "\nname: value"; for example, {"a":5,"b":"x"} gives "指标值: 5\nb: x".
                sb.append("指标值: " + jsonObject.get(moduleName));
                while (iterator.hasNext()) {
                    String paramName = iterator.next();
                    String paramValue = jsonObject.get(paramName).toString();
                    sb.append("\n" + paramName + ": " + paramValue);
                }
                // Repeated names are joined in array order with a dashed separator line between
                // their texts.
                map.putString(moduleName, map.hasKey(moduleName) ? map.getString(moduleName) + "\n-----------\n" + sb.toString() : sb.toString());
            }
            promise.resolve(map);

        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

}
