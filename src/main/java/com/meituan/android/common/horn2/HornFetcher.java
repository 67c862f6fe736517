/*
 * Loads one Horn configuration type, either from the locally stored copy or from the server.
 * loadConfig picks the path: cache-only requests, low-priority processes and offline devices go
 * straight to HornManager.applyFromCache. Otherwise applyConfigFromNet builds a GET path with
 * commonQuery and sends an If-None-Match header from the stored ETag through
 * HornFetcherBatch.callWithRetry. It then maps the outcome onto storage and manager calls. Each
 * path stamps a mode string on the MonitorRecord that travels with the request, and commonQuery is
 * static so the batch fetcher builds its query the same way.
 */
package com.meituan.android.common.horn2;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.common.horn.HornConfiguration;
import com.meituan.android.common.horn.extra.uuid.IUUIDListener;
import com.meituan.android.common.horn2.storage.ILocalStorage;
import com.meituan.android.common.horn2.storage.StorageBean;
import com.sankuai.common.utils.NetWorkUtils;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Header;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

class HornFetcher {

    /**
     * Static, so every instance shares one quota: at most five exceptions from this class reach
     * the monitor service, and later ones are only printed.
     */
    private static final HornInnerReporter sExceptionReporter = new HornInnerReporter("HornFetcher", 5);
    private final ILocalStorage mStorage;
    private final HornManager mHornManager;

    public HornFetcher(HornManager manager, ILocalStorage storage) {
        mStorage = storage;
        mHornManager = manager;
    }

    /**
     * The checks run in a fixed order: cache-only first, then process priority, then connectivity,
     * so a cache-only request in a low-priority process is recorded as "cache", not
     * "cache_low_priority".
     */
    public void loadConfig(@NonNull final HornConfigRequest request) {
        try {
            final HornConfigController configController = request.configController;
            MonitorRecord record = new MonitorRecord(configController.mType);
            record.setSource(request.source);
            if (request.isOnlyCache()) {
                record.setMode("cache");
                mHornManager.applyFromCache(record, request, false);
                return;
            }
            if (!HornUtils.isHighPriorityProcess(InnerHorn.context)) {
                record.setMode("cache_low_priority");
                mHornManager.applyFromCache(record, request, false);
                return;
            }
            if (NetWorkUtils.isNetworkConnected(InnerHorn.context)) {
                applyConfigFromNet(request, record);
                return;
            } else {
                record.setMode("no_net");
                mHornManager.applyFromCache(record, request, false);
            }
        } catch (Throwable throwable) {
            // Any throwable from either path is reported and swallowed, so the caller never sees a
            // failure and nothing is applied for this request.
            sExceptionReporter.reportException(throwable);
        }
    }

    private void applyConfigFromNet(HornConfigRequest request, @NonNull MonitorRecord record) {
        // The stored bean (index 0) serves two purposes: its eTags becomes the conditional header,
        // and it is what the manager inspects to decide whether the network call can be skipped.
        StorageBean storageBean = mStorage.loadConfig(request.configController.mType, 0);
        if (request.shouldCheckIntercept && mHornManager.shouldInterceptRequest(storageBean, record)) {
            record.mMode = "cache_duration";
            mHornManager.applyFromCache(record, request, false);
            return;
        }

        Map<String, String> headers = new HashMap<>();
        // The ETag is placed on the record first and read back for the header, so the header
        // always equals what the record reports.
        record.setETag(storageBean.eTags);
        headers.put("If-None-Match", record.getETag());
        // For a non-debug type "abc" with no custom params the path is
        // "/horn?<commonQuery>&from=abc&os=android"; custom params are appended unencoded, so they
        // must already be valid query pairs.
        StringBuilder builder = new StringBuilder();
        builder.append("/horn?");
        builder.append(commonQuery(request.source));
        builder.append('&');
        builder.append("from=");
        builder.append(URLEncoder.encode(request.configController.mType));
        builder.append('&');
        builder.append("os=");
        builder.append(mHornManager.isTypeDebug(request.configController.mType) ? "android_test" : "android");

        if (!TextUtils.isEmpty(request.configController.mCustomParams)) {
            builder.append('&');
            builder.append(request.configController.mCustomParams);
        }
        // A null response means three attempts failed with an IOException or a status below 500
        // other than 2xx or 304.
        Response<ResponseBody> response = HornFetcherBatch.callWithRetry(mHornManager.getHornService()
                .singleHorn(builder.toString(), headers));

        if (response == null) {
            record.setMode("net_exception");
            mHornManager.applyFromCache(record, request, false);
            return;
        }

        if (response.isSuccessful()) {
            String eTag = null;
            // The header name match is case-sensitive and the last matching header wins; with
            // none, eTag stays null and null is stored.
            for (Header header : response.headers()) {
                if ("ETag".equals(header.name())) {
                    eTag = header.value();
                    record.setETag(eTag);
                }
            }
            Map<String, String> data;
            try {
                // A body that cannot be read or parsed is reported and treated like a network
                // failure, falling back to the cached copy.
                data = HornUtils.jsonToMap(response.body().string());
            } catch (Throwable throwable) {
                sExceptionReporter.reportException(throwable);
                record.setMode("net_exception");
                mHornManager.applyFromCache(record, request, false);
                return;
            }
            record.setMode("net_single");
            // The fresh bean is written to storage before it is applied, so later cache loads see
            // the server data together with its new ETag.
            StorageBean storage = new StorageBean(request.configController.mType, 0);
            storage.eTags = eTag;
            storage.fromServer(data);
            mStorage.storeConfig(storage);
            mHornManager.applyFromNet(storage, record, request.configController);
            return;
        }

        // A 304 means the stored copy is current; the true flag tells applyFromCache that the
        // cache was confirmed by the server.
        if (response.code() == 304) {
            record.setMode("net_single_304");
            mHornManager.applyFromCache(record, request, true);
            return;
        }

        if (response.code() == 404) {
            // The type's stored config is cleared and its meta unregistered; nothing is applied to
            // the controller on this path.
            mStorage.clearConfig(request.configController.mType);
            mHornManager.unRegisterHornMeta(storageBean.type);
            return;
        }
        // Remaining statuses, for example a 5xx that callWithRetry returns at once, fall back to
        // the cache.
        record.setMode("net_exception");
        mHornManager.applyFromCache(record, request, false);
    }


    /**
     * Extra query entries go in first, so the fixed keys below override any extra key of the same
     * name. HashMap iteration gives no fixed parameter order, and String.valueOf turns a null
     * source into the text "null".
     */
    public static String commonQuery(String source) {
        Map<String, Object> map = new HashMap<>();
        Map<String, ?> extraMap = InnerHorn.getConfig().extraQuery();
        if (extraMap != null) {
            map.putAll(extraMap);
        }
        map.put("sdkVersion", HornUtils.getSdkVersion());
        map.put("deviceType", Build.MODEL);
        map.put("osVersion", Build.VERSION.RELEASE);
        Context context = InnerHorn.context;
        map.put("appVersion", HornUtils.getVersionName(context));
        map.put("packageName", HornUtils.getPackageName(context));
        String token = HornUtils.obtainToken(context);
        map.put("token", TextUtils.isEmpty(token) ? "" : token);
        map.put("is64", ProcessUtils.is64Bit());
        map.put("version", "v1");
        map.put("source", source);
        String uuid = null;
        HornConfiguration config = InnerHorn.getConfig();
        // When the UUID service has no cached id, getUUID is called with a listener that does
        // nothing, so this query is sent without an "id" parameter.
        if (config.uuidService() != null) {
            uuid = config.uuidService().loadUUIDFromSelfCache(context);
        }
        if (!TextUtils.isEmpty(uuid)) {
            map.put("id", uuid);
        } else {
            if (config.uuidService() != null) {
                config.uuidService().getUUID(context, new IUUIDListener() {
                    @Override
                    public void notify(Context context, String s) {
                    }
                });
            }
        }
        map.put("processName", ProcessUtils.getCurrentProcessName(context));
        StringBuilder sb = new StringBuilder();
        for (String key : map.keySet()) {
            sb.append(sb.length() == 0 ? "" : "&");
            // The one-argument URLEncoder.encode uses the platform default charset; keys and
            // values are encoded, and pairs are joined with '&' only after the first.
            sb.append(URLEncoder.encode(key));
            sb.append('=');
            sb.append(URLEncoder.encode(String.valueOf(map.get(key))));
        }
        return sb.toString();
    }
}
