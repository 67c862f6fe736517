/*
 * Callback interface for EasyVideoPlayer events: preparing and prepared, buffering percent,
 * errors, retry and submit with a Uri, and start, pause and completion.
 */
package com.meituan.banma.starfire.library.videoplayer;

import android.net.Uri;

public interface VideoPlayerListener {

    void onPreparing(EasyVideoPlayer player);

    void onPrepared(EasyVideoPlayer player);

    void onBufferingUpdate(int percent);

    void onError(EasyVideoPlayer player, Exception e);

    void onRetry(EasyVideoPlayer player, Uri source);

    void onSubmit(EasyVideoPlayer player, Uri source);

    void onStart(EasyVideoPlayer player);

    void onPause(EasyVideoPlayer player);

    void onComplete(EasyVideoPlayer player);

}
