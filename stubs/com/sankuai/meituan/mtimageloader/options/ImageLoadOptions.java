package com.sankuai.meituan.mtimageloader.options;

import android.graphics.Bitmap;

/**
 * Stand-in for the image loader's request options: the cache switches of one load and its
 * listener.
 */
public class ImageLoadOptions {
    public int cacheType;
    public boolean memoryCache = true;
    public boolean diskCache = true;

    /**
     * Told when a fetched image has loaded or failed; both do nothing unless overridden.
     */
    public abstract static class ImageLoadListener {
        public void onSuccess(Bitmap bitmap) {
        }

        public void onFailure(Exception e) {
        }
    }
}
