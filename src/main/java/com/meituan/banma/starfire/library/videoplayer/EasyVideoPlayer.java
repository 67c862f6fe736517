/*
 * Plays one video Uri through a MediaPlayer that renders onto a TextureView, with a centred
 * play/pause button and a bottom bar. A player is built only when both a source and a surface
 * exist. prepare() is therefore called from setSource and from onSurfaceTextureAvailable, and
 * whichever runs second does the work. Preparation is asynchronous: the prepared flag gates start,
 * pause and isPlaying until onPrepared, which starts playback when autoPlay is on. Lifecycle
 * events go to both callback types, and destroying the surface releases the player.
 */
package com.meituan.banma.starfire.library.videoplayer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 视频播放控件：TextureView 上用 MediaPlayer 播放 source，中间一个播放/暂停按钮。
 * Below it a bar with the left action (retry) and right action (submit) buttons and a label. The
 * callback is a {@link VideoPlayerListener}, a {@link PlayerCallback}, or both; a PlayerCallback hears
 * the source being set (onSourceChanged), the media prepared (onPrepared with the source), play,
 * pause, buffering, completion, errors and release (onStop).
 */
public class EasyVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener {

    /**
     * Action codes: setLeftAction and setRightAction compare against exactly these values.
     */
    public static final int LEFT_ACTION_RETRY = 2;
    public static final int RIGHT_ACTION_SUBMIT = 4;

    private final TextureView textureView;
    private final ImageButton playPauseButton;
    private MediaPlayer player;
    private Surface surface;
    private Uri source;
    private VideoPlayerListener callback;
    private PlayerCallback playerCallback;
    private final Button leftButton;
    private final Button rightButton;
    private final TextView bottomLabel;
    /**
     * Makes onPrepared start playback. start() also sets it when called before preparation, and it
     * stays on afterwards, so later sources start on their own.
     */
    private boolean autoPlay;
    /**
     * True only from onPrepared until the next release; MediaPlayer calls are skipped while it is
     * false.
     */
    private boolean prepared;
    /**
     * When set, setLeftAction keeps the retry button hidden even for LEFT_ACTION_RETRY.
     */
    private boolean hideLeftRetryBtn;
    /**
     * 0 means no image was given; updateButton then keeps the current image.
     */
    private int playDrawableRes;
    private int pauseDrawableRes;

    public EasyVideoPlayer(Context context) {
        this(context, null);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        // Children stack in the order they are added: the video first, then the button, then the
        // bar on top.
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        playPauseButton = new ImageButton(context);
        playPauseButton.setBackground(null);
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the real player state; before preparation start() only arranges
                // autoplay.
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        });
        addView(playPauseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        leftButton = new Button(context);
        leftButton.setVisibility(GONE);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Both bar buttons pass the current source, which is null after reset().
                    callback.onRetry(EasyVideoPlayer.this, source);
                }
            }
        });
        bottomLabel = new TextView(context);
        bottomLabel.setGravity(Gravity.CENTER);
        rightButton = new Button(context);
        rightButton.setVisibility(GONE);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSubmit(EasyVideoPlayer.this, source);
                }
            }
        });
        bar.addView(leftButton);
        // Zero width with weight 1 lets the label take the space left between the two buttons.
        bar.addView(bottomLabel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(rightButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * A {@link VideoPlayerListener}, a {@link PlayerCallback}, or an object that is both.
     */
    public void setCallback(Object callback) {
        // Each field is set on its own: an object that implements both interfaces fills both,
        // passing one kind clears the other, and null clears both.
        this.callback = callback instanceof VideoPlayerListener ? (VideoPlayerListener) callback : null;
        this.playerCallback = callback instanceof PlayerCallback ? (PlayerCallback) callback : null;
    }

    /**
     * 2 shows the retry button on the left; any other action hides it.
     */
    public void setLeftAction(int action) {
        leftButton.setVisibility(action == LEFT_ACTION_RETRY && !hideLeftRetryBtn ? VISIBLE : GONE);
    }

    /**
     * 4 shows the submit button on the right; any other action hides it.
     */
    public void setRightAction(int action) {
        rightButton.setVisibility(action == RIGHT_ACTION_SUBMIT ? VISIBLE : GONE);
    }

    public void setRetryTextRes(int res) {
        leftButton.setText(res);
    }

    public void setSubmitTextRes(int res) {
        rightButton.setText(res);
    }

    public void setBottomLabelText(CharSequence text) {
        bottomLabel.setText(text);
    }

    public void setPlayDrawableRes(@DrawableRes int res) {
        playDrawableRes = res;
        updateButton();
    }

    public void setPauseDrawableRes(@DrawableRes int res) {
        pauseDrawableRes = res;
        updateButton();
    }

    public void setHideLeftRetryBtn(boolean hide) {
        hideLeftRetryBtn = hide;
        // Hiding takes effect at once, but showing the button again needs a later
        // setLeftAction(LEFT_ACTION_RETRY).
        if (hide) {
            leftButton.setVisibility(GONE);
        }
    }

    public void setThemeColor(int color) {
        playPauseButton.setImageTintList(ColorStateList.valueOf(color));
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setSource(Uri source) {
        // prepare() does nothing yet if the surface isn't available; onSurfaceTextureAvailable
        // then completes it.
        this.source = source;
        prepare();
        if (playerCallback != null) {
            playerCallback.onSourceChanged(this, source);
        }
    }

    public Uri getSource() {
        return source;
    }

    public boolean isPlaying() {
        // Checks prepared first, so MediaPlayer.isPlaying is never queried before the player is
        // ready.
        return player != null && prepared && player.isPlaying();
    }

    public void start() {
        // Called early, start only records that playback is wanted; onPrepared calls it again when
        // ready. The callbacks fire only when playback really begins.
        if (player == null || !prepared) {
            autoPlay = true;
            return;
        }
        // After completion, MediaPlayer.start plays the video again from the beginning.
        player.start();
        updateButton();
        if (callback != null) {
            callback.onStart(this);
        }
        if (playerCallback != null) {
            playerCallback.onPlay(this);
        }
    }

    public void pause() {
        // Does nothing, and fires no callbacks, unless the video is actually playing.
        if (!isPlaying()) {
            return;
        }
        player.pause();
        updateButton();
        if (callback != null) {
            callback.onPause(this);
        }
        if (playerCallback != null) {
            playerCallback.onPause2(this);
        }
    }

    public void release() {
        // Cleared before releasing, so no later call treats the released player as ready; onStop
        // fires only when a player existed.
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
            if (playerCallback != null) {
                playerCallback.onStop(this);
            }
        }
    }

    /**
     * Releases the player and forgets the source.
     */
    public void reset() {
        release();
        // Clearing the source after release keeps a later surface callback from preparing the old
        // video again.
        source = null;
    }

    private void prepare() {
        // Both are needed: setSource can come before the TextureView has a surface, and the
        // surface can appear before any source is set.
        if (source == null || surface == null) {
            return;
        }
        // Any previous player is released first, so only one MediaPlayer is alive at a time.
        release();
        player = new MediaPlayer();
        player.setSurface(surface);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnBufferingUpdateListener(this);
        if (callback != null) {
            callback.onPreparing(this);
        }
        // setDataSource throws on a bad or unreadable Uri; the error goes to both callbacks and
        // prepared stays false, so start() only waits.
        try {
            player.setDataSource(getContext(), source);
            player.prepareAsync();
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(this, e);
            }
            if (playerCallback != null) {
                playerCallback.onError(this, e);
            }
        }
    }

    private void updateButton() {
        // Pause icon while playing, play icon otherwise.
        int res = isPlaying() ? pauseDrawableRes : playDrawableRes;
        if (res != 0) {
            playPauseButton.setImageResource(res);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (callback != null) {
            callback.onPrepared(this);
        }
        if (playerCallback != null) {
            playerCallback.onPrepared(this, source);
        }
        // With autoPlay, start() updates the button itself; otherwise the play icon is set here.
        if (autoPlay) {
            start();
        } else {
            updateButton();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // isPlaying is now false, so the button goes back to the play icon.
        updateButton();
        if (callback != null) {
            callback.onComplete(this);
        }
        if (playerCallback != null) {
            playerCallback.onComplete(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // MediaPlayer gives only error codes, so they are wrapped in an Exception to share the
        // onError path used by setDataSource failures.
        Exception error = new Exception("MediaPlayer error " + what + ", " + extra);
        if (callback != null) {
            callback.onError(this, error);
        }
        if (playerCallback != null) {
            playerCallback.onError(this, error);
        }
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (callback != null) {
            // VideoPlayerListener gets the percent; PlayerCallback only hears that buffering is
            // under way.
            callback.onBufferingUpdate(percent);
        }
        if (playerCallback != null) {
            playerCallback.onBuffering(this);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Wraps the TextureView's texture in a Surface; prepare() can now run if a source was set
        // earlier.
        surface = new Surface(surfaceTexture);
        prepare();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is released before the surface it renders into.
        release();
        if (surface != null) {
            surface.release();
        }
        surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
