/*
 * Sends three prefetch metrics through EventReporter, each recorded with tags and then sent:
 * success rate per request, a breakdown of duration, and the success rate of config parsing.
 * Instances come only from create, which takes the common report parameters from the engine.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import com.meituan.msc.common.utils.PathUtils;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.EventReporter;
import com.meituan.msc.modules.reporter.ReportCommonParams;

public class PrefetchReporter extends EventReporter {

    private PrefetchReporter(ReportCommonParams commonParams) {
        super(commonParams);
    }

    public static PrefetchReporter create(MSCEngine engine) {
        return new PrefetchReporter(ReportCommonParams.from(engine));
    }

    /**
     * The code becomes the metric value, and purePath is derived from pagePath.
     */
    public void reportSuccessRate(int code,String pagePath,String url, String configUrl, int errorCode, String errorMsg) {
        record("msc.dynamic.parse.prefetch.success.rate")
                .value((double) code)
                .tag("pagePath", pagePath)
                .tag("purePath", PathUtils.getPurePath(pagePath))
                .tag("url", url)
                .tag("configUrl", configUrl)
                .tag("errorCode", errorCode)
                .tag("errorMsg", errorMsg)
                .send();
    }

    /**
     * With null timing nothing is reported. Each phase runs from the previous phase's end, so the
     * phases add up to the total. For example, with prefetchStart 100, fetchConfigEnd 150,
     * parseConfigEnd 170, parseValueEnd 200 and requestEnd 400, the total is 300, parseConfig 20,
     * parseValue 30 and request 200.
     */
    public void reportDuration(String pagePath,String url, String configUrl, PrefetchTiming timing) {
        if (timing == null) {
            return;
        }
        // 总耗时
        long time = timing.requestEndTime - timing.prefetchStartTime;
        // 页面路由时间
        long routeToPrefetchTime = timing.prefetchStartTime - timing.routeStartTime;
        // 获取配置时间
        long fetchConfigTime = timing.fetchConfigEndTime - timing.fetchConfigStartTime;
        // 解析配置时间
        long parseConfigTime = timing.parseConfigEndTime - timing.fetchConfigEndTime;
        // 解析参数时间
        long parseValueTime = timing.parseValueEndTime - timing.parseConfigEndTime;
        // 请求耗时
        long requestTime = timing.requestEndTime - timing.parseValueEndTime;
        record("msc.dynamic.parse.prefetch.duration")
                .value((double) time)
                .tag("pagePath", pagePath)
                .tag("purePath", PathUtils.getPurePath(pagePath))
                .tag("url", url)
                .tag("configUrl", configUrl)
                .tag("routeToPrefetchTime", routeToPrefetchTime)
                .tag("fetchConfigTime", fetchConfigTime)
                .tag("parseConfigTime", parseConfigTime)
                .tag("parseValueTime", parseValueTime)
                .tag("requestTime", requestTime)
                .sendDelay();
    }

    /**
     * The number becomes the metric value, tagged with the error code and message.
     */
    public void reportConfigRate(int number, int errorCode, String errorMsg) {
        record("msc.dynamic.parse.config.success.rate")
                .value((double) number)
                .tag("errorCode", errorCode)
                .tag("errorMsg", errorMsg)
                .send();
    }
}
