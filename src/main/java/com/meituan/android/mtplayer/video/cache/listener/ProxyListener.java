package com.meituan.android.mtplayer.video.cache.listener;

import com.meituan.android.mtplayer.video.cache.CacheListener;

/**
 * Listener the video cache configuration hands to its proxy tasks: told how much of a source is
 * cached and how fast it arrives.
 */
public interface ProxyListener extends CacheListener {
}
