/*
 * Collects engine-level metrics and forwards report events. Events go through the reporter of the
 * engine's current page when a page is open, and otherwise through the base EventReporter. The
 * reporter holds only a weak reference to its engine, so once the engine is collected every getter
 * and routing step falls back to "unknown", null, false or the base path. Load-error and
 * code-cache counters, start and end times, bundle type and a map of named timestamps are kept as
 * plain state for other code to read back. Load-error reports pass their code through
 * mapErrorCode, which can rewrite it from the message text, and are also recorded per engine in
 * LoadErrorRecorder.
 */
package com.meituan.msc.modules.engine;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.dio.file.DioFile;
import com.meituan.metrics.MetricsRuntime;
import com.meituan.msc.common.report.ReportEvent;
import com.meituan.msc.common.utils.KeyedMap;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.jse.bridge.LoadJSCodeCacheCallback;
import com.meituan.msc.modules.app.exception.AttachmentInfo;
import com.meituan.msc.modules.container.LoadErrorRecorder;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.page.render.PageHolder;
import com.meituan.msc.modules.reporter.EventReporter;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.reporter.ReportCommonParams;
import com.meituan.msc.modules.service.codecache.LoadStatusCounter;
import com.meituan.msc.modules.update.UpdateManager2;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EngineReporter extends EventReporter {
    /**
     * Counts files that failed to load, bumped by addLoadError and addLoadErrors and read through
     * getLoadErrorCount; nothing here resets it.
     */
    private int loadErrorCount = 0;
    /**
     * Tallies code-cache load outcomes by status as onCodeCacheLoaded is called; the file name
     * passed there is not used.
     */
    private LoadStatusCounter codeCache = new LoadStatusCounter();

    private long startTime = 0L;
    private long endTime = 0L;

    private static final String BUNDLE_TYPE_UNKNOWN = "unknown";
    /**
     * Starts as "unknown", but setBundleType maps a null argument to "base", so after any set call
     * it holds "unknown" only if that exact string was passed.
     */
    private String bundleType = BUNDLE_TYPE_UNKNOWN;

    /**
     * Weak so the reporter does not keep its engine alive; every use must handle get() returning
     * null.
     */
    private final WeakReference<MSCEngine> engineRef;
    /**
     * Named timestamps in milliseconds, filled by markTime and markTimeNow and handed out as the
     * live map by getTimeMap.
     */
    private final ConcurrentHashMap<String, Long> timeMap = new KeyedMap<>();

    public static EngineReporter create(MSCEngine engine) {
        EngineReporter reporter = new EngineReporter(ReportCommonParams.create(engine), engine);
        // A Long found under the environment tag "T2" is copied into the time map at creation; any
        // other type or a missing tag is ignored.
        Object t2 = MSCEnvHelper.getTag("T2");
        if (t2 instanceof Long) {
            reporter.markTime("T2", (Long) t2);
        }
        return reporter;
    }

    private EngineReporter(ReportCommonParams params, MSCEngine engine) {
        super(params);

        engineRef = new WeakReference<>(engine);
    }

    @Override
    public void report(JSONObject data, @Nullable MSCEngine engine) {
        // Read once, so the whole method works on a single engine instance even if the reference
        // is cleared meanwhile.
        MSCEngine targetEngine = engineRef.get();
        // Tags the event with from="fe" unless the caller already set a "from" value; a null data
        // object skips this step.
        if (data != null && !data.has("from")) {
            try {
                data.put("from", "fe");
            } catch (JSONException e) {
                MSCLogger.error("MSCReporter", e, "AddFromParam");
            }
        }

        // With the engine gone there is no package info or page to consult, so the event goes
        // straight to the base reporter.
        if (targetEngine == null) {
            super.report(data, targetEngine);
            return;
        }

        appendPackageInfo(targetEngine, data);
        // The page reporter takes precedence so the event carries page context; the base reporter
        // is only the fallback when no page is current.
        PageHolder pageHolder = findPageHolder(targetEngine);
        if (pageHolder != null) {
            pageHolder.report(data, targetEngine);
        } else {
            super.report(data, targetEngine);
        }
    }

    /**
     * Main-package flags are written only when the update manager has meta info and a main package
     * wrapper, and base-package flags only when a base wrapper exists. The destroyed flag is
     * written whenever an update manager exists. A JSONException stops the remaining puts, but
     * keys already written stay in data.
     */
    private void appendPackageInfo(@NonNull MSCEngine engine, JSONObject data) {
        UpdateManager2 um = engine.getUpdateManager();
        if (um == null) {
            return;
        }
        try {
            if (um.getMetaInfo() != null) {
                PackageInfoWrapper packageInfoWrapper = um.getMainPackageWrapper();
                if (packageInfoWrapper != null) {
                    data.put("isDeletedMainPackage", packageInfoWrapper.deleted);
                    data.put("isMainPackageFromNet", packageInfoWrapper.isFromNet());
                    data.put("preCheckMainPackageFileExist", packageInfoWrapper.isPreCheckFileExist());
                    data.put("preCheckMainPackageIsMd5Same", packageInfoWrapper.isPreCheckMd5Same());
                }
            }
            PackageInfoWrapper baseWrapper = um.getBasePackageWrapper();
            if (baseWrapper != null) {
                data.put("isDeletedBasePackage", baseWrapper.deleted);
                data.put("isBasePackageFromNet", baseWrapper.isFromNet());
                data.put("preCheckBasePackageFileExist", baseWrapper.isPreCheckFileExist());
                data.put("preCheckBasePackageIsMd5Same", baseWrapper.isPreCheckMd5Same());
            }
            String afterT3Preload = engine.getAfterT3PreloadStrategy();
            // A null or empty strategy is skipped, so the key is absent rather than blank.
            if (!TextUtils.isEmpty(afterT3Preload)) {
                data.put("afterT3PreloadStrategy", afterT3Preload);
            }
            data.put("isRuntimeDestroy", engine.destroyed);
        } catch (JSONException e) {
            MSCLogger.error("MSCReporter", e, "appendDeletePackageTag");
        }
    }

    @Override
    public void reportByType(JSONObject data, String type) {
        // Unlike report, this path adds neither the "from" tag nor package info; it only chooses
        // between the page reporter and the base reporter.
        MSCEngine targetEngine = engineRef.get();
        if (targetEngine == null) {
            super.reportByType(data, type);
            return;
        }

        PageHolder pageHolder = findPageHolder(targetEngine);
        if (pageHolder != null) {
            pageHolder.reportByType(data, type);
        } else {
            super.reportByType(data, type);
        }
    }

    /**
     * Sends a leak event tagged with a fresh UUID and keeps a first report ID, a latest report ID
     * and a running count in the metrics runtime's "koom" biz tags. Example: the first call stores
     * firstLeakReportID and count "1"; a later call that finds a stored count of "1" stores
     * latestLeakReportID and count "2".
     */
    public void reportMemoryLeak(String leakType) {
        ReportEvent event = createEvent("msc.runtime.memory.leak.count");
        String base64RandomStr = UUID.randomUUID().toString();
        event.tag("leakType", leakType).tag("leakReportID", base64RandomStr);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("isMSCRuntimeLeak", "true");
        String firstLeakReportID = (String) MetricsRuntime.getInstance().getBizTags().get("bizTag-koom-firstLeakReportID");
        int leakReportCount = 1;
        // A missing first ID is taken to mean this is the first leak report, so the count starts
        // at 1.
        if (firstLeakReportID == null) {
            hashMap.put("firstLeakReportID", base64RandomStr);
        } else {
            hashMap.put("latestLeakReportID", base64RandomStr);
            leakReportCount += Integer.parseInt((String) MetricsRuntime.getInstance().getBizTags().get("bizTag-koom-leakReportCount"));
        }
        hashMap.put("leakReportCount", Integer.toString(leakReportCount));
        MetricsRuntime.getInstance().addBizTags("koom", hashMap);

        event.sendImmediately();
    }

    public void reportNativeMessage(String errorMessage) {
        // Nothing is sent unless a report config exists and is enabled; an empty or null message
        // is also dropped.
        if (getReportConfig() != null && getReportConfig().isEnabled()) {
            if (TextUtils.isEmpty(errorMessage)) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("message", errorMessage);
                jsonObject.put("isFatal", false);
                jsonObject.put("isNativeError", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Goes through reportByType, so the current page's reporter is used when a page is
            // open.
            reportByType(jsonObject, "msc.render.native.uicmd.message.count");
        }
    }

    public void reportLoadFail(AttachmentInfo info) {
        // A null info reports a null message and error code -1; here the code is sent as is,
        // without mapErrorCode.
        newEvent("msc.app.load.fail")
                .tag("errorMessage", info != null ? info.getMessage() : null)
                .tag("errorCode", info != null ? info.getErrorCode() : -1).send();
    }

    public void addLoadError(DioFile file) {
        if (file == null) return;
        loadErrorCount++;
    }

    public void addLoadErrors(Collection<DioFile> files) {
        if (files == null) return;
        // Adds the collection size, so duplicate entries each count once; a null collection is
        // ignored.
        loadErrorCount += files.size();
    }

    /**
     * Does nothing when the engine is null or returns no reporter.
     */
    public static void addLoadErrorTo(MSCEngine engine, DioFile file) {
        EngineReporter reporter = getReporter(engine);
        if (reporter != null) {
            reporter.addLoadError(file);
        }
    }

    public static void addLoadErrorsTo(MSCEngine engine, Collection<DioFile> files) {
        EngineReporter reporter = getReporter(engine);
        if (reporter != null) {
            reporter.addLoadErrors(files);
        }
    }

    public void onCodeCacheLoaded(String fileName, LoadJSCodeCacheCallback.LoadStatus status) {
        codeCache.increment(status);
    }

    /**
     * The reporter of the page in front of the engine; null when no page is open.
     */
    @Nullable
    private static PageHolder findPageHolder(@NonNull MSCEngine engine) {
        MSCPage page = engine.getCurrentPage();
        return page != null ? page.getPageHolder() : null;
    }

    public static EngineReporter getReporter(MSCEngine engine) {
        return engine != null ? engine.getEngineReporter() : null;
    }

    public LoadStatusCounter getCodeCache() {
        return codeCache;
    }

    public int getLoadErrorCount() {
        return loadErrorCount;
    }

    public String getAppId() {
        if (engineRef == null) {
            return "unknown";
        }
        MSCEngine out = engineRef.get();
        if (out == null) {
            return "unknown";
        }

        return out.appId;
    }

    public String getAppVersion() {
        if (engineRef == null) {
            return "unknown";
        }
        MSCEngine out = engineRef.get();
        if (out == null) {
            return "unknown";
        }

        return out.appVersion;
    }

    public String getPath() {
        // Uses the same collected-engine fallback as getAppId, returning "unknown".
        MSCEngine out = getRuntime();
        if (out == null) {
            return "unknown";
        }

        return out.path;
    }

    @Nullable
    private MSCEngine getRuntime() {
        if (engineRef == null) {
            return null;
        }
        return engineRef.get();
    }

    public long getStartTime() {
        return this.startTime;
    }

    public EngineReporter setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public EngineReporter setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public String getBundleType() {
        return this.bundleType;
    }

    public EngineReporter setBundleType(String bundleType) {
        // A null argument becomes "base", not the initial "unknown".
        this.bundleType = bundleType == null ? "base" : bundleType;
        return this;
    }

    public boolean isReady() {
        // Returns false once the engine is collected; otherwise the engine decides.
        MSCEngine out = getRuntime();
        if (out == null) {
            return false;
        }

        return out.isReady();
    }

    public void reportUrlPortal(String fromUrl, String toUrl) {
        createEvent("msc.webview.component.url.portal")
                .tag("from_url", fromUrl)
                .tag("to_url", toUrl).send();
    }

    @Deprecated
    public void reportError(int errCode, Throwable throwable) {
        // A null throwable reports an empty message, which matches no mapping rule, so the code is
        // kept.
        String errorMessage = throwable == null ? "" : throwable.toString();
        // Deprecated variants pass a null isLaunched, so their events carry no isLaunched tag.
        reportLoadError(null, errCode, errorMessage);
    }

    @Deprecated
    public void reportErrorMessage(int errCode, String errorMessage) {
        reportLoadError(null, errCode, errorMessage);
    }

    public void reportError(boolean isLaunched, int errCode, Throwable throwable) {
        reportErrorWithLaunch(isLaunched, errCode, throwable);
    }

    public void reportErrorWithLaunch(boolean isLaunched, int errCode, Throwable throwable) {
        String errorMessage = throwable == null ? "" : throwable.toString();
        reportLoadError(isLaunched, errCode, errorMessage);
    }

    public void reportErrorMessageWithLaunch(boolean isLaunched, int errCode, String errorMessage) {
        reportLoadError(isLaunched, errCode, errorMessage);
    }

    private void reportLoadError(Boolean isLaunched, int errCode, String errorMessage) {
        ReportEvent event = createEvent("msc.load.error.count");
        // isLaunched is boxed so null can mean "not known" and leave the tag out.
        if (isLaunched != null) {
            event.tag("isLaunched", isLaunched);
        }
        // The event carries the code after message-based mapping, while the recorder below
        // receives the raw errCode.
        event.tag("errorCode", mapErrorCode(errCode, errorMessage))
                .tag("errorMessage", errorMessage).send();

        MSCEngine got = getRuntime();
        if (got != null) {
            // Recorded only while the engine is reachable, keyed by the engine's record key.
            LoadErrorRecorder.getInstance().addErrorCode(got.getRecordKey(), errCode);
        }
    }

    public static int getErrorCode(AttachmentInfo info) {
        // With the rollbackErrorCodeFix flag on, the raw code is returned, or -1 for null info,
        // with no message mapping.
        if (MSCHornRollbackConfig.getConfig().rollbackErrorCodeFix) {
            return info != null ? info.getErrorCode() : -1;
        }
        if (info == null) {
            return -1;
        }

        String messageString = info.getMessage();
        int errorCode = info.getErrorCode();
        return mapErrorCode(errorCode, messageString);
    }

    public static int mapErrorCode(int errorCode, String errorMessage) {
        if (MSCHornRollbackConfig.getConfig().rollbackErrorCodeFix) {
            return errorCode;
        }

        // A null message keeps the code unchanged.
        if (null == errorMessage) {
            return errorCode;
        }

        // Rules are case-sensitive substring checks, and the first match wins. Example: the
        // message "OOM: task is nonexistent" yields 112003, because "OOM" is checked first.
        if (errorMessage.contains("OOM")) {
            return 112003;
        }

        if (errorMessage.contains("checkUpdate mscApps is empty")) {
            return 106998;
        }

        if (errorMessage.contains("task is nonexistent")) {
            return 112004;
        }

        return errorCode;
    }

    @Nullable
    public Boolean getDevMode() {
        if (engineRef == null) {
            return null;
        }
        MSCEngine out = engineRef.get();
        if (out == null) {
            return null;
        }
        return out.getDevMode();
    }


    // region performance report
    public void markTimeNow(String timeKey) {
        // Wall-clock milliseconds; marking the same key again overwrites the earlier value.
        long now = System.currentTimeMillis();
        MSCLogger.debug("MMPStatics", "key: " + timeKey + " time:" + now);
        timeMap.put(timeKey, now);
    }

    public void markTime(String timeKey, long time) {
        MSCLogger.debug("MMPStatics", "key: " + timeKey + " time:" + time);
        timeMap.put(timeKey, time);
    }

    public ConcurrentHashMap<String, Long> getTimeMap() {
        return timeMap;
    }

    public long getLaunchTime() {
        // Returns 0 when "Launch" has not been marked.
        long result = 0L;
        Long time = timeMap.get("Launch");
        if (time != null) {
            result = time;
        }
        return result;
    }
    // endregion

    public void reportWebViewCreatedAfterDestroy() {
        createEvent("msc.webview.create.after.destroy.count").send();
    }
}
