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
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * 视频播放控件：TextureView 上用 MediaPlayer 播放 source，中间一个播放/暂停按钮。
 */
public class EasyVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener {

    private final TextureView textureView;
    private final ImageButton playPauseButton;
    private MediaPlayer player;
    private Surface surface;
    private Uri source;
    private VideoPlayerListener callback;
    private boolean autoPlay;
    private boolean prepared;
    private boolean hideLeftRetryBtn;
    private int playDrawableRes;
    private int pauseDrawableRes;

    public EasyVideoPlayer(Context context) {
        this(context, null);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        playPauseButton = new ImageButton(context);
        playPauseButton.setBackground(null);
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        });
        addView(playPauseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setCallback(VideoPlayerListener callback) {
        this.callback = callback;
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
    }

    public void setThemeColor(int color) {
        playPauseButton.setImageTintList(ColorStateList.valueOf(color));
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setSource(Uri source) {
        this.source = source;
        prepare();
    }

    public Uri getSource() {
        return source;
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public void start() {
        if (player == null || !prepared) {
            autoPlay = true;
            return;
        }
        player.start();
        updateButton();
        if (callback != null) {
            callback.onStart(this);
        }
    }

    public void pause() {
        if (!isPlaying()) {
            return;
        }
        player.pause();
        updateButton();
        if (callback != null) {
            callback.onPause(this);
        }
    }

    public void release() {
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void prepare() {
        if (source == null || surface == null) {
            return;
        }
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
        try {
            player.setDataSource(getContext(), source);
            player.prepareAsync();
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(this, e);
            }
        }
    }

    private void updateButton() {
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
        if (autoPlay) {
            start();
        } else {
            updateButton();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        updateButton();
        if (callback != null) {
            callback.onComplete(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (callback != null) {
            callback.onError(this, new Exception("MediaPlayer error " + what + ", " + extra));
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (callback != null) {
            callback.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        prepare();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
