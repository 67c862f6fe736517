package com.meituan.mtwebkit;

import android.graphics.Bitmap;

/**
 * Browser-chrome requests of an {@link MTWebView}; a subclass overrides the ones it needs.
 */
public class MTWebChromeClient {

    /**
     * The poster a video shows before it plays; none by default, as in the system kernel.
     */
    public Bitmap getDefaultVideoPoster() {
        return null;
    }
}
