/*
 * Callback set through which an EasyVideoPlayer reports buffering, preparation, play, pause, stop,
 * completion, source changes and errors. Time updates arrive without a player reference.
 */
package com.meituan.banma.starfire.library.videoplayer;

import android.net.Uri;

public interface PlayerCallback {

    void onBuffering(EasyVideoPlayer player);

    void onComplete(EasyVideoPlayer player);

    void onError(EasyVideoPlayer player, Exception e);

    void onPause2(EasyVideoPlayer player);

    void onPlay(EasyVideoPlayer player);

    void onPrepared(EasyVideoPlayer player, Uri source);

    void onSourceChanged(EasyVideoPlayer player, Uri source);

    void onStop(EasyVideoPlayer player);

    void onTimeUpdate(int maxTime);
}
