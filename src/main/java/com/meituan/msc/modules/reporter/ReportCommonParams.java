/*
 * Collects one engine's report tags into a map; a reporter copies them through toMap. The page
 * variants build on the engine variant and add page tags. put drops null keys and values, so an
 * absent input simply omits its tag.
 */
package com.meituan.msc.modules.reporter;

import com.meituan.msc.common.utils.PathUtils;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.BaseRenderer;

import java.util.HashMap;
import java.util.Map;

/**
 * The tags every metric of one engine carries: which mini-program and which engine.
 */
public class ReportCommonParams {

    private final Map<String, Object> params = new HashMap<>();

    public ReportCommonParams() {
        // Every instance carries sdkVersion, including those made for a null engine.
        params.put("sdkVersion", "1.60.403");
    }

    public static ReportCommonParams create(MSCEngine engine) {
        ReportCommonParams commonParams = new ReportCommonParams();
        // With a null engine only sdkVersion is set.
        if (engine != null) {
            commonParams.put("mscAppId", engine.getAppId());
            commonParams.put("runtimeId", engine.getId());
        }
        return commonParams;
    }

    /**
     * The engine's tags and those of one page: its path, how it is drawn, whether the page was
     * restored and whether its first screen came rendered from the server (SSR); null leaves a
     * tag out.
     */
    public static ReportCommonParams create(MSCEngine engine, BaseRenderer renderer, String pagePath,
                                            Boolean isSSR, Boolean restore, Boolean isSSRTakeOver) {
        // A null pagePath omits "pagePath", and a null result from getPurePath omits "purePath".
        ReportCommonParams commonParams = create(engine);
        commonParams.put("pagePath", pagePath);
        commonParams.put("purePath", PathUtils.getPurePath(pagePath));
        if (renderer != null) {
            // The renderer's type is stored as its string form.
            commonParams.put("renderType", renderer.getType().toString());
        }
        if (isSSR != null) {
            commonParams.put("isSSR", isSSR);
        }
        if (restore != null) {
            commonParams.put("isRestore", restore);
        }
        if (isSSRTakeOver != null) {
            commonParams.put("isSSRTakeOver", isSSRTakeOver);
        }
        return commonParams;
    }

    public static ReportCommonParams createForPage(MSCEngine engine, BaseRenderer renderer, String pagePath,
                                                   Boolean isSSR, boolean isLaunchPage, Boolean isSSRTakeOver) {
        // restore is passed as null, so page params never carry isRestore, while isFirstPage is
        // always present because the boolean is boxed non-null.
        return create(engine, renderer, pagePath, isSSR, null, isSSRTakeOver).put("isFirstPage", isLaunchPage);
    }

    /**
     * from and fromEngine are aliases of create(engine).
     */
    public static ReportCommonParams from(MSCEngine engine) {
        return create(engine);
    }

    public static ReportCommonParams fromEngine(MSCEngine engine) {
        return create(engine);
    }

    public ReportCommonParams put(String key, Object value) {
        // A null key or value is skipped without error, and this is returned for chaining.
        if (key != null && value != null) {
            params.put(key, value);
        }
        return this;
    }

    public Map<String, Object> toMap() {
        // A copy, so changes by the caller never reach these params.
        return new HashMap<>(params);
    }
}
