package com.meituan.banma.starfire.start;

import com.meituan.android.mercury.msc.adaptor.core.MainPackageFetcher;
import com.meituan.android.mrn.engine.EnvironmentConfig;
import com.meituan.android.yoda.activity.YodaRouterTransparentActivity;
import com.meituan.ssologin.EnvConfigProvider;

import host.backend.StarfireBackend;
import standin.horn.HornStandInServer;
import standin.report.ReportStandInServer;
import standin.sso.SsoStandInServer;

/**
 * The backend, SSO, remote-config (Horn) and report stand-ins for the whole test JVM; the app's base
 * URLs point at them before any of the app's network classes load. The rider of the backend signs in to SSO as RIDER_ACCOUNT.
 */
public final class Backend {

    public static final String RIDER_ACCOUNT = "rider1001";
    public static final String RIDER_PASSWORD = "rider-pass";

    private static StarfireBackend backend;
    private static SsoStandInServer sso;
    private static HornStandInServer horn;
    private static ReportStandInServer reports;

    private Backend() {
    }

    public static synchronized StarfireBackend get() {
        if (backend == null) {
            try {
                sso = new SsoStandInServer().addAccount(1001, RIDER_ACCOUNT, RIDER_PASSWORD, "13800001001", "测试骑手");
                sso.start();
                // A final local, so the anonymous SsoService can capture it.
                final SsoStandInServer ssoServer = sso;
                backend = new StarfireBackend().checkSsoidsWith(new StarfireBackend.SsoService() {
                    @Override
                    public String accountOfSsoid(String ssoid) {
                        return ssoServer.accountOfSsoid(ssoid);
                    }
                }).start();
                horn = new HornStandInServer();
                horn.start();
                reports = new ReportStandInServer();
                reports.start();
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
            // Properties are set only after all four servers have started.
            System.setProperty("starfire.backend.url", backend.baseUrl());
            System.setProperty("starfire.settings.url", backend.baseUrl());
            // Some URLs take a trailing slash or a path added to the backend's base URL, such as
            // /abtest/.
            System.setProperty("banma.backup.url", backend.baseUrl() + "/");
            System.setProperty(MainPackageFetcher.SERVER_SETTING, backend.baseUrl());
            System.setProperty(EnvironmentConfig.SERVER_SETTING, backend.baseUrl());
            System.setProperty(EnvConfigProvider.SERVER_SETTING, sso.address());
            System.setProperty(YodaRouterTransparentActivity.SERVER_SETTING, sso.address());
            System.setProperty("horn.base.url", horn.address());
            System.setProperty("babel.base.url", reports.address());
            System.setProperty("crash.base.url", reports.address());
            System.setProperty("dynloader.base.url", backend.baseUrl() + "/");
            System.setProperty("abtest.base.url", backend.baseUrl() + "/abtest/");
            System.setProperty("jarvis.config.url", backend.baseUrl() + "/");
            // Removes one trailing slash from the report address, so an address ending in / is
            // passed without it.
            System.setProperty("monitor.report.url", reports.address().replaceAll("/$", ""));
        }
        return backend;
    }

    /** The remote-config stand-in the app is pointed at. */
    public static HornStandInServer horn() {
        get();
        return horn;
    }

    /** The report stand-in (logs, crashes, monitor reports) the app is pointed at. */
    public static ReportStandInServer reports() {
        get();
        return reports;
    }
}
