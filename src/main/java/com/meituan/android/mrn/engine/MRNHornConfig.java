/*
 * Holds three static settings, useFakeApp, useLogger and createBetweenTime, that are filled from
 * the Horn key mrn_fakeapp. init must run first: it initializes Horn, registers the callback and
 * then initializes MRNMonitor. Until a callback arrives, the getters return the defaults true,
 * false and 60000. Each callback resets all three to these defaults and then applies the JSON
 * content parsed with Gson.
 */
package com.meituan.android.mrn.engine;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.mrn.monitor.MRNLogger;
import com.meituan.android.mrn.monitor.MRNMonitor;

public class MRNHornConfig {
    private static boolean useFakeApp = true;
    private static boolean useLogger = false;
    private static int createBetweenTime = 60 * 1000; // 1分钟
    private static Gson gson = new Gson();

    public static void init(Context context) {
        Horn.init(context);
        Horn.register("mrn_fakeapp", new HornCallback() {
            @Override
            public void onChanged(boolean hornSwitch, String content) {
                // Resetting first means a switched-off or empty config restores the defaults
                // instead of keeping an earlier config.
                useFakeApp = true;
                useLogger = false;
                createBetweenTime = 60 * 1000;
                if (!hornSwitch || TextUtils.isEmpty(content)) {
                    return;
                }
                try {
                    MRNLogger.log("MRNLogan", "mrn_fakeapp_hornresult:" + content);
                    // Gson fills Config by field name, so the JSON keys must be fakeapp, uselogger
                    // and createBetweenTime. A missing key gives false or 0, not the default:
                    // {"fakeapp":false} sets createBetweenTime to 0.
                    Config config = gson.fromJson(content, Config.class);
                    if (config != null) {
                        useFakeApp = config.useFakeApp();
                        useLogger = config.useLogger();
                        createBetweenTime = config.getCreateBetweenTime();
                    }
                } catch (Throwable tr) {
                    // A parse failure is only logged, which leaves the defaults set by the reset
                    // above.
                    MRNLogger.logError("mrn.horn.mrn_fakeapp", tr);
                }
            }
        });
        MRNMonitor.init();
    }

    public static boolean getUseFakeApp() {
        return useFakeApp;
    }

    public static boolean getUseLogger() {
        return useLogger;
    }

    public static int getCreateBetweenTime() {
        return createBetweenTime;
    }


    @Keep
    private static class Config {
        private boolean fakeapp;
        private boolean uselogger;
        private int createBetweenTime;

        public int getCreateBetweenTime() {
            return createBetweenTime;
        }

        public boolean useFakeApp() {
            return fakeapp;
        }

        public boolean useLogger() {
            return uselogger;
        }
    }
}
