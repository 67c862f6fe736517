/*
 * Wires the host app into the common library in one init call. AppInfo is filled from the
 * AppEnvironment, the application is kept for getApplication, and the log handler, model marker,
 * analytics logger, exception callback and timer callback are pushed into their static holders.
 * Config is a fluent builder whose setters return itself for chaining. The debug flag from Config
 * drives both Logger console output and isDebugMode, which ThreadManager and other code read
 * later.
 */
package com.meituan.banma.base.common;

import android.app.Application;

import com.meituan.banma.base.common.analytics.AnalyticsLogger;
import com.meituan.banma.base.common.analytics.AnalyticsManager;
import com.meituan.banma.base.common.debug.DebugConfig;
import com.meituan.banma.base.common.log.LogHandler;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.model.ModelHolder;
import com.meituan.banma.base.common.model.ModelMarker;
import com.meituan.banma.base.common.timer.TickDispatcher;
import com.meituan.banma.base.common.timer.TimerDelegate;
import com.meituan.banma.base.common.timer.TimerDispatcher;
import com.meituan.banma.base.common.utils.exception.ExceptionCallback;
import com.meituan.banma.base.common.utils.exception.ExceptionReporter;

public class BaseInitializer {
    /**
     * Holds config.debugMode, not whether init has run, and isDebugMode returns it.
     */
    private static boolean initialized;
    private static Application application;

    /**
     * The application init was given, else the one the host handed to AppContext.
     */
    public static Application getApplication() {
        return application != null ? application : AppContext.getApplication();
    }

    /**
     * appConfig must be non-null because it is dereferenced first. AppInfo.init runs before
     * appName, channelId and appType are assigned, so those three are set from appConfig here.
     */
    public static void init(Config config) {
        // On a first init this runs while application is still unset, so AppInfo.getDeviceId
        // resolves the application through the AppContext fallback in getApplication.
        AppInfo.init(config.appConfig.getApplication());
        AppInfo.appName = config.appConfig.getAppName();
        AppInfo.channelId = config.appConfig.getChannelId();
        AppInfo.appType = config.appConfig.getAppType();
        initialized = config.debugMode;
        application = config.appConfig.getApplication();
        //日志
        Logger.setHandler(config.logHandler);
        // With no handler set, console output through Log follows the debug flag; a set handler
        // receives messages regardless of it.
        Logger.setEnabled(initialized);
        //模型
        ModelHolder.setModel(config.modelInterceptor);
        AnalyticsManager.setLogger(config.eventLogger);
        ExceptionReporter.setHandler(config.exceptionHandler);
        // The same riderStatus object becomes the callback of both dispatchers.
        TickDispatcher.getInstance().setCallback(config.riderStatus);
        TimerDispatcher.getInstance().setCallback(config.riderStatus);
        if (BaseInitializer.isDebugMode()) {
            // Reading DebugConfig.appName initializes DebugConfig, whose static fields open
            // preference stores with getApplication(), so application must already be assigned
            // above before this point.
            Logger.debug(DebugConfig.appName, config.toString());
        }
    }


    /**
     * Only appConfig, logHandler and debugMode have setters. modelInterceptor, riderStatus,
     * eventLogger and exceptionHandler stay null here and init passes them on as null;
     * AnalyticsManager treats a null logger as no logger.
     */
    public static class Config {
        private AppEnvironment appConfig;
        private boolean debugMode;
        private ModelMarker modelInterceptor;
        private TimerDelegate riderStatus;
        private LogHandler logHandler;
        private AnalyticsLogger eventLogger;
        private ExceptionCallback exceptionHandler;


        public Config setAppConfig(AppEnvironment appConfig) {
            this.appConfig = appConfig;
            return this;
        }


        public Config setLogHandler(LogHandler handler) {
            this.logHandler = handler;
            return this;
        }


        public Config setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }


        /**
         * This calls appConfig getters, so appConfig must be set. exceptionHandler is not printed.
         */
        @Override
        public String toString() {
            return "Config{" +
                    "appName=" + appConfig.getAppName() +
                    ", application=" + appConfig.getApplication() +
                    ", appType=" + appConfig.getAppType() +
                    ", channelId=" + appConfig.getChannelId() +
                    ", debugModel=" + debugMode +
                    ", baseModelInterceptor=" + modelInterceptor +
                    ", logHandler=" + logHandler +
                    ", eventLogger=" + eventLogger +
                    ", riderStatus=" + riderStatus +
                    '}';
        }
    }

    public static boolean isDebugMode() {
        return initialized;
    }
}
