/*
 * Collects timing and outcome data for resource loads and reports selected durations as metrics.
 * Request callbacks append a RequestData to the shared monitorData on enqueue and then stamp the
 * last entry on start and end. Download-task callbacks work on a per name-version record in
 * monitorDataByKey, which is created from a copy of the shared data on the first enqueue; they
 * append a DownloadTaskMonitorData and stamp the last one at each stage. onLoadSuccess and
 * onLoadFail finish a record by setting loadEnd, copying the last download's details and computing
 * overall costs. The static notify helpers find the listener attached to a request or task and
 * turn outcomes into callbacks with a "from" code. Timestamps are recorded either way, but
 * MetricsReporter is called only when the enabled flag is set.
 */
package com.meituan.met.mercury.load.b;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.met.mercury.load.bean.DDDMonitorData;
import com.meituan.met.mercury.load.bean.DDDMonitorData.DownloadTaskMonitorData;
import com.meituan.met.mercury.load.bean.DDDMonitorData.RequestData;
import com.meituan.met.mercury.load.bean.ResourceNameVersion;
import com.meituan.met.mercury.load.utils.CollectionUtils;
import com.meituan.met.mercury.load.utils.Logger;
import com.meituan.met.mercury.load.core.ActivityUtils;
import com.meituan.met.mercury.load.core.DDLoadParams;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.met.mercury.load.core.EventListener;
import com.meituan.met.mercury.load.core.LoadConfig;
import com.meituan.met.mercury.load.core.LoadException;
import com.meituan.met.mercury.load.repository.BaseLoadRequest;
import com.meituan.met.mercury.load.repository.task.DownloadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DDDMetricsEventListener implements EventListener {

    /**
     * Shared record for the whole load: onLoadStart fills its context fields and the request
     * callbacks stamp entries in its requestData list. Resource hits, download enqueues and load
     * failures take copies of it rather than writing into it.
     */
    private final DDDMonitorData monitorData = new DDDMonitorData();
    /**
     * Per-key records for download tasks, keyed by combineKey(name, version), for example name "a"
     * and version "3" give "a-3". onLoadSuccess falls back to it by the same kind of key, and
     * onLoadFail looks it up with a domain-detail key.
     */
    private final ConcurrentHashMap<String, DDDMonitorData> monitorDataByKey = new ConcurrentHashMap<>();
    /**
     * Read once from LoadConfig in the constructor, so a later change to that config does not
     * affect an existing instance; it gates every MetricsReporter call made by this instance.
     */
    private final boolean enabled;

    /**
     * Returns null when LoadConfig.eventListenerEnabled is off, so callers must handle a missing
     * listener; the notify helpers below already return early when a request or task has none.
     */
    public static DDDMetricsEventListener create() {
        if (!LoadConfig.eventListenerEnabled) {
            Logger.log("disable DDDMetricsEventListener");
            return null;
        }
        Logger.log("DDDMetricsEventListener create");
        return new DDDMetricsEventListener();
    }

    private DDDMetricsEventListener() {
        enabled = LoadConfig.dddMetricsEnabled;
    }

    @Override
    public void onLoadStart(final DDLoadStrategy strategy) {
        // Only overwrites the start time, strategy and current activity fields; the requestData
        // list is not cleared here, so entries from earlier requests on the same instance stay in
        // it.
        monitorData.loadStart = System.currentTimeMillis();
        monitorData.loadStrategy = strategy;
        monitorData.curResumedActivityName = ActivityUtils.getCurResumedActivityName();
        monitorData.curUriForActivity = ActivityUtils.getCurUriForActivity();
    }

    @Override
    public void onRequestEnqueued(final BaseLoadRequest request) {
        if (request == null) {
            return;
        }

        final long now = System.currentTimeMillis();
        Logger.log(request.getBusiness(), "RequestEnqueued-" + request, null);
        // Each enqueue appends a new entry, and start and end later stamp whichever entry is last.
        // For example, two enqueues followed by one start stamp the second entry.
        final RequestData requestData = new RequestData();
        requestData.requestEnqueued = now;

        // The list is created lazily, so it stays null until the first enqueue; the other
        // callbacks check for a missing last entry and stop there.
        List<RequestData> requestData2 = monitorData.requestData;
        if (requestData2 == null) {
            requestData2 = new ArrayList<>();
            monitorData.requestData = requestData2;
        }
        requestData2.add(requestData);
    }

    @Override
    public void onRequestStart(final BaseLoadRequest request) {
        if (request == null) {
            return;
        }

        final long now = System.currentTimeMillis();
        Logger.log(request.getBusiness(), "RequestStart-" + request, null);
        // With no prior enqueue there is no entry to stamp, and the method stops before reporting
        // anything.
        final RequestData requestData = CollectionUtils.getLast(monitorData.requestData);
        if (requestData == null) {
            return;
        }
        // The start time is stored even when reporting is off, because computeCosts and
        // reportRequest read it later.
        requestData.requestStart = now;

        if (!enabled) {
            return;
        }

        // Reports how long the request waited in the queue, which is start minus enqueue time;
        // reportRequestEnqueued skips this unless both stamps are positive.
        reportRequestEnqueued(request, requestData);
    }

    @Override
    public void onRequestResourceHit(final BaseLoadRequest request, final List<DDResource> validResources) {
        if (request == null) {
            return;
        }

        final long now = System.currentTimeMillis();
        Logger.log(request.getBusiness(), "RequestResourceHitCache-" + request, null);
        // Works on a copy, so the requestEnd stamp and the record attached to each resource belong
        // to this hit and not to the shared data. If no copy can be made, no resource gets a
        // record.
        final DDDMonitorData monitorData1 = monitorData.copy();
        if (monitorData1 == null) {
            return;
        }
        final RequestData requestData = CollectionUtils.getLast(monitorData1.requestData);
        if (requestData == null) {
            return;
        }
        requestData.requestEnd = now;

        for (final DDResource res : validResources) {
            if (res == null) {
                continue;
            }

            //   保存下monitorData
            res.setMonitorData(monitorData1);
            if (!enabled) {
                continue;
            }

            final Map<String, String> extraReportParams;
            if (LoadConfig.extraParamsEnabled) {
                final Map<String, String> extraReportParams1 = getExtraReportParams(request);
                extraReportParams = extraReportParams1;
            } else {
                extraReportParams = null;
            }
            // Uses the resource's own business, not the request's, and reports is_from_cache as
            // "1" with error code "0" and success true.
            reportRequest(request.getStrategy(), res.getBusiness(), res.getName(), res.getVersion(),
                    requestData, "1",
                    String.valueOf(0), true, "", extraReportParams);
        }
    }

    @Override
    public void onRequestSuccess(final BaseLoadRequest request, final List<ResourceNameVersion> resNameVer, final String from) {
        // Stamps requestEnd on the last entry first, because reportRequest computes end minus
        // start and skips the report when either stamp is not positive.
        onRequestEnd(request);
        final RequestData requestData = CollectionUtils.getLast(monitorData.requestData);
        Logger.log(request.getBusiness(), "onRequestSuccess-from " + from + "-" + request, null);
        if (!enabled || requestData == null) {
            return;
        }

        // A null entry ends the loop, so any names after it are not reported; onRequestResourceHit
        // skips nulls with continue instead.
        for (final ResourceNameVersion r : resNameVer) {
            if (r == null) {
                break;
            }
            final Map<String, String> extraReportParams;
            if (LoadConfig.extraParamsEnabled) {
                final Map<String, String> extraReportParams1 = getExtraReportParams(request);
                extraReportParams = extraReportParams1;
            } else {
                extraReportParams = null;
            }
            reportRequest(request.getStrategy(), request.getBusiness(), r.getName(), r.getVersion(),
                    requestData, from,
                    String.valueOf(0), true, "", extraReportParams);
        }
    }

    @Override
    public void onRequestFailed(final BaseLoadRequest request, final List<ResourceNameVersion> resNameVer, final Exception e, final String from) {
        onRequestEnd(request);
        final RequestData requestData = CollectionUtils.getLast(monitorData.requestData);
        Logger.log(request.getBusiness(), "onRequestFailed-from " + from + "-" + request, null);
        if (!enabled || requestData == null) {
            return;
        }

        // The error code comes from a LoadException; any other exception, or none, gives -1.
        final int error;
        if (e instanceof LoadException) {
            error = ((LoadException) e).getCode();
        } else {
            error = -1;
        }
        String errStr;
        // getMessage may itself return null; reportRequest adds errStr only when TextUtils.isEmpty
        // is false, and that check treats null as empty.
        if (e != null) {
            errStr = e.getMessage();
        } else {
            errStr = "";
        }

        for (final ResourceNameVersion r : resNameVer) {
            if (r == null) {
                break;
            }
            final Map<String, String> extraReportParams;
            if (LoadConfig.extraParamsEnabled) {
                final Map<String, String> extraReportParams1 = getExtraReportParams(request);
                extraReportParams = extraReportParams1;
            } else {
                extraReportParams = null;
            }
            // Each failed name-version gets its own DDDBundleRequest report with success "0",
            // sharing the same request timing, error code and message.
            reportRequest(request.getStrategy(), request.getBusiness(), r.getName(), r.getVersion(),
                    requestData, from,
                    String.valueOf(error), false, errStr, extraReportParams);
        }
    }

    @Override
    public void onRequestEnd(final BaseLoadRequest request) {
        if (request == null) {
            return;
        }

        final long now = System.currentTimeMillis();
        Logger.log(request.getBusiness(), "onRequestEnd-" + request, null);
        // Stamps only the last entry, so with interleaved requests the end time lands on whichever
        // request was enqueued most recently.
        final RequestData requestData = CollectionUtils.getLast(monitorData.requestData);
        if (requestData == null) {
            return;
        }
        requestData.requestEnd = now;
    }

    @Nullable
    private Map<String, String> getExtraReportParams(final BaseLoadRequest request) {
        if (request == null) {
            return null;
        }
        final DDLoadParams params = request.getParams();
        if (params == null) {
            return null;
        }
        return params.extraReportParams;
    }

    @Override
    public void onDownloadTaskEnqueued(final DownloadTask task) {
        if (task == null) {
            return;
        }

        final long now = System.currentTimeMillis();
        // Download callbacks find their record by name and version only, so two tasks for the same
        // pair share one record.
        final String key = combineKey(task.getName(), task.getVersion());
        Logger.log(key, "DownloadTaskEnqueued-", null);
        DDDMonitorData monitorData2 = monitorDataByKey.get(key);
        // The first enqueue for a key takes a snapshot of the shared data and stores it. Later
        // enqueues for the same key, such as retries, append to that record, so its first entry
        // keeps the earliest enqueue time that computeCosts uses.
        if (monitorData2 == null) {
            monitorData2 = monitorData.copy();
            if (monitorData2 == null) {
                return;
            }
            monitorDataByKey.put(key, monitorData2);
        }
        // A new entry per enqueue; every later download callback for this key updates only the
        // last entry.
        final DownloadTaskMonitorData download = new DownloadTaskMonitorData();
        download.downloadTaskEnqueued = now;
        List<DownloadTaskMonitorData> downloadTaskData2 = monitorData2.downloadTaskData;
        if (downloadTaskData2 == null) {
            downloadTaskData2 = new ArrayList<>();
            monitorData2.downloadTaskData = downloadTaskData2;
        }
        downloadTaskData2.add(download);
    }

    @Override
    public void onDownloadTaskStart(final DownloadTask task) {
        if (task == null) {
            return;
        }

        final long now = System.currentTimeMillis();
        final String key = combineKey(task.getName(), task.getVersion());
        Logger.log(key, "onDownloadTaskStart-", null);
        // If no enqueue was seen for this key, there is no entry and nothing is stamped or
        // reported.
        final DownloadTaskMonitorData download = getDownloadTaskData(monitorDataByKey.get(key));
        if (download == null) {
            return;
        }
        download.downloadTaskStart = now;

        // time the task waited in the queue
        if (enabled) {
            // Queue wait in milliseconds: an enqueue at 1000 and a start at 1250 give 250. The
            // task's extra params are sent only when LoadConfig.extraParamsEnabled is set.
            final long cost = now - download.downloadTaskEnqueued;
            if (LoadConfig.extraParamsEnabled) {
                MetricsReporter.getInstance().report(task.getBusiness(), task.getName(), task.getVersion(),
                        "DDDBundleDownloadEnqueued", cost, task.getExtraParams());
            } else {
                MetricsReporter.getInstance().report(task.getBusiness(), task.getName(), task.getVersion(),
                        "DDDBundleDownloadEnqueued", cost, null);
            }
        }

    }

    @Override
    public void onDownloadFileStart(final DownloadTask task) {
        if (task == null) {
            return;
        }

        final long now = System.currentTimeMillis();
        final String key = combineKey(task.getName(), task.getVersion());
        Logger.log(key, "onDownloadFileStart-", null);
        final DownloadTaskMonitorData download = getDownloadTaskData(monitorDataByKey.get(key));
        if (download == null) {
            return;
        }
        download.downloadFileStart = now;
    }

    @Override
    public void onDownloadFileEnd(final DownloadTask task) {
        if (task == null) {
            return;
        }

        final long now = System.currentTimeMillis();
        final String key = combineKey(task.getName(), task.getVersion());
        Logger.log(key, "onDownloadFileEnd-", null);
        final DownloadTaskMonitorData download = getDownloadTaskData(monitorDataByKey.get(key));
        if (download == null) {
            return;
        }
        download.downloadFileEnd = now;
        // Size, downloaded length and task type are captured here so that applyDownloadInfo can
        // copy them to the load record later.
        download.downloadedLength = task.getDownloadedLength();
        download.bundleSize = task.getBundleSize();
        download.taskType = task.getTaskType();
    }

    @Override
    public void onDownloadFileMd5Checked(final DownloadTask task, final long cost, final boolean success) {
        if (task == null) {
            return;
        }

        final String key = combineKey(task.getName(), task.getVersion());
        Logger.log(key, "onDownloadFileMd5Checked-" + cost, null);
        final DownloadTaskMonitorData download = getDownloadTaskData(monitorDataByKey.get(key));
        // The cost is stored when a record exists, but the report below does not depend on one.
        if (download != null) {
            download.downloadMD5Cost = cost;
        }

        if (!enabled) {
            return;
        }

        // Passing true selects the code for the check on the downloaded file; onFinalMd5Checked
        // passes false for the check after processing.
        final String checkType = taskTypeCode(task.getTaskType(), true);
        reportMd5Check(task.getBusiness(), task.getName(), task.getVersion(),
                checkType, cost, success, task.getExtraParams());
    }

    @Override
    public void onPatchStart(final DownloadTask task) {
        if (task == null) {
            return;
        }

        final long now = System.currentTimeMillis();
        final String key = combineKey(task.getName(), task.getVersion());
        Logger.log(key, "onPatchStart-", null);
        final DownloadTaskMonitorData download = getDownloadTaskData(monitorDataByKey.get(key));
        if (download == null) {
            return;
        }
        // The patch and unzip stamps are stored on the last entry only and are not reported from
        // this class.
        download.patchStart = now;
    }

    @Override
    public void onPatchEnd(final DownloadTask task) {
        if (task == null) {
            return;
        }

        final long now = System.currentTimeMillis();
        final String key = combineKey(task.getName(), task.getVersion());
        Logger.log(key, "onPatchEnd-", null);
        final DownloadTaskMonitorData download = getDownloadTaskData(monitorDataByKey.get(key));
        if (download == null) {
            return;
        }
        download.patchEnd = now;
    }

    @Override
    public void onUnzipStart(final DownloadTask task) {
        if (task == null) {
            return;
        }

        final long now = System.currentTimeMillis();
        final String key = combineKey(task.getName(), task.getVersion());
        Logger.log(key, "onUnzipStart-", null);
        final DownloadTaskMonitorData download = getDownloadTaskData(monitorDataByKey.get(key));
        if (download == null) {
            return;
        }
        download.unzipStart = now;
    }

    @Override
    public void onUnzipEnd(final DownloadTask task) {
        if (task == null) {
            return;
        }

        final long now = System.currentTimeMillis();
        final String key = combineKey(task.getName(), task.getVersion());
        Logger.log(key, "onUnzipEnd-", null);
        final DownloadTaskMonitorData download = getDownloadTaskData(monitorDataByKey.get(key));
        if (download == null) {
            return;
        }
        download.unzipEnd = now;
    }

    @Override
    public void onFinalMd5Checked(final DownloadTask task, final long cost, final boolean success) {
        if (task == null) {
            return;
        }

        final String key = combineKey(task.getName(), task.getVersion());
        Logger.log(key, "onFinalMd5Checked-", null);
        final DownloadTaskMonitorData download = getDownloadTaskData(monitorDataByKey.get(key));
        if (download != null) {
            download.finalMD5Cost = cost;
        }
        if (!enabled) {
            return;
        }
        // Passing false selects the final-check code; for example a "diff" task reports "4" here
        // but "3" from onDownloadFileMd5Checked.
        final String checkType = taskTypeCode(task.getTaskType(), false);
        reportMd5Check(task.getBusiness(), task.getName(), task.getVersion(),
                checkType, cost, success, task.getExtraParams());
    }

    @Override
    public void onDownloadTaskEnd(final DownloadTask task, final int errorCode, final String errorStr) {
        if (task == null) {
            return;
        }

        final long now = System.currentTimeMillis();
        final String key = combineKey(task.getName(), task.getVersion());
        Logger.log(key, "onDownloadTaskEnd-", null);
        final DownloadTaskMonitorData downloadTaskData = getDownloadTaskData(monitorDataByKey.get(key));
        if (downloadTaskData == null) {
            return;
        }
        // downloadTaskEnd is the stamp that computeCosts subtracts from the first entry's enqueue
        // time.
        downloadTaskData.downloadTaskEnd = now;
        downloadTaskData.code = errorCode;
        downloadTaskData.message = errorStr;
    }

    @Override
    public void onLoadSuccess(final DDResource resource) {
        final long now = System.currentTimeMillis();
        if (resource == null) {
            return;
        }

        // Prefers the record attached to the resource by onRequestResourceHit and falls back to
        // the per-key download record; without either, nothing is finished.
        DDDMonitorData monitorData1 = resource.getMonitorData();
        final String key = combineKey(resource.getName(), resource.getVersion());
        if (monitorData1 == null) {
            monitorData1 = monitorDataByKey.get(key);
        }
        if (monitorData1 == null) {
            return;
        }

        // Code 0 marks success; onLoadFail leaves the code as it finds it.
        monitorData1.loadEnd = now;
        monitorData1.code = 0;
        // applyDownloadInfo runs before the preset check below, so a preset resource ends with
        // downloadType "preset" and not the task's type.
        applyDownloadInfo(monitorData1);
        computeCosts(monitorData1);
        // Net takes precedence over preset, and preset over cached: a resource flagged both from
        // net and preset is reported as "net".
        monitorData1.source = resource.isFromNet() ? "net" : (resource.isPreset() ? "preset" : "cached");
        if (resource.isPreset()) {
            monitorData1.downloadType = "preset";
        }
        // Reattaching matters in the fallback case, where the record came from monitorDataByKey
        // and was not yet on the resource.
        resource.setMonitorData(monitorData1);
        Logger.log(key, "onLoadSuccess", null);
    }

    @Override
    public DDDMonitorData onLoadFail(final boolean hasLocalRes, final Exception e) {
        final long now = System.currentTimeMillis();
        // The lookup key is built from the exception's domain and detail, while monitorDataByKey
        // is filled with name-version keys, so a stored record is found only when those two
        // strings match a task's name and version.
        final String key = exceptionKey(e);
        final Map<String, Object> params = new HashMap<>(1);
        // When a local resource exists, there is no exception or no key can be built, only a copy
        // of the shared data with loadEnd set is returned, without download info or costs; this
        // may be null if no copy can be made.
        if (hasLocalRes || e == null || TextUtils.isEmpty(key)) {
            final DDDMonitorData copy = monitorData.copy();
            if (copy != null) {
                copy.loadEnd = now;
                params.put("monitorData", copy);
            }
            Logger.log(key, "onLoadFail no Res", params);
            return copy;
        }

        DDDMonitorData monitorData1 = monitorDataByKey.get(key);
        if (monitorData1 == null) {
            // A fresh copy is used but not stored in the map, so a later failure with the same key
            // copies again.
            monitorData1 = monitorData.copy();
            if (monitorData1 == null) {
                return null;
            }
        }
        monitorData1.loadEnd = now;
        applyDownloadInfo(monitorData1);
        computeCosts(monitorData1);

        params.put("monitorData", monitorData1);
        Logger.log(key, "onLoadFail", params);
        return monitorData1;
    }

    @Nullable
    private DownloadTaskMonitorData getDownloadTaskData(final DDDMonitorData monitorData1) {
        if (monitorData1 == null) {
            return null;
        }
        return CollectionUtils.getLast(monitorData1.downloadTaskData);
    }

    /**
     * Copies the task type, downloaded length and bundle size of the last download attempt onto
     * the load record.
     */
    private void applyDownloadInfo(final DDDMonitorData monitorData1) {
        if (monitorData1 == null) {
            return;
        }

        final DownloadTaskMonitorData downloadTaskData = getDownloadTaskData(monitorData1);
        if (downloadTaskData != null) {
            monitorData1.downloadType = downloadTaskData.taskType;
            monitorData1.downloadLengthForSuccess = downloadTaskData.downloadedLength;
            monitorData1.bundleSize = downloadTaskData.bundleSize;
        }
    }

    /**
     * Both costs run from the first entry's start to the last entry's end, so retries and queue
     * time are included.
     */
    private void computeCosts(final DDDMonitorData monitorData1) {
        if (monitorData1 == null) {
            return;
        }
        final List<RequestData> requestData2 = monitorData1.requestData;
        final RequestData firstReq = CollectionUtils.getFirst(requestData2);
        final RequestData lastReq = CollectionUtils.getLast(requestData2);
        if (firstReq != null && lastReq != null) {
            // For example, a first enqueue at 100 and a last end at 900 give a requestCost of 800.
            monitorData1.requestCost = lastReq.requestEnd - firstReq.requestEnqueued;
        }

        final List<DownloadTaskMonitorData> downloadTaskData2 = monitorData1.downloadTaskData;
        final DownloadTaskMonitorData firstDownload = CollectionUtils.getFirst(downloadTaskData2);
        final DownloadTaskMonitorData lastDownload = CollectionUtils.getLast(downloadTaskData2);
        if (firstDownload != null && lastDownload != null) {
            // For example, a first download enqueue at 1000 and a last task end at 4000 give a
            // downloadTaskCost of 3000.
            monitorData1.downloadTaskCost = lastDownload.downloadTaskEnd - firstDownload.downloadTaskEnqueued;
        }

    }

    @NonNull
    private String exceptionKey(final Exception e) {
        if (e == null) {
            return "";
        }

        String domain = "";
        String detail = "";
        if (e instanceof LoadException) {
            domain = ((LoadException) e).getDomain();
            detail = ((LoadException) e).getDetail();
        }
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(detail)) {
            return "";
        }

        return combineKey(domain, detail);
    }

    /**
     * Plain string concatenation, so a null part becomes the text "null" in the key.
     */
    private String combineKey(final String first, final String second) {
        return first + "-" + second;
    }

    /**
     * The notify helpers dispatch to whatever EventListener the request or task carries, which
     * need not be this class, and do nothing when either is null.
     */
    public static void notifyRequestEnqueued(final BaseLoadRequest request) {
        if (request == null) {
            return;
        }
        final EventListener listener = request.getEventListener();
        if (listener == null) {
            return;
        }
        listener.onRequestEnqueued(request);
    }

    public static void notifyRequestStart(final BaseLoadRequest request) {
        if (request == null) {
            return;
        }
        final EventListener listener = request.getEventListener();
        if (listener == null) {
            return;
        }
        listener.onRequestStart(request);

    }

    public static void notifyRequestEnd(final BaseLoadRequest request) {
        if (request == null) {
            return;
        }
        final EventListener listener = request.getEventListener();
        if (listener == null) {
            return;
        }
        listener.onRequestEnd(request);
    }

    public static void notifyRequestSuccess(final BaseLoadRequest request, final List<ResourceNameVersion> validAssets, final boolean fromCache) {
        if (request == null) {
            return;
        }
        final EventListener listener = request.getEventListener();

        if (listener == null) {
            return;
        }
        // "1" marks a success from cache and "0" a success from the network; onRequestSuccess
        // passes this code on as is_from_cache.
        listener.onRequestSuccess(request, validAssets, fromCache ? "1" : "0");
    }

    public static void notifyPresetResourcesUsed(final BaseLoadRequest request, List<DDResource> validAssets) {
        if (request == null) {
            return;
        }
        final EventListener listener = request.getEventListener();

        if (listener == null) {
            return;
        }

        // With no preset resources the outcome is reported as a failure with code 9 for every
        // requested name-version, using the preset "from" code "2".
        if (CollectionUtils.isEmpty(validAssets)) {
            listener.onRequestFailed(request, request.getRequestedResourceNameVersion(),
                    new LoadException((short) 9, "had not preset resource"), "2");
            return;
        }

        // Null resources are skipped, so the success covers only real entries.
        final List<ResourceNameVersion> s = new ArrayList<>();
        for (DDResource resource : validAssets) {
            if (resource == null) {
                continue;
            }
            s.add(new ResourceNameVersion(resource.getName(), resource.getVersion()));
        }
        listener.onRequestSuccess(request, s, "2");
    }

    public static void notifyLocalNotMatched(final BaseLoadRequest request, Set<String> notMatchedAssets) {
        if (request == null) {
            return;
        }
        final EventListener listener = request.getEventListener();

        if (listener == null) {
            return;
        }

        // Each unmatched asset name is reported with no version, so the failures are identified by
        // name alone.
        List<ResourceNameVersion> s = new ArrayList<>();
        for (String asset : notMatchedAssets) {
            s.add(new ResourceNameVersion(asset, ""));
        }
        listener.onRequestFailed(request, s,
                new LoadException((short) 9, "local not matched"), "1");
    }

    public static void notifyLocalResourcesFailed(final BaseLoadRequest request, List<ResourceNameVersion> validAssets) {
        if (request == null) {
            return;
        }
        final EventListener listener = request.getEventListener();
        if (listener == null) {
            return;
        }

        // The given list is passed as is, with the same code 9 exception and "from" value "1" as
        // notifyLocalNotMatched.
        listener.onRequestFailed(request, validAssets,
                new LoadException((short) 9, "local not matched"), "1");
    }

    public static void notifyRequestFailed(final BaseLoadRequest request, List<ResourceNameVersion> failed, Exception e, final boolean fromNet) {
        if (request == null) {
            return;
        }
        final EventListener listener = request.getEventListener();
        if (listener == null) {
            return;
        }
        // The "from" value is "0" when loaded from the net and "1" otherwise.
        listener.onRequestFailed(request, failed, e, fromNet ? "0" : "1");
    }

    public static void notifyRequestResourceHit(final BaseLoadRequest request, List<DDResource> result) {
        if (request == null) {
            return;
        }
        final EventListener listener = request.getEventListener();
        if (listener == null) {
            return;
        }
        listener.onRequestResourceHit(request, result);
    }

    public static void notifyDownloadTaskEnqueued(final DownloadTask task) {
        if (task == null) {
            return;
        }
        final EventListener listener = task.getEventListener();
        if (listener == null) {
            return;
        }
        listener.onDownloadTaskEnqueued(task);
    }

    /**
     * The flag is taken from LoadConfig.dddMetricsEnabled at construction and does not change
     * afterwards.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * True only for an instance of this class built while metrics were enabled;
     * reportVisitCallback uses it so that other listeners never trigger reports.
     */
    public static boolean isDddListener(final EventListener eventListener) {
        if (eventListener instanceof DDDMetricsEventListener) {
            return ((DDDMetricsEventListener) eventListener).isEnabled();
        }
        return false;
    }

    /**
     * Sends one DDDBundleRequestEnqueued metric for each non-null requested name-version, all with
     * the same cost; nothing is sent unless both stamps are positive.
     */
    private void reportRequestEnqueued(@NonNull final BaseLoadRequest request, @NonNull final RequestData requestData) {
        if (requestData.requestEnqueued > 0L && requestData.requestStart > 0L) {
            final long cost = requestData.requestStart - requestData.requestEnqueued;
            for (final ResourceNameVersion r : request.getRequestedResourceNameVersion()) {
                if (r == null) {
                    continue;
                }
                Map<String, String> mergedParams = null;
                if (LoadConfig.extraParamsEnabled) {
                    final Map<String, String> params = getExtraReportParams(request);
                    mergedParams = params;
                }
                MetricsReporter.getInstance().report(request.getBusiness(), r.getName(), r.getVersion(),
                        "DDDBundleRequestEnqueued", cost, mergedParams);
            }
        }
    }

    /**
     * Sends the DDDBundleRequest metric with mode, is_from_cache, error_code and success params,
     * plus errStr only when it is not empty.
     */
    private void reportRequest(final DDLoadStrategy strategy, final String business, final String name, final String version,
                               @NonNull final RequestData requestData,
                               final String result, final String error, final boolean success, final String errStr,
                               final Map<String, String> extraParams) {
        if (requestData.requestStart > 0L && requestData.requestEnd > 0L) {
            final Map<String, String> params = new HashMap<>();
            params.put("mode", strategy.name());
            params.put("is_from_cache", result);
            params.put("error_code", error);
            params.put("success", success ? "1" : "0");
            if (!TextUtils.isEmpty(errStr)) {
                params.put("errStr", errStr);
            }
            // Time from start to end in milliseconds: a start at 2000 and an end at 2600 give 600.
            final long cost = requestData.requestEnd - requestData.requestStart;
            Map<String, String> mergedParams = params;
            // Extras are merged only when enabled; callers already pass null extras when the flag
            // is off.
            if (LoadConfig.extraParamsEnabled) {
                mergedParams = MetricsReporter.mergeParams(params, extraParams);
            }
            MetricsReporter.getInstance().report(business, name, version, "DDDBundleRequest", cost, mergedParams);
        }
    }

    /**
     * Unlike the request report, the duration is sent without any positivity check.
     */
    private void reportMd5Check(final String business, final String name, final String version, final String type,
                                final long durationForResultCalc, final boolean success, final Map<String, String> extraParams) {
        final Map<String, String> params = new HashMap<>();
        params.put("md5_check_type", type);
        params.put("success", success ? "1" : "0");
        Map<String, String> mergedParams = params;
        if (LoadConfig.extraParamsEnabled) {
            mergedParams = MetricsReporter.mergeParams(params, extraParams);
        }
        MetricsReporter.getInstance().report(business, name, version, "DDDBundleMd5Check", durationForResultCalc, mergedParams);
    }

    /**
     * Static so that callers can report without holding this class; it returns early unless
     * isDddListener approves the listener, then sends the callback execution cost as a param and
     * the result-calculation time as the value.
     */
    public static void reportVisitCallback(final EventListener eventListener, final DDLoadStrategy strategy,
                                           final String business, final String name, final String version,
                                           final long durationForResultCalc,
                                           final long durationForCallbackExec,
                                           final Map<String, String> extraParams) {
        if (!isDddListener(eventListener)) {
            return;
        }

        final Map<String, String> params = new HashMap<>();
        params.put("mode", strategy.name());
        params.put("callbackExecCost", String.valueOf(durationForCallbackExec));
        Map<String, String> mergedParams = params;
        if (LoadConfig.extraParamsEnabled) {
            mergedParams = MetricsReporter.mergeParams(params, extraParams);
        }
        MetricsReporter.getInstance().report(business, name, version,
                "DDDBundleVisitCallback", durationForResultCalc, mergedParams);
    }

    // Maps a download task type to the md5 check type code that is reported.
    private static String taskTypeCode(final String type, final boolean downloadFileCheck) {
        final int code;
        // The type must be non-null, because a switch on a null String throws
        // NullPointerException. Full downloads always give "0", while xzip, diff and br give an
        // odd code for the download-file check and the next even code for the final check. Preload
        // variants share the same codes, and unknown types give "-1".
        switch (type) {
            case "full":
            case "preloadFull":
                code = 0;
                break;
            case "xzip":
            case "preloadXzip":
                code = downloadFileCheck ? 1 : 2;
                break;
            case "diff":
            case "preloadDiff":
                code = downloadFileCheck ? 3 : 4;
                break;
            case "br":
            case "preloadBr":
                code = downloadFileCheck ? 5 : 6;
                break;
            default:
                code = -1;
                break;
        }
        return String.valueOf(code);
    }

}
