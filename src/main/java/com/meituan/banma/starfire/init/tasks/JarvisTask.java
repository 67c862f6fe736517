/*
 * Main-process only: sets up two Jarvis clients. The banma Jarvis singleton gets a release
 * environment, a cache policy and app info, and sends each config change to reportConfig. The
 * com.sankuai Jarvis gets an object whose log hook writes to the app Logger.
 */
package com.meituan.banma.starfire.init.tasks;

import android.app.Application;

import com.meituan.banma.jarvis.ConfigProvider;
import com.meituan.banma.jarvis.Jarvis;
import com.meituan.banma.jarvis.config.CacheConfig;
import com.meituan.banma.jarvis.config.Env;
import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.init.InitTask;
import com.meituan.banma.starfire.jshandler.h5.SaveUserInfoHandler;
import com.meituan.banma.starfire.utility.PrefsStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JarvisTask extends InitTask{
    @Override
    public void run(Application app) {
        // getEnv returns ENV_RELEASE unconditionally, so every build uses the release environment.
        Jarvis.getInstance().setEnv(getEnv());

        // In this cache policy, getExpireSeconds reports 180 (3 minutes) and getRetryCount reports
        // 3.
        Jarvis.getInstance().setCacheConfig(new CacheConfig() {
            @Override
            public long getExpireSeconds() {
                return 180L;
            }

            @Override
            public int getRetryCount() {
                return 3;
            }
        });

        com.sankuai.android.jarvis.Jarvis.init(new com.sankuai.android.jarvis.d() {
            @Override
            protected com.sankuai.android.jarvis.b_2 a() {
                return new com.sankuai.android.jarvis.b_2() {

                    @Override
                    public void a(String s) {
                        // Each string handed to this hook is logged under the "Jarvis" tag.
                        com.meituan.banma.starfire.library.log.Logger.log("Jarvis", "jarvis reportLogan: " + s);
                    }

                    @Override
                    public void a(Map<String, Object> map) {

                    }
                };
            }

            @Override
            protected boolean b() {
                return false;
            }

        });

        // getVersionCode reports a fixed 10, independent of AppInfo.
        Jarvis.getInstance().init(app, new com.meituan.banma.jarvis.config.AppInfo() {
            @Override
            public int getVersionCode() {
                return 10;
            }

            @Override
            public Map<String, Object> getExtras() {
                // Built anew on every call, so city, station, user id and app version are read
                // when Jarvis asks; osType is always 1.
                return new HashMap<String, Object>() {{
                    put("cityId", PrefsStore.getOrgCityId());
                    put("stationId", PrefsStore.getOrgId());
                    put("bmUserId", SaveUserInfoHandler.getUserId());
                    put("appVersion", AppInfo.installedVersionName);
                    put("osType", 1);
                }};
            }
        }, new ConfigProvider() {
            @Override
            public void onConfigChanged(Map<String, Object> config) {
                reportConfig(config);
            }
        });

    }

    private Env getEnv() {
        return Env.ENV_RELEASE;
    }

    /**
     * Wraps the changed config as a JSON string under "data", next to a fixed action name, passes
     * it to g.a and logs it. Any Exception is caught and logged, so none reaches the
     * ConfigProvider callback.
     */
    private void reportConfig(Map<String, Object> config) {
        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("action", "jarvis_downgrade_config_change");
            dataJson.put("data", new JSONObject(config).toString());
            com.dianping.titans.js.g.a(dataJson);

            com.meituan.banma.starfire.library.log.Logger.log("Jarvis", "jarvis config data:\n" + dataJson.toString());
        } catch (Exception e) {
            com.meituan.banma.starfire.library.log.Logger.log("Jarvis",e);
        }
    }

    @Override
    protected String getName() {
        return "JarvisInitTask";
    }
}
