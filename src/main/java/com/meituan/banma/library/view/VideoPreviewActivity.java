/*
 * Plays a single video, given by start as a URI string, in a full-screen player view with a back
 * button in the toolbar. onCreate configures the player and begins playback, or shows a message
 * and finishes when there is no player view or no URI. onDestroy releases the player.
 */
package com.meituan.banma.library.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.meituan.banma.library.R;
import com.meituan.banma.starfire.library.utils.MiscUtils;
import com.meituan.banma.starfire.library.videoplayer.EasyVideoPlayer;
import com.meituan.banma.starfire.library.videoplayer.VideoPlayerListener;

public class VideoPreviewActivity extends AppCompatActivity implements VideoPlayerListener {

    private EasyVideoPlayer videoPlayer;

    public static void start(Activity activity, String videoUri) {
        Intent it = new Intent(activity, VideoPreviewActivity.class);
        it.putExtra("prevideouri", videoUri);
        activity.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        setContentView(R.layout.fragment_videoplayback);
        String url = getIntent().getStringExtra("prevideouri");
        videoPlayer = (EasyVideoPlayer) findViewById(R.id.playbackView);
        // When either is missing, the activity finishes without configuring the player or the
        // toolbar.
        if (videoPlayer == null || TextUtils.isEmpty(url)) {
            Toast.makeText(this, "视频暂不支持播放预览", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Setup video player
            videoPlayer.setCallback(this);
            videoPlayer.setPlayDrawableRes(R.drawable.evp_action_play);
            videoPlayer.setPauseDrawableRes(R.drawable.evp_action_pause);
            videoPlayer.setHideLeftRetryBtn(true);
            videoPlayer.setThemeColor(MiscUtils.getThemeColor(this, R.attr.colorPrimary));
            videoPlayer.setSource(Uri.parse(url));
            videoPlayer.setAutoPlay(true);
            // Autoplay is requested, and start is also called directly when the player does not
            // already report playing.
            if (!videoPlayer.isPlaying()) {
                videoPlayer.start();
            }
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.mipmap.ic_back);
            // Hides the action bar title so that only the back icon shows.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the path where no player view was found; nulling the field makes a
        // repeated release impossible.
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    /**
     * These player callbacks are required by the listener interface; this class takes no action on
     * any of them.
     */
    @Override
    public void onBufferingUpdate(int res) {

    }

    @Override
    public void onStart(EasyVideoPlayer player) {

    }

    @Override
    public void onPause(EasyVideoPlayer player) {

    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {

    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {

    }

    @Override
    public void onComplete(EasyVideoPlayer player) {

    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the unspecified orientation, but the override below discards every request, so
        // this call has no effect.
        setRequestedOrientation(-1);
    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {

    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // orientation requests are ignored
    }
}
