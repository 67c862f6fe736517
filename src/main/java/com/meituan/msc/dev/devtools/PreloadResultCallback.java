/*
 * Converter bound to one DebugIntentHandler and appId that passes each PreloadResultData input,
 * with both, to the static DebugIntentHandler.onPreloadResult. create returns a new instance on
 * every call, not a singleton.
 */
package com.meituan.msc.dev.devtools;

import com.meituan.msc.common.support.compat.util.function.Converter;
import com.meituan.msc.modules.preload.PreloadResultData;

final class PreloadResultCallback implements Converter {
    private final DebugIntentHandler owner;
    private final String appId;

    private PreloadResultCallback(DebugIntentHandler owner, String appId) {
        this.owner = owner;
        this.appId = appId;
    }

    public static Converter create(DebugIntentHandler owner, String appId) {
        return new PreloadResultCallback(owner, appId);
    }

    @Override
    public Object apply(Object input) {
        return DebugIntentHandler.onPreloadResult(owner, appId, (PreloadResultData) input);
    }
}
