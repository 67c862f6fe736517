/*
 * Process-wide singleton that picks the HostSetting for the current environment. setEnv first
 * tries to build a CustomHostSetting from the JSON in SdkConfig's IM.URL value. If that fails, it
 * tries the settingsByEnv entry for the environment, then one of the built-in Test, Staging or
 * Release settings. The choice is stored in static fields and the environment is written back into
 * SdkConfig. The constructor reads port and environment from SdkConfig on the first getInstance
 * call. Methods that read or change the current setting or environment synchronize on the
 * instance.
 */
package com.sankuai.xm.network.env;

import com.sankuai.xm.base.SdkConfig;
import com.sankuai.xm.base.util.FileUtils;
import com.sankuai.xm.log.IMLog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 主机管理.
 *
 */
public class HostManager {
    private final HashMap<EnvType, HostSetting> settingsByEnv;

    private short port;

    /**
     * Static, so the values are shared process-wide although they are set through the singleton;
     * getEnvName reads envType under the instance lock.
     */
    private static EnvType envType;
    private static HostSetting currentSetting;

    /**
     * Holder idiom: the instance and its SdkConfig reads are created lazily on the first
     * getInstance call, and class initialization makes that thread-safe.
     */
    private static final class InstanceHolder {
        static final HostManager INSTANCE = new HostManager();
    }

    public static HostManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private HostManager() {
        settingsByEnv = new HashMap<>();

        SdkConfig sdk = SdkConfig.getInstance();
        port = sdk.getPort();
        // A configured port of 0 is replaced by 1.
        if (port == 0) {
            port = 1;
        }
        setEnv(sdk.getEnvType());
    }

    public synchronized HostSetting getSetting() {
        // Lazy recovery when no setting is chosen: switching to release also writes release back
        // into SdkConfig.
        if (currentSetting == null) {
            IMLog.log("HostManager.getInstance()::getSetting => use default env : release.");
            setEnv(EnvType.ENV_RELEASE);
        }
        return currentSetting;
    }

    public synchronized EnvType getEnvType() {
        HostSetting setting = getSetting();
        return setting.getEnvType();
    }

    private HostSetting createSettingFromI18n(EnvType env) {
        try {
            SdkConfig sdk = SdkConfig.getInstance();
            String imU = sdk.getConfigValue("IM.URL");
            IMLog.log("HostManager createSettingByI18nInfo IM.URL value:" + imU + " region:" + sdk.getRegion());
            // A missing value yields null, so setEnv falls back to the other settings.
            if (FileUtils.isEmpty(imU)) return null;

            JSONObject imUrl = new JSONObject(imU);

            String httpUrl;
            String httpUrl2;
            String lvsTcpUrl;
            String fallbackUrl;
            // Key prefixes follow the environment: Test, St, or Release for anything else; a
            // missing key becomes an empty string.
            if (env == EnvType.ENV_TEST) {
                httpUrl = imUrl.optString("TestHttpHost", "");
                httpUrl2 = imUrl.optString("TestLvsHttpHost", "");
                lvsTcpUrl = imUrl.optString("TestLvsTcpHost", "");
                fallbackUrl = imUrl.optString("TestHostFallBack", "");
            } else if (env == EnvType.ENV_STAGING) {
                httpUrl = imUrl.optString("StHttpHost", "");
                httpUrl2 = imUrl.optString("StLvsHttpHost", "");
                lvsTcpUrl = imUrl.optString("StLvsTcpHost", "");
                fallbackUrl = imUrl.optString("StHostFallBack", "");
            } else {
                httpUrl = imUrl.optString("ReleaseHttpHost", "");
                httpUrl2 = imUrl.optString("ReleaseLvsHttpHost", "");
                lvsTcpUrl = imUrl.optString("ReleaseLvsTcpHost", "");
                fallbackUrl = imUrl.optString("ReleaseHostFallBack", "");
            }

            CustomHostSetting sets = new CustomHostSetting();
            sets.setEnvType(env);
            sets.setHttpUrl(httpUrl);
            sets.setHttpUrl2(httpUrl2);
            sets.setLvsTcpHost(lvsTcpUrl);
            sets.setFallbackUrl(fallbackUrl);
            // The single fallback host fills both the live and regular fallback, so getSignalHost
            // returns it for any input.
            sets.setFallbackUrlLive(fallbackUrl);
            return sets;
        } catch (Throwable e) {
            // Any failure, including malformed JSON, is logged and becomes null, which sends
            // setEnv to the built-in fallback.
            IMLog.log(e);
        }
        return null;
    }

    public synchronized void setEnv(EnvType env) {
        HostSetting setting = createSettingFromI18n(env);

        if (setting == null) {
            setting = settingsByEnv.get(env);

            if (setting == null) {
                switch (env) {
                    case ENV_TEST:
                        setting = new TestHostSetting();
                        break;
                    case ENV_STAGING:
                        setting = new StagingHostSetting();
                        break;
                    case ENV_RELEASE:
                    default:
                        setting = new ReleaseHostSetting();
                        break;
                }
                IMLog.log("HostManager.getInstance()::initSetting => use default setting: " + setting + " region:" + SdkConfig.getInstance().getRegion());
            } else {
                IMLog.log("HostManager.getInstance()::initSetting => use hashmap setting: " + setting + " region:" + SdkConfig.getInstance().getRegion());
            }
        } else {
            IMLog.log("HostManager.getInstance()::initSetting => use i18n setting: " + setting + " region:" + SdkConfig.getInstance().getRegion());
        }

        // Setting and env are assigned together under the lock, so getSetting and getEnvName see a
        // matching pair.
        currentSetting = setting;
        envType = env;

        // Writing back keeps SdkConfig in step, so reload re-applies this same environment.
        SdkConfig.getInstance().setEnvType(env);
    }

    public void reload() {
        // Not synchronized itself, but setEnv is; it rebuilds the setting, so a changed IM.URL
        // value takes effect.
        setEnv(SdkConfig.getInstance().getEnvType());
    }

    public short getPort() {
        return port;
    }

    public synchronized String getEnvName() {
        // Release, or an env not yet set, maps to prod.
        String name = "prod";
        if (envType == EnvType.ENV_STAGING) {
            name = "st";
        } else if (envType == EnvType.ENV_TEST) {
            name = "test";
        }
        return name;
    }
}
