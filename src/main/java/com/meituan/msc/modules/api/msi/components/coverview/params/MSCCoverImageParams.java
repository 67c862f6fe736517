package com.meituan.msc.modules.api.msi.components.coverview.params;

import android.support.annotation.Keep;

/**
 * The args of a coverImageView call: the image it shows (a URL, a data URL, or a path of the
 * mini-program's package).
 */
@Keep
public class MSCCoverImageParams {
    public String src;
}
