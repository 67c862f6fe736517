/*
 * Builds a request for preset resources that always names one fixed resource, RES_PRESET, with an
 * empty version. The two-argument and four-argument constructors use the LOCAL_ONLY strategy,
 * while the id-only constructor leaves strategy and the other settings to the base class's
 * one-argument constructor.
 */
package com.meituan.met.mercury.load.repository;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.meituan.met.mercury.load.bean.ResourceNameVersion;
import com.meituan.met.mercury.load.core.DDLoadParams;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.EventListener;
import com.meituan.met.mercury.load.core.StatsReporter;

import java.util.Collections;
import java.util.List;

/**
 * 预置资源加载请求
 */
@Keep
public class PresetResourceRequest extends BaseLoadRequest {

    private static final String RES_PRESET = "allPreset";

    public PresetResourceRequest(String requestId) {
        super(requestId);
    }

    public PresetResourceRequest(String requestId, StatsReporter reporter) {
        this(requestId, reporter, null, null);
    }

    public PresetResourceRequest(String requestId, StatsReporter reporter, EventListener listener, DDLoadParams params) {
        super(requestId, DDLoadStrategy.LOCAL_ONLY, params, reporter, listener);
    }

    @NonNull
    @Override
    public List<ResourceNameVersion> getRequestedResourceNameVersion() {
        // The same single pair comes back regardless of which constructor or params were used, so
        // every instance requests the same resource.
        return Collections.singletonList(new ResourceNameVersion(RES_PRESET, ""));
    }

}
