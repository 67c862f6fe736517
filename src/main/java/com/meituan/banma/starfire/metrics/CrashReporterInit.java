/*
 * Registers two anonymous callbacks with the object returned by c_2.c(). The d_2 implementation
 * supplies fixed strings, version and device identifiers, the process name and user id, and a JSON
 * extra blob. It also supplies an l built from its own c() and k(), and a new
 * CustomCrashReportStrategy. The a_2 callback receives a string and a boolean and logs the string.
 * It calls MrnDegradeHelper.setDegradeDisabled(true) when isMrnCrash matches, then bumps the daily
 * crash count that CustomCrashReportStrategy reads.
 */
package com.meituan.banma.starfire.metrics;

import android.app.Application;
import android.text.TextUtils;

import com.meituan.a.a_2;
import com.meituan.a.c_2;
import com.meituan.a.d_2;
import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.jshandler.h5.SaveUserInfoHandler;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.mrn.degrade.MrnDegradeHelper;
import com.meituan.banma.starfire.utility.PrefsStore;
import com.meituan.banma.starfire.utility.ProcessUtils;
import com.meituan.snare.l;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashReporterInit {

    public static void initCrashReporter(final Application application) {
        // 初始化crash reporter
        c_2.c().a(application, new d_2() {

            @Override
            public String a() {
                // The same token, app name, channel and hash literals appear in MetricsInit;
                // change them together.
                return "YOUR_APP_TOKEN";
            }

            @Override
            public String b() {
                return "banma_starfire_android";
            }

            @Override
            public String c() {
                return AppInfo.installedVersionName;
            }

            @Override
            public String d() {
                return "333";
            }

            @Override
            public String e() {
                return AppInfo.getDeviceIdentifier();
            }

            @Override
            public String f() {
                // If a put throws, the exception is logged and the keys added before it are still
                // returned.
                JSONObject object = new JSONObject();
                try {
                    object.put("process", ProcessUtils.getProcessSuffix(MainApplication.instance));
                    object.put("bmUserId", SaveUserInfoHandler.getUserId());
                    object.put("pushToken", PrefsStore.getPushToken());
                } catch (JSONException e) {
                    Logger.info("CrashReporterInit", "getCrashOption exception: " + e.getMessage());
                }
                return object.toString();
            }

            @Override
            public l g() {
                // Built from this provider's own c() and k(), so it carries the installed version
                // name and the current process name.
                return new l().a().b().c().b(c()).a(k()).c(true).a(true).d(false).b(false);
            }

            @Override
            public com.meituan.a.b.b_2 h() {
                // A new strategy is created per call, so its synchronized a() only serialises
                // calls made on that one instance.
                return new CustomCrashReportStrategy();
            }

            @Override
            public String i() {
                return "MTWM";
            }

            @Override
            public String j() {
                // Falls back to appVersion and appVersionCode joined by a dot; for example, "2.1"
                // and 15 give "2.1.15".
                if (TextUtils.isEmpty(AppInfo.installedVersionName)) {
                    return AppInfo.appVersion + "." + AppInfo.appVersionCode;
                } else {
                    return AppInfo.installedVersionName;
                }
            }

            @Override
            public String k() {
                return ProcessUtils.getCurrentProcessName();
            }

            @Override
            public String l() {
                return String.valueOf(SaveUserInfoHandler.getUserId());
            }
        });

        // Crash Callback
        c_2.c().a(new a_2() {
            @Override
            public Map<String, Object> a(String crashInfo, boolean isAnr) {
                Logger.info("CrashReporterInit", "getCrashInfo:" + crashInfo);
                // The flag is set to true here and never cleared in this file.
                if (isMrnCrash(crashInfo)) {
                    MrnDegradeHelper.setDegradeDisabled(true);
                }

                // Every callback increments today's count whatever the boolean is, and null is
                // returned in all cases.
                CustomCrashReportStrategy.recordCrash();
                return null;
            }

        });
    }

    private static boolean isMrnCrash(String info) {
        // Null or empty text never counts; otherwise a plain substring match on either package
        // prefix decides.
        if (!TextUtils.isEmpty(info)) {
            if (info.contains("com.facebook.react")
                    || info.contains("com.meituan.android.mrn")) {
                return true;
            }
        }
        return false;
    }
}
