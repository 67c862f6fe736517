/*
 * Initialises three metrics libraries at startup with one shared app identity. Babel and MetricX
 * each get an anonymous config returning the app name, token, build version 340, installed version
 * name, device identifier, apk hash and channel, and MetricX also gets the version code and user
 * id. MetricsManager gets a provider whose extra JSON has the same keys as the blob
 * CrashReporterInit builds.
 */
package com.meituan.banma.starfire.metrics;

import android.content.Context;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.babel.BabelConfig;
import com.meituan.android.common.metricx.MetricX;
import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.jshandler.h5.SaveUserInfoHandler;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.utility.PrefsStore;
import com.meituan.banma.starfire.utility.ProcessUtils;
import com.meituan.metrics.config.MetricsExtraProvider;
import com.meituan.metrics.MetricsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MetricsInit {

    public static void initMetrics(Context context) {
        // A null context skips all three registrations.
        if (context == null) {
            return;
        }
        // 初始化babel
        Babel.init(context, new BabelConfig() {
            @Override
            public String getUuid() {
                return AppInfo.getDeviceIdentifier();
            }

            @Override
            public String getAppName() {
                return "banma_starfire_android";
            }

            @Override
            public String getToken() {
                return "YOUR_APP_TOKEN";
            }

            @Override
            public String getBuildVersion() {
                // Build version and version code are both 340: a string here and in MetricX, and a
                // long in getVersionCode. Keep them equal.
                return String.valueOf(340);
            }

            @Override
            public String getAppVersion() {
                // May be empty; unlike CrashReporterInit.j(), there is no fallback to appVersion.
                return AppInfo.installedVersionName;
            }

            @Override
            public String getApkHash() {
                return "333";
            }

            @Override
            public String getChannel() {
                return "MTWM";
            }
        });
        // 注册 MetricX Environment
        MetricX.getInstance().setAppEnvironment(new MetricX.AppEnvironment() {
            @Override
            public String getAppName() {
                return "banma_starfire_android";
            }

            @Override
            public String getToken() {
                return "YOUR_APP_TOKEN";
            }

            @Override
            public long getVersionCode() {
                return 340L;
            }

            @Override
            public String getBuildVersion() {
                return String.valueOf(340);
            }

            @Override
            public String getAppVersion() {
                return AppInfo.installedVersionName;
            }

            @Override
            public String getUuid() {
                return AppInfo.getDeviceIdentifier();
            }

            @Override
            public String getUserId() {
                // Read on each call, so it reflects whatever user id is stored at that moment.
                return String.valueOf(SaveUserInfoHandler.getUserId());
            }

            @Override
            public String getApkHash() {
                return "333";
            }

            @Override
            public String getChannel() {
                return "MTWM";
            }
        });

        MetricsManager.getInstance().init(context, new MetricsExtraProvider() {
            @Override
            public String getExtraJson() {

                // Built fresh on every call from the current process suffix, user id and push
                // token. A failed put is logged and the partial object is returned.
                JSONObject object = new JSONObject();
                try {
                    object.put("process", ProcessUtils.getProcessSuffix(MainApplication.instance));
                    object.put("bmUserId", SaveUserInfoHandler.getUserId());
                    object.put("pushToken", PrefsStore.getPushToken());
                } catch (JSONException e) {
                    Logger.info("MetricsInit", "getCrashOption exception: " + e.getMessage());
                }
                return object.toString();
            }
        });
    }

}
