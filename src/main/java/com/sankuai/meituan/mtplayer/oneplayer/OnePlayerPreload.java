/*
 * Reports how much of a video is already cached, treating each requested key as a video URL and
 * asking the player's shared cache for its size.
 */
package com.sankuai.meituan.mtplayer.oneplayer;

import android.content.Context;

import com.meituan.android.mtplayer.video.VideoPlayerParam;
import com.sankuai.meituan.player.vodlibrary.stats.StatSource;

public class OnePlayerPreload implements StatSource {
    private Context context;

    public OnePlayerPreload(Context context, String targetBusiness) {
        this.context = context;
    }

    @Override
    public long getLong(String key) {
        VideoPlayerParam param = new VideoPlayerParam(key);
        // Same cache name that OnePlayerVodPlayer.buildDataSource uses, so the size reflects that
        // player's cache.
        param.enableCache(context, "MRNVideoCache");
        return param.getCachedSize();
    }
}
