package com.meituan.msc.modules.api.msi.components.coverview.params;

import android.support.annotation.Keep;

/**
 * The args of a coverScrollView call: where its content is scrolled to (dp) and its background.
 */
@Keep
public class MSCCoverScrollParams {
    public Float scrollTop;
    public String backgroundColor;
}
