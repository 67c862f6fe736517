/*
 * Lazily created singleton that holds at most one CatReporter; init must run before report,
 * because reports made earlier are dropped without notice.
 */
package com.meituan.ssologin.util.cat;

import android.content.Context;

public class CatManager {
    private CatReporter reporter;

    private CatManager() {
    }

    public static CatManager getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        static final CatManager INSTANCE = new CatManager();
    }

    /**
     * Repeated calls keep the first reporter, so a later context or appId has no effect.
     */
    public synchronized void init(Context context, int appId) {
        if (reporter == null) {
            reporter = new CatReporter(context, appId);
        }
    }

    public void report(CatInfo info) {
        if (reporter != null) {
            reporter.report(info);
        }
    }
}
