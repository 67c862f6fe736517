package com.meituan.msc.modules.update.callback;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfoRequest;
import com.meituan.android.mercury.msc.adaptor.callback.MainPackageCallback;
import com.meituan.android.mercury.msc.adaptor.core.LoadError;
import com.meituan.android.mercury.msc.adaptor.core.MainPackageFetcher;
import com.meituan.met.mercury.load.bean.ExtraParamsBean;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.dev.aop.AutomatorAop;
import com.meituan.msc.modules.app.exception.AttachmentInfo;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msc.modules.update.bean.CheckUpdateParams;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Asks the package service for the newest version of a mini-program and fetches its main package;
 * the meta info got is kept per app id, so {@link #getMetaInfo} answers from it until
 * {@link #reset()}. A check's own URL replaces the service address for that check.
 */
public class UpdateManager {

    private static final String TAG = "MSCUpdateManager";
    /**
     * Error code of a check that found no usable version of the mini-program.
     */
    public static final int ERROR_META_INFO = 106000;
    public static final int ERROR_DOWNLOAD = 107000;

    private static final UpdateManager INSTANCE = new UpdateManager();

    /**
     * Set when a main package pre-download was skipped because a page was launching.
     */
    public static volatile boolean preDownloadCancelled;
    /**
     * Why the last main package pre-download was skipped.
     */
    public static volatile String cancelReason;

    private final Map<String, AppInfo> metaInfoCache = new ConcurrentHashMap<>();
    private volatile List<ExtraParamsBean> extraParams;

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    /**
     * The service address meta info is asked at.
     */
    public String getCheckUpdateUrl() {
        return System.getProperty(MainPackageFetcher.SERVER_SETTING, "https://ddd.example");
    }

    /**
     * The request settings of a check: the extra parameters given through {@link #triggerUpdate}.
     */
    public MSCMetaInfoRequest getConfig() {
        MSCMetaInfoRequest request = new MSCMetaInfoRequest();
        request.extraParams = extraParams;
        return request;
    }

    /**
     * Extra query parameters for the checks from now on; the list is read at each check.
     */
    public void triggerUpdate(List<ExtraParamsBean> extraParams) {
        this.extraParams = extraParams;
        for (String appId : metaInfoCache.keySet()) {
            checkUpdate(new CheckUpdateParams(appId, 2), null);
        }
    }

    /**
     * Forgets the meta info kept so far.
     */
    public void reset() {
        metaInfoCache.clear();
    }

    @Nullable
    public AppInfo getCachedMetaInfo(String appId) {
        return metaInfoCache.get(appId);
    }

    /**
     * The kept meta info of the app when there is one, else what a check brings.
     */
    public void getMetaInfo(CheckUpdateParams params, final UpdateCallback<AppInfo> callback) {
        AppInfo cached = metaInfoCache.get(params.appId);
        if (cached != null && TextUtils.isEmpty(params.checkUpdateUrl)) {
            callback.onResult(cached);
            return;
        }
        checkUpdate(params, callback);
    }

    /**
     * Asks for the newest version and fetches its main package; the callback hears on the fetch
     * thread.
     */
    public void checkUpdate(final CheckUpdateParams params, @Nullable final UpdateCallback<AppInfo> callback) {
        MSCMetaInfoRequest request = getConfig();
        if (com.meituan.msc.modules.update.UpdateManager.isMockEnabled()) {
            AutomatorAop.checkUpdate(this, params, callback);
        }
        if (!TextUtils.isEmpty(params.mockUrl)) {
            request.metaInfoTestUrl = params.mockUrl;
        } else if (!TextUtils.isEmpty(params.checkUpdateUrl)) {
            request.metaInfoTestUrl = params.checkUpdateUrl;
        }
        MainPackageFetcher.fetch(params.appId, "checkUpdate", true, request, new MainPackageCallback() {
            @Override
            public void onSuccess(@Nullable MSCMetaInfo metaInfo, @Nullable DDResource resource) {
                if (metaInfo == null || metaInfo.getMscApps() == null || metaInfo.getMscApps().isEmpty()) {
                    fail(params.appId, new AttachmentInfo(ERROR_META_INFO, "no meta info for " + params.appId), callback);
                    return;
                }
                AppInfo appInfo = new AppInfo(metaInfo.getMscApps().get(0));
                metaInfoCache.put(params.appId, appInfo);
                MSCLogger.i(TAG, "checked", params.appId, appInfo.getVersion());
                if (callback != null) {
                    callback.onResult(appInfo);
                }
            }

            @Override
            public void onFail(int code, @Nullable LoadError error) {
                int errorCode = code == MainPackageFetcher.FAIL_DOWNLOAD ? ERROR_DOWNLOAD : ERROR_META_INFO;
                fail(params.appId, new AttachmentInfo(errorCode, error != null ? error.getMessage() : "check failed", error), callback);
            }
        });
    }

    private static void fail(String appId, AttachmentInfo info, @Nullable UpdateCallback<AppInfo> callback) {
        MSCLogger.w(TAG, "check failed", appId, info.getMessage());
        if (callback != null) {
            callback.onResultWithInfo(appId, info);
        }
    }
}
