/*
 * Holds two pieces of tunnel configuration fetched through Horn and exposes them through static
 * getters. init hands the work to a Jarvis executor, which parses the cached switch config right
 * away. It then registers callbacks that replace the switch and common configs whenever Horn
 * delivers a successful, non-empty result. Each parse stores a whole new object in a volatile
 * field, so readers on other threads see either the old config or the new one. A parse failure is
 * logged and leaves the previous value in place.
 */
package com.sankuai.meituan.kernel.net.tunnel;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.networklog.Logan;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.kernel.net.env.NetEnvironment;

import java.util.List;

/**
 * Tunnel configuration loaded from Horn.
 */
public class BasePresenter {

    private static volatile HornConfig hornConfig;

    /**
     * Returns at once, and until the executor task runs, both getters return null. The common
     * config is not read from the cache here, so it stays null until its first callback succeeds.
     */
    public static void init() {
        Jarvis.obtainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String TUNNEL_SWITCH = "network_tunnel_switch_config";
                parseHornConfig(Horn.accessCache(TUNNEL_SWITCH));
                Horn.register(TUNNEL_SWITCH, new HornCallback() {
                    @Override
                    public void onChanged(boolean isSuccess, String result) {
                        System.out.println("TunnelConfig, result: " + result);
                        if (isSuccess) {
                            if (!TextUtils.isEmpty(result)) {
                                parseHornConfig(result);
                            }
                        }
                    }
                });
                String TUNNEL_COMMON_CONFIG = "network_tunnel_common_config_v1";
                Horn.register(TUNNEL_COMMON_CONFIG, new HornCallback() {
                    @Override
                    public void onChanged(boolean isSuccess, String result) {
                        System.out.println("TunnelCommonConfig, result: " + result);
                        if (isSuccess) {
                            if (!TextUtils.isEmpty(result)) {
                                parsePageConfig(result);
                            }
                        }
                    }
                });
            }
        });
    }

    @Nullable
    public static HornConfig getHornConfig() {
        return hornConfig;
    }

    private static void parseHornConfig(String hornConfigStr) {
        if (TextUtils.isEmpty(hornConfigStr)) {
            return;
        }
        try {
            hornConfig = new Gson().fromJson(hornConfigStr, HornConfig.class);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Gson builds this through the implicit no-arg constructor, so keys missing from the JSON keep
     * the field defaults; for example, enable stays false.
     */
    public static final class HornConfig {

        @SerializedName("enable")
        public boolean enable = false;
        @SerializedName("long_tunnel_white_list")
        public List<String> longTunnelWhiteList;
        @SerializedName("short_tunnel_white_list")
        public List<String> shortTunnelWhiteList;
    }

    private static volatile PageConfig pageConfig;

    @Nullable
    public static PageConfig getPageConfig() {
        return pageConfig;
    }

    /**
     * These helpers answer with a fixed default while no page config is loaded: false for the two
     * risk flags and true for pure shark, matching the field defaults in PageConfig.
     */
    public static boolean isUseRiskComponent() {
        if (pageConfig == null) {
            return false;
        }
        return pageConfig.useRiskComponent;
    }

    public static boolean isUseRiskAtInjector() {
        if (pageConfig == null) {
            return false;
        }
        return pageConfig.useRiskAtInjector;
    }

    public static boolean isEnableMsiPureShark() {
        if (pageConfig == null) {
            return true;
        }
        return pageConfig.enableMsiPureShark;
    }

    private static void parsePageConfig(String pageConfigStr) {
        if (TextUtils.isEmpty(pageConfigStr)) {
            return;
        }
        try {
            pageConfig = new Gson().fromJson(pageConfigStr, PageConfig.class);
        } catch (Exception e) {
            logException(e);
        }
    }

    public static final class PageConfig {

        @SerializedName("trace_id_switch")
        public boolean traceIdSwitch = true;
        @SerializedName("trace_id_host_list")
        public List<String> traceIdHostList;
        @SerializedName("use_risk_component")
        public boolean useRiskComponent = false;
        @SerializedName("use_risk_at_injector")
        public boolean useRiskAtInjector = false;
        @SerializedName("enable_msi_pure_shark")
        public boolean enableMsiPureShark = true;
    }

    /**
     * Prints the stack trace to stdout only in debug builds, but writes it to Logan every time.
     */
    private static void logException(Exception e) {
        String error = android.util.Log.getStackTraceString(e);
        if (NetEnvironment.isDebug()) {
            System.out.println("catchException error: " + error);
        }
        Logan.w(error, 3);
    }

}
