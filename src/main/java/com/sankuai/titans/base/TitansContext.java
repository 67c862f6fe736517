package com.sankuai.titans.base;

import com.sankuai.titans.protocol.services.PageEngineProvider;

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
