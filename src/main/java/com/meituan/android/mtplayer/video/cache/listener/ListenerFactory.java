package com.meituan.android.mtplayer.video.cache.listener;

import android.content.Context;

import com.meituan.android.mtplayer.video.log.Logger;

/**
 * Makes the video cache's default listener, which logs the caching progress of each source.
 */
public class ListenerFactory {

    public static ProxyListener create(Context context) {
        return new ProxyListener() {
            @Override
            public void onCacheAvailable(String url, int percentsAvailable, long speed) {
                Logger.debug("VideoCache", url + " cached " + percentsAvailable + "% at " + speed + " B/s");
            }
        };
    }
}
