/*
 * Fetches many Horn configuration types in one POST. loadConfigs sorts the requests: in a
 * low-priority process all are applied from cache; otherwise cache-only and intercepted ones are,
 * and the rest are grouped by type into PairController lists. The groups go to the cache when
 * offline, or to loadFromNet, which posts constructBody's JSON to /hornNew with
 * HornFetcher.commonQuery. It then stores and applies each type present in the reply and applies
 * the cache as a 304 to types the reply omits. callWithRetry is shared with HornFetcher.
 */
package com.meituan.android.common.horn2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.meituan.android.common.horn2.storage.ILocalStorage;
import com.meituan.android.common.horn2.storage.StorageBean;
import com.sankuai.common.utils.NetWorkUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.BodyFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class HornFetcherBatch {
    /**
     * Shared by every instance; only the first three exceptions are forwarded to the monitor
     * service.
     */
    private static final HornInnerReporter sErrReporter = new HornInnerReporter("HornFetcherBatch", 3);
    private final ILocalStorage storage;
    private final HornManager manager;
    private final Context context;

    public HornFetcherBatch(ILocalStorage storage, HornManager manager, Context context) {
        this.storage = storage;
        this.manager = manager;
        this.context = context;
    }

    public void loadConfigs(@NonNull List<HornConfigRequest> configRequest, String source) {
        // Process priority is checked before anything else here, so in a low-priority process even
        // cache-only requests are recorded as "cache_low_priority".
        if (!HornUtils.isHighPriorityProcess(context)) {
            for (HornConfigRequest request : configRequest) {
                MonitorRecord record = new MonitorRecord(request.configController.mType);
                record.setSource(source);
                record.setMode("cache_low_priority");
                manager.applyFromCache(record, request, false);
            }
            return;
        }
        // Requests of the same type share one entry in the request body but each keeps its own
        // PairController, so every one of them is applied when the reply arrives.
        Map<String, List<PairController>> groups = new HashMap<>();
        for (HornConfigRequest request : configRequest) {
            MonitorRecord record = new MonitorRecord(request.configController.mType);
            record.setSource(source);
            if (request.isOnlyCache()) {
                record.setMode("cache");
                manager.applyFromCache(record, request, false);
                continue;
            }
            // The cached bean is captured at grouping time; constructBody later reads its eTags
            // for the conditional field.
            StorageBean cache = storage.loadConfig(request.configController.mType, 0);
            if (request.shouldCheckIntercept && manager.shouldInterceptRequest(cache, record)) {
                record.setMode("cache_duration");
                manager.applyFromCache(record, request, false);
                continue;
            }
            List<PairController> pairControllers = groups.get(request.configController.mType);
            if (pairControllers == null) {
                pairControllers = new ArrayList<>(1);
                groups.put(request.configController.mType, pairControllers);
            }
            pairControllers.add(new PairController(request, record, cache));
        }

        // Every request was already served from cache, so no network call is made.
        if (groups.isEmpty()) {
            return;
        }
        try {
            if (!NetWorkUtils.isNetworkConnected(context)) {
                applyFromCache(groups, "no_net", false);
            } else {
                loadFromNet(groups, source);
            }
        } catch (Throwable e) {
            // If something throws here, for example a JSONException from constructBody, the
            // requests still in groups get neither net nor cache data applied.
            sErrReporter.reportException(e);
        }
    }

    /**
     * Only called when the request itself fails; a reply that arrives but cannot be parsed falls
     * back to cache without this marking.
     */
    private void markNetFailed(@NonNull Map<String, List<PairController>> controllers) {
        for (String type : controllers.keySet()) {
            List<PairController> pairControllers = controllers.get(type);
            for (PairController pairController : pairControllers) {
                manager.markNetFailed(pairController.request);
            }
        }
    }

    /**
     * Every record in every group gets the same mode and is applied with the same is304 flag.
     */
    private void applyFromCache(@NonNull Map<String, List<PairController>> batch, String mode, boolean is304) {
        for (String type : batch.keySet()) {
            List<PairController> pairControllers = batch.get(type);
            for (PairController pairController : pairControllers) {
                MonitorRecord record = pairController.record;
                record.setMode(mode);
                manager.applyFromCache(record, pairController.request, is304);
            }
        }
    }

    @VisibleForTesting
    static void sleep(long millis) {
        try {
            // An interrupt only ends the wait early; the exception is ignored and the retry loop
            // carries on.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            //ignore
        }
    }

    @Nullable
    static Response<ResponseBody> callWithRetry(Call<ResponseBody> call) {
        for (int i = 0; i < 3; ++i) {
            try {
                Response<ResponseBody> response = call.clone().execute();
                if (response.isSuccessful() || response.code() == 304) {
                    return response;
                }
                if (response.code() >= 500) {
                    return response;
                }
                sleep(1000 + 1000 * i);
            } catch (IOException e) {
                e.printStackTrace();
                sleep(1000 + 1000 * i);
            }
        }
        return null;
    }

    @VisibleForTesting
    public String constructBody(@NonNull Map<String, List<PairController>> mergeControllers) throws JSONException {
        JSONObject body = new JSONObject();
        for (Map.Entry<String, List<PairController>> entry : mergeControllers.entrySet()) {
            List<PairController> pairControllers = entry.getValue();
            PairController target = pairControllers.get(pairControllers.size() - 1); //last cover front
            HornConfigController controller = target.controller;
            JSONObject item = new JSONObject();
            item.put("etag", target.bean.eTags);
            StringBuilder query = new StringBuilder();
            if (controller.mCustomParams != null) {
                query.append(controller.mCustomParams);
            }
            // The ternary mixes a char and a String, so it appends "&" only when custom params
            // came first.
            query.append(query.length() > 0 ? '&' : "");
            query.append("os=");
            query.append(manager.isTypeDebug(entry.getKey()) ? "android_test" : "android");
            item.put("query", query.toString());

            body.put(entry.getKey(), item.toString());
        }
        return body.toString();
    }

    @VisibleForTesting
    void loadFromNet(@NonNull Map<String, List<PairController>> controllerMap, String source) throws JSONException {

        Response<ResponseBody> response = response(controllerMap, source);
        // An unsuccessful status, including a 5xx returned by callWithRetry, is treated like no
        // reply: every request is marked failed and served from cache.
        if (response == null || !response.isSuccessful()) {
            markNetFailed(controllerMap);
            applyFromCache(controllerMap, "net_exception", false);
            return;
        }
        Map<String, String> applyResponse;
        try {
            applyResponse = HornUtils.jsonToMap(response.body().string());
        } catch (Throwable e) {
            sErrReporter.reportException(e);
            applyFromCache(controllerMap, "net_exception", false);
            return;
        }
        Set<Map.Entry<String, String>> set = applyResponse.entrySet();
        for (Map.Entry<String, String> entry : set) {
            // Each reply value is itself a JSON string holding "etag" and "data"; types in the
            // reply that were not requested are skipped.
            Map<String, String> data = HornUtils.jsonToMap(entry.getValue());
            String type = entry.getKey();
            List<PairController> thisTypeControllers = controllerMap.get(type);
            if (thisTypeControllers == null) {
                continue;
            }
            String innerETag = data.get("etag");
            String configData = data.get("data");
            for (PairController pairController : thisTypeControllers) {
                MonitorRecord record = pairController.record;
                record.setETag(innerETag);
                record.setMode("net_batch");
                // A new bean is built, stored and applied once per request of the type, so several
                // requests of one type each trigger a store of identical data.
                StorageBean bean = new StorageBean(type, 0);
                bean.fromServer(HornUtils.jsonToMap(configData));
                bean.eTags = innerETag;
                storage.storeConfig(bean);
                manager.applyFromNet(bean, record, pairController.controller);
            }
            // Removing handled types mutates the caller's map, so whatever remains afterwards is
            // exactly the requested types the server left out.
            controllerMap.remove(type);
        }
        if (!controllerMap.isEmpty()) {
            // Types the server omitted are taken as unchanged and applied from cache with the 304
            // flag.
            applyFromCache(controllerMap, "net_batch_304", true);
        }
    }


    @VisibleForTesting
    Response<ResponseBody> response(@NonNull Map<String, List<PairController>> controllerMap, String source) throws JSONException {
        // getBytes() without an argument encodes the JSON with the platform default charset.
        RequestBody requestBody = BodyFactory.create(constructBody(controllerMap).getBytes(), "application/json");

        return callWithRetry(manager.getHornService().mergeHorn("/hornNew?" + HornFetcher.commonQuery(source), requestBody));
    }

    @VisibleForTesting
    static class PairController {
        private final HornConfigRequest request;
        private final HornConfigController controller;
        private final MonitorRecord record;
        private final StorageBean bean;

        @VisibleForTesting
        PairController(HornConfigRequest request, MonitorRecord record, StorageBean bean) {
            this.request = request;
            this.controller = request.configController;
            this.record = record;
            this.bean = bean;
        }
    }
}
