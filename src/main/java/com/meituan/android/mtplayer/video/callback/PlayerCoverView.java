package com.meituan.android.mtplayer.video.callback;

import android.view.View;

/**
 * A view laid over the video: it gets the player's controller, the playback progress (ms, with
 * the buffered percent) and each play state change, and gives the player the view to show.
 */
public interface PlayerCoverView {

    void setPlayerController(PlayerController controller);

    void onProgressUpdate(int position, int duration, int bufferedPercent);

    void onPlayStateChanged(int playState);

    View getView();
}
