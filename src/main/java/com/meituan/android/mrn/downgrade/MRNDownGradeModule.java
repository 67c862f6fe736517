/*
 * Decides synchronously, for JavaScript, whether a navigation path should be redirected, and
 * where. It decodes the path and takes biz and version from the current MRN instance when that
 * instance owns this module's bridge. It then asks DowngradeConfigs for a rule and builds the
 * target path from the rule's target URI. Parameters are merged in one of two ways: for a "/web"
 * target, source values are appended to the target's url query parameter; for any other target,
 * the target's query parameters and the source values fill a flat map. Both ways can rename keys
 * through the rule's params. The result is an empty array when no rule applies, otherwise [path,
 * parameter map, open flag].
 */
package com.meituan.android.mrn.downgrade;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.engine.MRNInstanceManager;
import com.meituan.android.mrn.engine.ReactInstanceHolder;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MRNDownGradeModule extends ReactContextBaseJavaModule {

    /**
     * The pattern has no grouping separator and allows at most 11 fraction digits with no trailing
     * zeros, so 3.0 formats as "3" and 2.50 as "2.5".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###################.###########");

    public MRNDownGradeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * bridge 调用方法。返回格式：[目标路径, 参数 map, 布尔值（源与目标为同一 mrn 页面时为 false）]
     *
     * @param srcPath      原路径
     * @param srcBundleMap 原路径参数
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableArray checkDowngrade(String srcPath, ReadableMap srcBundleMap) {
        //returnPath表示最终要跳转的路径。returnMap表示最终要跳转路径包含的参数字典。
        WritableArray array = Arguments.createArray();
        // Decoding first means both the emptiness check and the config lookup see the plain path.
        srcPath = Uri.decode(srcPath);

        // A missing context, catalyst instance, instance manager or path gives the same empty
        // array as a path with no rule.
        if (getReactApplicationContext() == null
                || getReactApplicationContext().getCatalystInstance() == null
                || MRNInstanceManager.getInstance() == null || TextUtils.isEmpty(srcPath)) {
            return array;
        }

        // biz and version stay empty unless the check below ties the current instance to this
        // module.
        String biz = "", version = "";

        ReactInstanceHolder instanceHolder = MRNInstanceManager.getInstance().getCurrentInstance();
        ReactContext currentContext = instanceHolder == null ? null : instanceHolder.getReactInstanceManager().getCurrentReactContext();
        // The current instance's bundle is used only when its catalyst instance is the one this
        // module belongs to; otherwise the bundle name and version would describe a different
        // instance.
        if (currentContext != null && getReactApplicationContext().getCatalystInstance().equals(currentContext.getCatalystInstance())) {
            if (instanceHolder != null && instanceHolder.bundle != null) {
                biz = instanceHolder.bundle.name;
                version = instanceHolder.bundle.version;
            }
        }

        //校验该路径是否需要降级。
        ConfigData configData = DowngradeConfigs.getConfigData(srcPath, srcBundleMap, biz, version);

        // returnMap becomes the second element of the result; qsMap collects a web target's own
        // query parameters other than url.
        WritableMap returnMap = Arguments.createMap();
        WritableMap qsMap = Arguments.createMap();
        // A rule counts only if it has an activity with both src and target set.
        if (configData == null ||
                configData.activity == null || TextUtils.isEmpty(configData.activity.src) || TextUtils.isEmpty(configData.activity.target)) {
            return array;
        }
        Uri srcUri = Uri.parse(configData.activity.src);
        Uri desUri = Uri.parse(configData.activity.target);
        String returnPath = srcPath;//最终结果路径。
        if (desUri != null) {
            returnPath = String.format("%1$s://%2$s%3$s", desUri.getScheme(), desUri.getAuthority(), desUri.getPath());
        }

        if (srcUri == null || desUri == null) {
            return array;
        }
        // params maps source keys to renamed keys; a key with no entry, or with an empty entry,
        // keeps its own name.
        Map<String, String> params = null;

        if (configData!= null && configData.params != null) {
            params = configData.params;
        }
        if (TextUtils.equals("/web", desUri.getPath())) {
            //如果降级后为web则前端兼容url,其他字段编码后拼接到url。
            //如果降级后mrn 则url 和bundle的字段 分别传递。
            Set<String> desKeys = desUri.getQueryParameterNames();
            // Without a url query parameter, a web target has nowhere to carry the source values,
            // so no redirect is returned.
            if (desKeys == null || !desKeys.contains("url")) {
                return array;
            }
            String key = null;
            Uri.Builder builder = null;
            // Target parameters other than url go into qsMap unchanged, and the url parameter
            // becomes the base that source values are appended to.
            Iterator<String> iterator = desKeys.iterator();
            while (iterator.hasNext()) {
                key = iterator.next();
                if (!TextUtils.equals("url", key)) {
                    qsMap.putString(key, desUri.getQueryParameter(key));
                    continue;
                }
                String url = desUri.getQueryParameter(key);
                if (!TextUtils.isEmpty(url)) {
                    // An empty url leaves builder null, so no source values are appended, and url
                    // and qs are left out of the result map.
                    builder = Uri.parse(url).buildUpon();
                }

                if (srcBundleMap == null || builder == null) {
                    continue;
                }
                ReadableMapKeySetIterator srcKeys = srcBundleMap.keySetIterator();
                while (srcKeys.hasNextKey()) {
                    key = srcKeys.nextKey();
                    String targetKey = key;
                    // For example, params {"id":"poiId"} sends source key id out as poiId, while a
                    // key shop with no entry stays shop.
                    if (!TextUtils.isEmpty(key) && params != null && !params.isEmpty()) {
                        targetKey = TextUtils.isEmpty(params.get(key)) ? key : params.get(key);
                    }
                    if (returnMap.hasKey(targetKey)) {
                        continue;
                    }

                    // Values of other types keep this empty string and are skipped, as are empty
                    // strings.
                    String value = "";
                    if (ReadableType.String.equals(srcBundleMap.getType(key))) {
                        value = String.valueOf(srcBundleMap.getString(key));

                    } else if (ReadableType.Number.equals(srcBundleMap.getType(key))) {
                        // Bridge numbers arrive as doubles, so 42 comes out as "42" rather than
                        // "42.0".
                        value = decimalFormat.format(srcBundleMap.getDouble(key));
                    } else if (ReadableType.Boolean.equals(srcBundleMap.getType(key))) {
                        value = String.valueOf(srcBundleMap.getBoolean(key));
                    }
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }
                    // appendQueryParameter encodes both name and value before adding them to the
                    // url.
                    builder.appendQueryParameter(targetKey, value);
                }
            }
            if (builder != null) {
                // The front end gets the rebuilt url, plus the target's other query parameters
                // under qs.
                returnMap.putString("url", String.valueOf(builder));
                returnMap.putMap("qs", qsMap);
            }
        } else {
            // The target's own query parameters are written first, so they win over any source
            // value that maps to the same key.
            Iterator<String> nameIterator = desUri.getQueryParameterNames().iterator();
            while (nameIterator.hasNext()) {
                String key = nameIterator.next();
                returnMap.putString(key, desUri.getQueryParameter(key));
            }
            // When the source is a web page, its values come from the query string of its url
            // entry rather than from the bundle map's other entries.
            if (TextUtils.equals("/web", srcUri.getPath())) {
                if (srcBundleMap != null) {
                    String url = "";
                    if (srcBundleMap.hasKey("url")) {
                        url = srcBundleMap.getString("url");
                    }
                    if (!TextUtils.isEmpty(url)) {
                        Uri srcUrlUri = Uri.parse(url);
                        Iterator<String> keys = srcUrlUri.getQueryParameterNames().iterator();
                        String target;
                        String key;
                        while (keys.hasNext()) {
                            key = keys.next();
                            target = key;
                            if (!TextUtils.isEmpty(key) && params != null && !params.isEmpty()) {
                                target = TextUtils.isEmpty(params.get(key)) ? key : params.get(key);
                            }
                            // Values taken from the url stay strings, and keys already set by the
                            // target are left alone.
                            if (!returnMap.hasKey(target)) {
                                returnMap.putString(target, srcUrlUri.getQueryParameter(key));
                            }
                        }
                    }
                }

            } else if (srcBundleMap != null) {
                // Each bundle entry is copied with its type kept, a number as a double; entries of
                // any other type are dropped.
                ReadableMapKeySetIterator srcKeys = srcBundleMap.keySetIterator();
                while (srcKeys.hasNextKey()) {
                    String key = srcKeys.nextKey();
                    String targetKey = key;
                    if (!TextUtils.isEmpty(key) && params != null && !params.isEmpty()) {
                        targetKey = TextUtils.isEmpty(params.get(key)) ? key : params.get(key);
                    }
                    if (returnMap.hasKey(targetKey)) {
                        continue;
                    }

                    if (ReadableType.String.equals(srcBundleMap.getType(key))) {
                        returnMap.putString(targetKey, srcBundleMap.getString(key));
                    } else if (ReadableType.Number.equals(srcBundleMap.getType(key))) {
                        returnMap.putDouble(targetKey, srcBundleMap.getDouble(key));
                    } else if (ReadableType.Boolean.equals(srcBundleMap.getType(key))) {
                        returnMap.putBoolean(targetKey, srcBundleMap.getBoolean(key));
                    }
                }
            }
        }
        boolean open = true;
        // open becomes false only when source and target are both /mrn pages with the same
        // non-null mrn_biz and mrn_entry. For example, both set to ?mrn_biz=a&mrn_entry=b give
        // false, while a different mrn_entry gives true.
        if (TextUtils.equals(srcUri.getPath(), desUri.getPath()) && TextUtils.equals("/mrn", srcUri.getPath())) {
            boolean sBizs, sEntries;
            sBizs = srcUri.getQueryParameter("mrn_biz") == null ? false : TextUtils.equals(srcUri.getQueryParameter("mrn_biz"),
                    desUri.getQueryParameter("mrn_biz"));
            sEntries = srcUri.getQueryParameter("mrn_entry") == null ? false : TextUtils.equals(srcUri.getQueryParameter("mrn_entry"),
                    desUri.getQueryParameter("mrn_entry"));
            open = !((sBizs & sEntries));
        }

        // Callers read the result by position: path, then parameter map, then open flag.
        array.pushString(returnPath);
        array.pushMap(returnMap);
        array.pushBoolean(open);

        return array;
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as MRNPageSwitch, not by the class name.
        return "MRNPageSwitch";
    }
}
