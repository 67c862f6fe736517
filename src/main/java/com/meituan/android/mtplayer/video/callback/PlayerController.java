package com.meituan.android.mtplayer.video.callback;

/**
 * The player as a cover view sees it: the handle a cover gets to drive playback.
 */
public interface PlayerController {
}
