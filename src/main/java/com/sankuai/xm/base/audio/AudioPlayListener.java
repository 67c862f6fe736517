package com.sankuai.xm.base.audio;

import android.media.MediaPlayer;

/**
 * Told when a voice message's player is prepared, has played to the end or failed.
 */
public interface AudioPlayListener extends MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
}
