/*
 * Plays one video from a URI extra in a full-screen EasyVideoPlayer and reports playback start and
 * errors as analytics events. start passes the URI and a source-from code, and onCreate closes the
 * screen with a toast when the URI is empty or the player view is missing. The source-from code is
 * stored in a field and attached to each report sent from the player callbacks. onDestroy releases
 * the player, and this activity overrides setRequestedOrientation so that orientation requests are
 * not applied.
 */
package com.meituan.banma.starfire.library.mediaselector;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.meituan.android.time.SntpClock;
import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.starfire.library.R;
import com.meituan.banma.starfire.library.monitor.EventReporter;
import com.meituan.banma.starfire.library.utils.MiscUtils;
import com.meituan.banma.starfire.library.videoplayer.EasyVideoPlayer;
import com.meituan.banma.starfire.library.videoplayer.VideoPlayerListener;

import java.util.HashMap;

public class VideoPreviewActivity extends AppCompatActivity implements VideoPlayerListener {
    private EasyVideoPlayer videoPlayer;
    /**
     * Caller-supplied code sent as "biz" in every analytics event; it is 0 when the extra is
     * missing.
     */
    private int sourceFrom;

    /**
     * Launched without a request code, so no result comes back to the caller.
     */
    public static void start(Activity activity, String videoUri, int sourceFrom) {
        Intent intent = new Intent(activity, VideoPreviewActivity.class);
        intent.putExtra("preVideoUri", videoUri);
        intent.putExtra("sourceFrom", sourceFrom);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_videoplayback);

        String videoUrl = getIntent().getStringExtra("preVideoUri");
        sourceFrom = getIntent().getIntExtra("sourceFrom", 0);

        videoPlayer = (EasyVideoPlayer) findViewById(R.id.playbackView);
        // Both checks are needed before any player call below: a missing view would fail on the
        // first setter, and an empty URI gives nothing to play.
        if (videoPlayer == null || TextUtils.isEmpty(videoUrl)) {
            ToastUtil.showToast("视频暂不支持播放预览", true);
            finish();
            return;
        }

        videoPlayer.setCallback(this);
        videoPlayer.setPlayDrawableRes(R.drawable.evp_action_play);
        videoPlayer.setPauseDrawableRes(R.drawable.evp_action_pause);
        videoPlayer.setHideLeftRetryBtn(true);
        videoPlayer.setThemeColor(MiscUtils.getThemeColor(this, R.attr.colorPrimary));

        // Auto-play is set after the source; start is still called when the player is not already
        // playing, so playback begins even if auto-play has not yet taken effect.
        videoPlayer.setSource(Uri.parse(videoUrl));
        videoPlayer.setAutoPlay(true);

        if (!videoPlayer.isPlaying()) {
            videoPlayer.start();
        }

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.ic_back);
        // Hides the title after the toolbar is installed as the action bar, so only the back icon
        // shows.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player's resources and clears the field, so later code that checks
        // videoPlayer for null sees it is gone.
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Orientation requests are ignored on purpose.
    }

    @Override
    public void onStart(EasyVideoPlayer player) {
    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {

    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {
        // Reports a start event once the player is prepared. The timestamp is SntpClock
        // milliseconds divided by 1000 and cast to int, so 5,432 ms becomes 5 seconds.
        HashMap<String, Object> params = new HashMap<>();
        params.put("biz", sourceFrom);
        params.put("url", player.getSource());
        EventReporter.report("videoPlayerStart", (int) (SntpClock.currentTimeMillis() / 1000), params);
    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {
        // Error reports carry the exception message and the source URI next to the "biz" code; the
        // message may be null when the exception has none.
        HashMap<String, Object> params = new HashMap<>();
        params.put("biz", sourceFrom);
        params.put("errorMsg", e.getMessage());
        params.put("url", player.getSource());
        EventReporter.report("videoPlayerError", (int) (SntpClock.currentTimeMillis() / 1000), params);

    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {
    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onPause(EasyVideoPlayer player) {

    }

    @Override
    public void onComplete(EasyVideoPlayer player) {

    }
}
