/*
 * Tracks the requests of one prefetch run and delivers their results to a page. Results are
 * registered with addRequest, completed through onFetchSuccess or onFetchFailure, and pushed to
 * the page on a background thread once a page id is known. attachToPage replays results that are
 * already finished, so a result reaches the page whether it completes before or after attachment.
 * getResultByUrl and getAllResults read the same list as JSON on demand. Any state may be set
 * until FINISH; after that, setState calls are ignored.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msc.common.executor.BackgroundExecutor;
import com.meituan.msc.common.utils.PerfTrace;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.PageListener;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataPrefetchManager {
    private final MSCEngine engine;
    private final PrefetchTiming timing;
    private final int prefetchId;
    private final String pagePath;

    private PrefetchState state;

    private int pageId;
    /**
     * A copy-on-write list lets the loops below iterate while other threads add requests, without
     * a ConcurrentModificationException.
     */
    private List<PrefetchResult> requests = new CopyOnWriteArrayList<>();

    public DataPrefetchManager(int prefetchId, String pagePath, MSCEngine engine, long beginTime) {
        // -1 means no page is attached yet, so the onFetch methods store results without sending
        // them.
        this.pageId = -1;
        this.prefetchId = prefetchId;
        this.pagePath = pagePath;
        this.engine = engine;
        this.timing = new PrefetchTiming(beginTime);
    }

    public void addRequest(PrefetchResult requestResult) {
        if (requestResult != null) {
            requests.add(requestResult);
        }
    }

    /**
     * The first result with an equal url wins. A url that was never registered, or a null url when
     * no result has a null url, gets the fixed failure object from buildNotMatchResult. A pending
     * result is returned as it is, with status "pending".
     */
    public JSONObject getResultByUrl(String url) {
        for (PrefetchResult prefetchResult : requests) {
            if (TextUtils.equals(prefetchResult.url, url)) {
                // 找到对应的结果
                return toJson(prefetchResult);
            }
        }
        return buildNotMatchResult(url);
    }

    /**
     * Pending results are included; only entries whose JSON could not be built (toJson returned
     * null) are left out.
     */
    public JSONArray getAllResults() {
        JSONArray resultArray = new JSONArray();
        for (PrefetchResult prefetchResult : requests) {
            final JSONObject result = toJson(prefetchResult);
            if (result != null) {
                resultArray.put(result);
            }
        }
        return resultArray;
    }

    public void setState(PrefetchState state) {
        if (this.state == PrefetchState.FINISH) {
            // 已经结束，不再更新状态
            return;
        }
        this.state = state;
    }

    public PrefetchState getState() {
        return state;
    }

    @NonNull
     public PrefetchTiming getTiming() {
        return timing;
    }

    enum PrefetchState {
        START,
        FETCH_CONFIG_PACKAGE,
        LOAD_PREFETCH_CONFIG,
        SEND_REQUESTS,
        WAIT_REQUEST_RES,
        FINISH,
        PAGE_DESTROY
    }

    /**
     * This method and the onFetch methods share the lock. A result finished before attachment is
     * sent here, and one finished afterwards sees pageId set and sends itself, so neither case is
     * missed.
     */
    public synchronized void attachToPage(int pageId) {
        MSCLogger.d("MSCDynamicDataPrefetch", " attachToPage " + pageId);
        this.pageId = pageId;
        // 遍历所有已经完成的请求
        for (PrefetchResult prefetchResult : requests) {
            if (prefetchResult.isFinished()) {
                // 发送对应结果到当前page
                notifyPrefetchData(prefetchResult, this.pageId);
            }
        }
    }

    /**
     * The page payload adds configURL and omits status, unlike toJson. A null data field is sent
     * as an empty string.
     */
    private void notifyPrefetchData(@NonNull PrefetchResult result, int pageId) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                PerfTrace.mark("onPrefetchData" + result.configUrl);
                JSONObject object = new JSONObject();
                try {
                    object.put("success", result.success);
                    object.put("reason", result.reason);
                    object.put("url", result.url);
                    object.put("data", result.data != null ? result.data : "");
                    object.put("configURL", result.configUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MSCLogger.d("MSCDynamicDataPrefetch", " onPrefetchData " + object.toString());
                engine.getModule(PageListener.class).onPrefetchData(object, pageId);
            }
        });
    }

    /**
     * Returns null only when a put throws; callers such as getAllResults skip that null.
     */
    public static JSONObject toJson(@NonNull PrefetchResult result) {
        JSONObject resultJson = new JSONObject();
        if(result != null){
            try {
                resultJson.put("success", result.success);
                resultJson.put("reason", result.reason);
                resultJson.put("url", result.url);
                resultJson.put("data", result.data != null ? result.data : "");
                resultJson.put("status", result.status);
            } catch (JSONException e) {
                e.printStackTrace();
                resultJson = null;
            }
        }

        return resultJson;
    }

    /**
     * Fixed failure shape used when no registered request matches the url.
     */
    public static JSONObject buildNotMatchResult(String url) {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("success", false);
            resultJson.put("reason", "url not match， url is error or fetch config is not finish");
            resultJson.put("url", url);
            resultJson.put("data", "");
            resultJson.put("status", "fail");
        } catch (JSONException e) {
            e.printStackTrace();
            resultJson = null;
        }
        return resultJson;
    }

    /**
     * Only the "data" member of the response is kept, stored as JSON text; for example
     * {"data":{"a":1}} stores "{\"a\":1}". Without that member, data keeps its earlier value and
     * is later reported as an empty string.
     */
    public synchronized void onFetchSuccess(@NonNull PrefetchResult prefetchResult, JsonObject data) {
        prefetchResult.status = "success";
        prefetchResult.success = true;
        if (data != null&&data.has("data")) {
            JsonElement dataElement = data.get("data");
            prefetchResult.data = dataElement != null ? dataElement.toString() : null;
        }
        // 发送到当前page
        if(pageId != -1){
            notifyPrefetchData(prefetchResult, pageId);
        }
    }

    /**
     * The failure message replaces the reason; the result counts as finished from this point.
     */
    public synchronized void onFetchFailure(@NonNull PrefetchResult prefetchResult, int statusCode, String errorMsg) {
        prefetchResult.status = "fail";
        prefetchResult.success = false;
        prefetchResult.reason = errorMsg;
        // 发送到当前page
        if(pageId != -1){
            notifyPrefetchData(prefetchResult, pageId);
        }
    }

    public int getPageId() {
        return pageId;
    }
}
