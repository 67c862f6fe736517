/*
 * Prepares engine config and asks the BasePresenter to inject the business package for the launch.
 * When request prefetch applies, it puts app-level business info and any after-T3 preload strategy
 * into the EngineConfigModule. It then adds the meta info's advance build config unless that step
 * is rolled back. The scene comes from PathCheckTask or SetLaunchPathTask, depending on a config
 * switch. The result completes when the presenter reports a download start or success; a finished
 * callback alone completes nothing.
 */
package com.meituan.msc.modules.launch;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.msc.common.support.lang.util.async.AsyncResult;
import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.common.task.base.AsyncTask;
import com.meituan.msc.common.task.manager.TaskRunner;
import com.meituan.msc.jse.bridge.ConversionUtil;
import com.meituan.msc.modules.app.exception.AttachmentInfo;
import com.meituan.msc.modules.engine.EngineConfigModule;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.engine.requestPrefetch.PrefetchTask;
import com.meituan.msc.modules.page.render.webview.MSCWebViewRenderer;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.BasePresenter;
import com.meituan.msc.modules.update.PackageDownloadCallback;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1.注入业务包预取相关数据
 * 2.注入metaInfo配置
 * 3.加载业务包
 */
public class InjectBuzPackageTask extends AsyncTask<Void> {
    private final MSCEngine engine;

    public InjectBuzPackageTask(@NonNull MSCEngine engine) {
        super("InjectBuzPkgTask");
        this.engine = engine;
    }

    @Override
    public AsyncResult<Void> executeAsync(TaskRunner taskRunner) {
        // 下载业务包
        final AsyncResult<Void> result = new AsyncResult<>();

        // Only launches for which PrefetchTask says to prefetch get "__bizInfo", e.g.
        // {"backgroundFetchDataLevel":"app"}.
        if (PrefetchTask.shouldPrefetch(engine.getAppModule(), engine.getLaunchParams())) {
            JSONObject object = new JSONObject();
            try {
                // APP级别预拉取
                object.put("backgroundFetchDataLevel", "app");
                String mtAfterT3PreloadStrategy = engine.getAfterT3PreloadStrategy();
                if (!TextUtils.isEmpty(mtAfterT3PreloadStrategy)) {
                    // The single quotes store the value as a quoted literal, e.g. a strategy abc
                    // is stored as 'abc'.
                    engine.getModule(EngineConfigModule.class)
                            .putConfig("__mtAfterT3PreloadStrategy", "'" + mtAfterT3PreloadStrategy + "'");
                }
                engine.getModule(EngineConfigModule.class).putConfig("__bizInfo", object.toString());
            } catch (JSONException e) {
                MSCLogger.e(e);
            }
        }

        // 加载小程序的metaInfo的AdvanceBuildConfig配置
        injectMetaInfoConfig();

        // 调用加载业务包接口
        String pkgScene = null;
        if (MSCConfig.enablePathCheck()) {
            // The path string returned by the path task is used as the scene for injection.
            pkgScene = taskRunner.executeTask(PathCheckTask.class);
        } else {
            pkgScene = taskRunner.executeTask(SetLaunchPathTask.class);
        }
        engine.getModule(BasePresenter.class).injectBuzPackage(pkgScene, new PackageDownloadCallback() {
            @Override
            public void onDownloadSuccess(PackageInfoWrapper updateInfo, String basePkgVersion,
                                          AttachmentInfo attachmentInfo) {
                result.setResult(null);
            }

            @Override
            public void onDownloadStart() {
                // Completing on start lets the launch continue without waiting for the download to
                // finish.
                result.setResult(null);
            }

            @Override
            public void onDownloadFinished(PackageInfoWrapper updateInfo, boolean isSuccess) {

            }
        });
        return result;
    }

    /**
     * Skipped when the rollback flag is set or when the meta info or its advance build config is
     * missing. Otherwise the config is wrapped in MetaInfoConfig, converted to JSON and stored
     * under "APP_METADATA".
     */
    private void injectMetaInfoConfig() {
        if (MSCHornRollbackConfig.getConfig().rollbackInjectAdvanceBuildConfig) {
            MSCLogger.d("InjectBuzPkgTask", "injectMetaInfoConfig rollback");
            return;
        }
        AppInfo appInfo2 = engine.getAppModule().getMetaInfo();
        if (appInfo2 == null) {
            MSCLogger.d("InjectBuzPkgTask", "injectMetaInfoConfig metaInfo is null");
            return;
        }
        MSCAppMetaInfo.AdvanceBuildConfig advanceBuildConfig = appInfo2.getAdvanceBuildConfig();
        if (advanceBuildConfig == null) {
            MSCLogger.d("InjectBuzPkgTask", "injectMetaInfoConfig advanceBuildConfig is null");
            return;
        }
        String json = ConversionUtil.toJsonString(new MSCWebViewRenderer.MetaInfoConfig(advanceBuildConfig));
        engine.getModule(EngineConfigModule.class).putConfig("APP_METADATA", json);
    }
}
