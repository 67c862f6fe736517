package com.meituan.msc.modules.reporter;

import com.meituan.msc.modules.engine.MSCEngine;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The tags every metric of one engine carries: which mini-program and which engine.
 */
public class ReportCommonParams {

    private final Map<String, Object> params = new HashMap<>();

    public ReportCommonParams() {
        params.put("sdkVersion", "1.60.403");
    }

    public static ReportCommonParams create(MSCEngine engine) {
        ReportCommonParams commonParams = new ReportCommonParams();
        if (engine != null) {
            commonParams.put("mscAppId", engine.getAppId());
            commonParams.put("runtimeId", engine.getId());
        }
        return commonParams;
    }

    public static ReportCommonParams from(MSCEngine engine) {
        return create(engine);
    }

    public static ReportCommonParams fromEngine(MSCEngine engine) {
        return create(engine);
    }

    public ReportCommonParams put(String key, Object value) {
        if (key != null) {
            params.put(key, value);
        }
        return this;
    }

    public Map<String, Object> toMap() {
        return Collections.unmodifiableMap(params);
    }
}
