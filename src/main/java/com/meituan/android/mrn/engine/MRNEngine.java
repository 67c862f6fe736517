/*
 * Sets up the container once per process and answers what every page needs from it. init stores
 * the application context, points bundle storage at its files directory and loads config providers
 * and Horn config. The default config reads appContext lazily, so values asked before init fall
 * back to empty strings or null. getReactPackages gathers packages from registered providers
 * first, then the config providers' global packages, in that order.
 */
package com.meituan.android.mrn.engine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.facebook.react.ReactPackage;
import com.meituan.android.common.metricx.MetricX;
import com.meituan.android.mrn.PackageProvider;
import com.meituan.android.mrn.config.ConfigProviderRegistry;
import com.meituan.android.mrn.config.DefaultMRNConfig;
import com.meituan.android.mrn.config.MRNConfig;
import com.meituan.android.mrn.config.horn.HornConfig;
import com.meituan.android.mrn.monitor.MRNRenderTracer;
import com.meituan.android.mrn.utils.EnvUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The container's process-wide state: the application context, the installed bundles and the
 * package providers whose React packages every page gets.
 */
public class MRNEngine {
    /**
     * Copy-on-write so getReactPackages can iterate while another thread registers a provider.
     */
    private static final List<PackageProvider> packageProviders = new CopyOnWriteArrayList<>();
    private static volatile Context appContext;

    /**
     * Synchronized and guarded by appContext: later calls do nothing, even with a different
     * context.
     */
    public static synchronized void init(Context context) {
        if (appContext != null) {
            return;
        }
        // Falls back to the given context when it has no application context.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        MRNBundleManager.sharedInstance().init(appContext);
        ConfigProviderRegistry.loadProviders();
        HornConfig.init();
        com.facebook.react.log.e.a().a(new MRNRenderTracer());
    }

    public static boolean isInitialized() {
        return appContext != null;
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * The config used when the host sets none: values read from the app itself.
     */
    public static MRNConfig getDefaultConfig() {
        return DEFAULT_CONFIG;
    }

    private static final MRNConfig DEFAULT_CONFIG = new DefaultMRNConfig() {
        private String versionName() {
            Context context = appContext;
            if (context == null) {
                return "";
            }
            try {
                // Package info is read on each call, not cached.
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }

        @Override
        public String getPlatform() {
            return "Android";
        }

        @Override
        public String getEnvironment() {
            return EnvUtils.getEnvType().name();
        }

        @Override
        public String getChannel() {
            MetricX.AppEnvironment environment = MetricX.getInstance().getAppEnvironment();
            return environment == null ? "" : environment.getChannel();
        }

        @Override
        public String getVersion() {
            return versionName();
        }

        @Override
        public String getCacheDir() {
            return appContext == null ? null : appContext.getCacheDir().getAbsolutePath();
        }

        @Override
        public int getCacheSize() {
            return 0;
        }

        @Override
        public String getRootPath() {
            File bundles = BundleStorage.getInstance().getBundlesDir();
            return bundles == null ? null : bundles.getAbsolutePath();
        }

        @Override
        public String getBundleDomain() {
            return null;
        }

        @Override
        public int getLogLevel() {
            return Log.INFO;
        }

        @Override
        public String getSecret() {
            return null;
        }

        @Override
        public String getAppKey() {
            return appContext == null ? null : appContext.getPackageName();
        }

        @Override
        public String getScheme() {
            return null;
        }
    };

    public static void registerPackageProvider(PackageProvider provider) {
        // A provider already present by equals is not added twice.
        if (provider != null && !packageProviders.contains(provider)) {
            packageProviders.add(provider);
        }
    }

    /**
     * The packages of the registered providers, then those the config providers add to every
     * page.
     */
    public static List<ReactPackage> getReactPackages() {
        List<ReactPackage> packages = new ArrayList<>();
        for (PackageProvider provider : packageProviders) {
            List<ReactPackage> provided = provider.getPackages();
            if (provided != null) {
                packages.addAll(provided);
            }
        }
        // Called on every request, before the global packages are read.
        ConfigProviderRegistry.loadProviders();
        packages.addAll(ConfigProviderRegistry.getGlobalReactPackages());
        return packages;
    }
}
