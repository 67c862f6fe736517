/*
 * Holds one process-wide logger and a PageEngineProvider that turns every report into a Logcat
 * line through that logger; both are reached through the shared instance from getInstance.
 * Exceptions become warnings, errors carry their params in the method text, and performance and
 * event reports are logged at info level.
 */
package com.sankuai.titans.base;

import com.sankuai.titans.protocol.services.PageEngineProvider;
import com.sankuai.titans.protocol.services.report.PageConfig;

import java.util.Map;

/**
 * The container's process-wide context: its logger and error reporting.
 */
public class TitansContext {

    private static final TitansContext INSTANCE = new TitansContext();

    private final TitansLogger logger = new TitansLogger();
    private final PageEngineProvider pageEngineProvider = new PageEngineProvider() {
        @Override
        public void reportException(String tag, String method, Throwable th) {
            logger.logException(tag, method, th);
        }

        @Override
        public void logError(String tag, String method, Throwable th, Map<String, Object> params) {
            // The params are appended to the method text, so method "load" with params {a=1} under
            // tag "Page" logs "Page.load {a=1}".
            logger.logError(tag, method + " " + params, th);
        }

        @Override
        public void reportPerformance(PageConfig report) {
            logger.logInfo("performance", String.valueOf(report));
        }

        @Override
        public void reportEvent(String event, PageConfig report) {
            logger.logInfo(event, String.valueOf(report));
        }
    };

    public static TitansContext getInstance() {
        return INSTANCE;
    }

    public TitansLogger getLogger() {
        return logger;
    }

    public PageEngineProvider getPageEngineProvider() {
        return pageEngineProvider;
    }
}
