/*
 * Explains why a page showed a white screen by turning collected signals into one reason code plus
 * a map for reporting. Callers fill a Builder with load, JS and WebView errors, render-cache data
 * and the service and page stage strings, then build; the constructor copies these and derives
 * whether a WebView log error exists. toMap computes the code on each call, checking error records
 * first, then the render cache, then the two stages.
 */
package com.meituan.msc.modules.reporter.c;

import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhiteScreenReason {
    // 服务层启动状态
    private volatile String serviceState = "service_default";
    // 渲染层启动状态
    private volatile String pageState = "page_default";

    private boolean hasJsError;
    private String jsErrorMessage;
    private String webViewLogError;
    private Map<String, Object> renderCache;
    private boolean useRenderCache;
    private boolean frequentWhiteScreen;
    private volatile boolean pageLoadFailed = false;
    private boolean hasWebViewLogError;
    private volatile int pageLoadErrorCode = 0;

    /**
     * Every field, the two stage strings included, is overwritten from the builder, so a stage
     * never passed to the builder is null here instead of its default and counts as neither
     * launched nor rendered.
     */
    public WhiteScreenReason(Builder builder) {
        pageLoadFailed = builder.hasPageLoadRecord;
        pageLoadErrorCode = builder.pageLoadErrorCode;
        webViewLogError = builder.webViewLogError;
        jsErrorMessage = builder.jsErrorMessage;
        hasJsError = builder.hasJsError;
        renderCache = builder.renderCache;
        serviceState = builder.serviceState;
        pageState = builder.pageState;
        useRenderCache = builder.useRenderCache;
        frequentWhiteScreen = builder.frequentWhiteScreen;
        // Only a non-null, non-empty WebView log message counts as an error.
        if (!(webViewLogError == null || webViewLogError.isEmpty())) {
            hasWebViewLogError = true;
        }

    }

    public Map<String, Object> toMap() {
        Map<String, Object> whiteScreenReasons = new HashMap<>();
        // The code is recomputed on each call; the map also carries the raw stages and messages,
        // any of which may be null.
        whiteScreenReasons.put("whiteScreenReasonErrorCode", computeErrorCode());
        whiteScreenReasons.put("pageState", pageState);
        whiteScreenReasons.put("serviceState", serviceState);
        whiteScreenReasons.put("pageLoadSuccessRateErrorCode", pageLoadErrorCode);
        whiteScreenReasons.put("webViewLogError", webViewLogError);
        whiteScreenReasons.put("jsErrorMessage", jsErrorMessage);
        return whiteScreenReasons;
    }

    /**
     * @return 白屏原因码
     * 6000 - 存在页面加载错误记录
     * 4000 - 存在 JS 错误
     * 4005 - 存在 WebView 日志错误
     * 5000 - 存在渲染缓存
     * 5001 - 存在渲染缓存且频繁白屏
     * 9999 - 服务层已启动且渲染层已完成渲染
     * 3000 - 服务层和渲染层均未就绪
     * 1000 - 仅服务层已启动
     * 2000 - 仅渲染层已完成渲染
     */
    private int computeErrorCode() {
        // Checks run in priority order and the first match wins, e.g. a load error together with a
        // JS error still gives 6000; with no errors or cache, service "service_appLaunch" and an
        // unrendered page give 1000.
        if (pageLoadFailed) {
            return 6000;
        }
        if (hasJsError) {
            return 4000;
        }
        if (hasWebViewLogError) {
            return 4005;
        }
        if (renderCache != null) {
            return frequentWhiteScreen ? 5001 : 5000;
        }
        if (isServiceAppLaunch() && isPageRendered()) {
            // 服务层已启动，渲染层已绘制，仍然白屏
            return 9999;
        }
        if (!isServiceAppLaunch() && !isPageRendered()) {
            // 服务和渲染都没有就绪
            return 3000;
        }
        if (isServiceAppLaunch()) {
            // 仅服务已启动
            return 1000;
        }
        // Reached only when the page counts as rendered but the service has not launched.
        return 2000;
    }


    private boolean isServiceAppLaunch() {
        return "service_appLaunch".equals(this.serviceState);
    }

    private boolean isPageRendered() {
        if (useRenderCache) {
            // 使用渲染缓存时，以首截图 page_snapshot_interactive 作为渲染完成的标志
            return "page_snapshot_interactive".equals(this.pageState);
        }
        // 未使用渲染缓存时，以 page_firstRender 作为渲染完成的标志
        return "page_firstRender".equals(this.pageState);
    }

    /**
     * Builder 模式构建 WhiteScreenReason
     */
    public static class Builder {
        private String serviceState;
        private String pageState;
        private boolean hasPageLoadRecord;
        private boolean frequentWhiteScreen;
        private boolean hasJsError;
        private String jsErrorMessage;
        private Map<String, Object> renderCache;
        private boolean useRenderCache;
        private int pageLoadErrorCode;
        private String webViewLogError;

        public Builder withPageLoadRecord(ErrorRecord.PageLoadRecord pageLoadErrorRecord) {
            // A null record clears the flag but leaves any code stored by an earlier call.
            if (pageLoadErrorRecord != null) {
                MSCLogger.d("WhiteScreenReasonRecord", " mPageLoadSuccessRateErrorCode = " + pageLoadErrorRecord.getCode());
                this.hasPageLoadRecord = true;
                this.pageLoadErrorCode = pageLoadErrorRecord.getCode();
            } else {
                this.hasPageLoadRecord = false;
            }
            return this;
        }

        public Builder withWebViewLogError(String message) {
            this.webViewLogError = message;
            return this;
        }

        public Builder withJsErrorRecord(ErrorRecord.JsErrorRecord jsErrorRecord) {
            if (jsErrorRecord != null) {
                MSCLogger.d("WhiteScreenReasonRecord", " js error = " + jsErrorRecord.getMessage());
                this.hasJsError = true;
                this.jsErrorMessage = jsErrorRecord.getMessage();
            } else {
                this.hasJsError = false;
            }
            return this;
        }


        /**
         * The render-cache map is stored as given and only its presence matters for the code. The
         * timestamps are judged at once against the current time, so frequency reflects when this
         * method runs, not when build is called.
         */
        public Builder withRenderCache(Map<String, Object> renderCache, List<Long> rendereAt) {
            this.renderCache = renderCache;
            this.frequentWhiteScreen = isFrequentWhiteScreen(rendereAt);
            return this;
        }

        public Builder withServiceState(String serviceState) {
            this.serviceState = serviceState;
            return this;
        }

        public Builder withPageState(String pageState) {
            this.pageState = pageState;
            return this;
        }

        public Builder withUseRenderCache(boolean useRenderCache) {
            MSCLogger.d("WhiteScreenReasonRecord", "useRenderCacheAndNotRecycle = " + useRenderCache);
            this.useRenderCache = useRenderCache;
            return this;
        }

        public WhiteScreenReason build() {
            return new WhiteScreenReason(this);
        }

        //判断是否频繁出现白屏。10秒内至少出现两次白屏即为频繁出现
        public boolean isFrequentWhiteScreen(List<Long> timestamps) {
            if (timestamps == null || timestamps.isEmpty()) {
                return false;
            }
            int frequencyCount = 0;
            // Timestamps are compared with wall-clock milliseconds, so they need to come from the
            // same clock.
            long now = System.currentTimeMillis();
            for (Long each : timestamps) {
                long deltaTime = now - each;
                // A timestamp counts if it is at most 10000 ms old or lies in the future; e.g. now
                // 20000 with [5000, 12000, 15000] counts 12000 and 15000 and returns true at the
                // second.
                if (deltaTime <= 10000) {
                    frequencyCount++;
                    if (frequencyCount >= 2) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
