/*
 * Sends WebView performance metrics through a single lazily created reporter. reportPrecreate
 * sends a precreate duration, tagged with the WebView type and preload config. reportPart2Time and
 * reportPart3Time each send the calling thread's CPU time from a background task, and each skips
 * later sends once its own flag is set.
 */
package com.meituan.msc.modules.page.render.webview;

import android.os.SystemClock;

import com.meituan.msc.common.executor.BackgroundExecutor;
import com.meituan.msc.modules.preload.MSCHornPreloadConfig;
import com.meituan.msc.modules.reporter.MSCReporter;

import java.util.Map;

public class WebViewPerfReporter extends MSCReporter {

    private volatile boolean part3Reported;

    private volatile boolean part2Reported;

    private volatile boolean ready;

    /**
     * Volatile is needed for double-checked locking, so other threads never see a partly
     * constructed instance.
     */
    private static volatile WebViewPerfReporter instance;

    private WebViewPerfReporter() {
        part3Reported = false;
        part2Reported = false;
        ready = false;
        commonTag("sdkVersion", "1.60.403");
    }

    /**
     * The outer check avoids locking once the instance exists. The inner check, made under the
     * class lock, stops two threads that both saw null from each creating an instance.
     */
    public static WebViewPerfReporter getInstance() {
        if (instance == null) {
            synchronized (WebViewPerfReporter.class) {
                if (instance == null) {
                    instance = new WebViewPerfReporter();
                }
            }
        }
        return instance;
    }

    public void reportPrecreate(boolean isKNBInit, long duration, boolean isCreateWebViewSuccess, Map<String, Object> customTags) {
        WebViewSupport.WebViewType webviewType;
        // The type is MT_WEB_VIEW only when the "preload_webview" key reports an MT WebView; any
        // other answer gives CHROME, so the tag is always set.
        if (WebViewSupport.getInstance().isMtWebView("preload_webview")) {
            webviewType = WebViewSupport.WebViewType.MT_WEB_VIEW;
        } else {
            webviewType = WebViewSupport.WebViewType.CHROME;
        }

        // msc.webview.precreate.duration监控webview预创建耗时。
        record("msc.webview.precreate.duration")
                .tag("isKNBInit", isKNBInit)
                .tag("isCreateWebViewSuccess", isCreateWebViewSuccess)
                .tag("webviewType", webviewType)
                .tags(customTags)
                .tag("enableScrollRetreatAndSplit", MSCHornPreloadConfig.isScrollRetreatAndSplitEnabled())
                .tag("preloadScrollRetreatAndSplitStrategy", MSCHornPreloadConfig.getScrollRetreatAndSplitStrategy())
                .value((double) duration)
                .send();
    }

    public void reportPart2Time() {
        // This is the CPU time of the calling thread, read before handing off, not elapsed wall
        // time.
        final long duration = SystemClock.currentThreadTimeMillis();
        // The time is read before posting, so it measures the caller's thread and not the
        // executor's thread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The flag is read and set inside the task, so later calls still post a task, but
                // that task returns without sending.
                if (part2Reported) {
                    return;
                }
                part2Reported = true;
                record("msc.bikeWebView.part2.time").value((double) duration).send();
            }
        });

    }

    public void reportPart3Time() {
        // Same as reportPart2Time, but with its own flag and metric name, so part 2 and part 3
        // report independently.
        final long duration = SystemClock.currentThreadTimeMillis();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (part3Reported) {
                    return;
                }
                part3Reported = true;
                record("msc.bikeWebView.part3.time").value((double) duration).send();
            }
        });
    }

}
