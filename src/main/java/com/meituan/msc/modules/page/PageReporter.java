package com.meituan.msc.modules.page;

import android.app.Activity;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.EventReporter;
import com.meituan.msc.modules.reporter.ReportCommonParams;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The page events of one engine ("msc.page.&lt;action&gt;", e.g. a page rebuilt after its renderer
 * was lost): each names the page's render view, its URL and the screen it is shown in, besides the
 * engine's tags.
 */
public class PageReporter extends EventReporter {

    private static final Map<MSCEngine, PageReporter> REPORTERS = new WeakHashMap<>();

    private PageReporter(MSCEngine engine) {
        super(ReportCommonParams.create(engine));
    }

    public static PageReporter get(MSCEngine engine) {
        synchronized (REPORTERS) {
            PageReporter reporter = REPORTERS.get(engine);
            if (reporter == null) {
                reporter = new PageReporter(engine);
                REPORTERS.put(engine, reporter);
            }
            return reporter;
        }
    }

    public void report(Activity activity, String action, int viewId, String url, String message,
                       Map<String, Object> extra) {
        createEvent("msc.page." + action)
                .addTag("viewId", viewId)
                .addTag("pagePath", url)
                .addTag("activity", activity != null ? activity.getClass().getName() : null)
                .addTag("message", message)
                .addTags(extra)
                .send();
    }
}
