/*
 * Plays one video from a URI passed in the intent, in a player view with a back toolbar, and
 * reports player starts and errors to MonitorUtil. The activity is the player's callback under two
 * interfaces. Several events from one interface forward to handlers of the other, so each event
 * ends in a single handler; most handlers are empty. If the layout has no player view or the URI
 * is empty, the screen shows a toast and closes.
 */
package com.meituan.banma.starfire.library.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.meituan.android.time.ServerTime;
import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.starfire.library.R;
import com.meituan.banma.starfire.library.monitor.MonitorUtil;
import com.meituan.banma.starfire.library.utils.MiscUtils;
import com.meituan.banma.starfire.library.videoplayer.EasyVideoPlayer;
import com.meituan.banma.starfire.library.videoplayer.PlayerCallback;
import com.meituan.banma.starfire.library.videoplayer.VideoPlayerListener;

import java.util.HashMap;

public class VideoPreviewActivity extends AppCompatActivity implements PlayerCallback, VideoPlayerListener {


    /**
     * sourceFrom is stored and sent as the "biz" attribute in every monitoring report.
     */
    public static void start(Activity activity, String videoUri, int sourceFrom) {
        Intent intent = new Intent(activity, VideoPreviewActivity.class);
        intent.putExtra("preVideoUri", videoUri);
        intent.putExtra("sourceFrom",sourceFrom);
        activity.startActivity(intent);
    }

    private EasyVideoPlayer videoPlayer;
    private int sourceFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_videoplayback);
        String preVideoUri = getIntent().getStringExtra("preVideoUri");
        sourceFrom = getIntent().getIntExtra("sourceFrom", 0);
        videoPlayer = (EasyVideoPlayer) findViewById(R.id.playbackView);
        // Finishes before any player setup, so none of the later calls run without a player or a
        // source.
        if (videoPlayer == null || TextUtils.isEmpty(preVideoUri)) {
            ToastUtil.showToast("视频暂不支持播放预览", true);
            finish();
            return;
        }

        videoPlayer.setCallback(this);

        videoPlayer.setPlayDrawableRes(R.drawable.evp_action_play);
        videoPlayer.setPauseDrawableRes(R.drawable.evp_action_pause);
        videoPlayer.setHideLeftRetryBtn(true);
        videoPlayer.setThemeColor(MiscUtils.getThemeColor(this,R.attr.colorPrimary));
        videoPlayer.setSource(Uri.parse(preVideoUri));
        // After enabling autoplay, start is still called if the player is not playing yet.
        videoPlayer.setAutoPlay(true);
        if(!videoPlayer.isPlaying()){
            videoPlayer.start();
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.mipmap.ic_back);
        // The toolbar shows only the back icon, which goes through onBackPressed like the system
        // back key.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    // Orientation requests are ignored for this screen.
    @Override
    public void setRequestedOrientation(int requestedOrientation) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player and clears the field so a later onDestroy does nothing.
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The override above has an empty body, so this call has no effect.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void onPlay(EasyVideoPlayer player) {
        // Reports the source ("biz"), the player URI ("url") and a timestamp, which is
        // ServerTime.getTime() divided by 1000 and cast to int.
        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put("biz",sourceFrom);
        attributes.put("url",player.getSource());
        MonitorUtil.reportFailure("videoPlayerStart", (int) (ServerTime.getTime()/1000L), attributes);
    }

    @Override
    public void onPause2(EasyVideoPlayer player) {


    }

    @Override
    public void onPrepared(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onBuffering(EasyVideoPlayer player) {

    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {
        // The same report as onPlay plus the exception message, under a separate event name.
        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put("biz",sourceFrom);
        attributes.put("errorMsg",e.getMessage());
        attributes.put("url",player.getSource());
        MonitorUtil.reportFailure("videoPlayerError", (int) (ServerTime.getTime()/1000L), attributes);
    }

    @Override
    public void onSourceChanged(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onTimeUpdate(int curPosition) {

    }

    @Override
    public void onComplete(EasyVideoPlayer player) {
    }

    @Override
    public void onStop(EasyVideoPlayer player) {

    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {
        // Forwards so that preparing and buffering share one handler.
        onBuffering(player);
    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {
        // The one-argument form forwards with the player's current source.
        onPrepared(player, player.getSource());
    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {
        // A retry is handled as a change of source.
        onSourceChanged(player, source);
    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onStart(EasyVideoPlayer player) {
        // Forwarding here makes each start fire the playback report in onPlay.
        onPlay(player);
    }

    @Override
    public void onPause(EasyVideoPlayer player) {
        // Forwards to onPause2, so pause has a single handler.
        onPause2(player);
    }
}
