/*
 * Plays back a recorded video in an EasyVideoPlayer view and hands the recorded URI back to the
 * hosting activity, which must implement CameraCallback. newInstance stores the URI, the retry
 * flag and the theme colour as arguments, onAttach captures the callback, and onViewCreated
 * configures the player from both before setting its source. When the callback reports a length
 * limit with auto-submit and a continuing timer, a Handler-driven countdown shows the time left
 * and, once it runs out, releases the player and submits the media. The lifecycle hooks stop the
 * countdown and release the player so no stale player reference survives.
 */
package com.afollestad.materialcamera.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialcamera.R;
import com.afollestad.materialcamera.util.CameraUtil;
import com.afollestad.materialdialogs.f;
import com.meituan.banma.starfire.library.utils.NetworkUtils;
import com.meituan.banma.starfire.library.videoplayer.EasyVideoPlayer;
import com.meituan.banma.starfire.library.videoplayer.PlayerCallback;

public class PlaybackVideoFragment extends Fragment implements
        OutputUriProvider, PlayerCallback {

    /**
     * The retained instance keeps this fragment object across configuration changes; the bundle
     * carries the output URI, whether retry is offered and the primary colour, all read back in
     * onViewCreated and getOutputUri.
     */
    public static PlaybackVideoFragment newInstance(String outputUri, boolean allowRetry,
                                                    int primaryColor) {
        PlaybackVideoFragment fragment = new PlaybackVideoFragment();
        fragment.setRetainInstance(true);
        Bundle b = new Bundle();
        b.putString("output_uri", outputUri);
        b.putBoolean("allow_retry", allowRetry);
        b.putInt("primary_color", primaryColor);
        fragment.setArguments(b);
        return fragment;
    }

    private EasyVideoPlayer videoPlayer;
    private CameraCallback callback;
    private Handler handler;

    private String outputUri;

    /**
     * Re-posts itself every 200 ms while time remains. For example, with the end 1500 ms away it
     * writes the formatted remaining time with a leading minus and runs about eight more times
     * before diff reaches zero, and then releasePlayer submits the media. It stops silently once
     * the player has been released or the handler cleared.
     */
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (videoPlayer == null) return;
            long endTime = callback.getRecordingEnd();
            long diff = endTime - System.currentTimeMillis();
            if (diff <= 0) {
                releasePlayer();
                return;
            }
            videoPlayer.setBottomLabelText(
                    String.format("-%s", CameraUtil.formatDuration(diff)));
            if (handler != null)
                handler.postDelayed(this, 200);
        }
    };

    /**
     * Creates the handler lazily on the first call; on later calls it first removes any pending
     * run, so only one countdown chain is ever queued.
     */
    private void startCountdown() {
        if (handler == null) {
            handler = new Handler();
        } else {
            handler.removeCallbacks(countdownRunnable);
        }
        handler.post(countdownRunnable);
    }

    /**
     * Releases and nulls the player, then passes the output URI to the callback's useMedia, so
     * this is the path by which playback ends in submission.
     */
    private void releasePlayer() {
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
        if (callback != null) {
            callback.useMedia(outputUri);
        }
    }

    @Override
    public void onPlay(EasyVideoPlayer player) {
    }

    @Override
    public void onPause2(EasyVideoPlayer player) {
    }

    @Override
    public void onTimeUpdate(int duration) {
    }

    @Override
    public void onBuffering(EasyVideoPlayer player) {

    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {
        new f.a(getActivity())
                .a(R.string.mcam_error)
                .b(e.getMessage())
                .c(android.R.string.ok)
                .c();
    }

    @Override
    public void onPrepared(EasyVideoPlayer player, Uri mp) {
        if (callback != null) callback.onRetry(outputUri);
    }

    /**
     * Without a network connection, shows a non-cancelable dialog whose button opens the system
     * settings in a new task; exceptions from show, such as a finishing activity, are swallowed.
     * With a connection it goes straight to releasePlayer.
     */
    @Override
    public void onSourceChanged(EasyVideoPlayer player, Uri source) {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert).setCancelable(false)
                    .setMessage(R.string.mcam_no_net_context)
                    .setPositiveButton(R.string.mcam_no_net_Pos_Btn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();
            try {
                alertDialog.show();
            } catch (Exception e) {

            }
        } else {
            releasePlayer();
        }
    }

    @Override
    public void onComplete(EasyVideoPlayer player) {
    }

    @Override
    public void onStop(EasyVideoPlayer player) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement CameraCallback; otherwise this cast throws
        // ClassCastException.
        callback = (CameraCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mcam_fragment_videoplayback, vg, false);
    }

    /**
     * Removes the pending countdown and drops the handler before releasing the player, so the
     * runnable cannot run after the view is gone; its own null check on videoPlayer covers a run
     * that is already queued.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
            handler = null;
        }
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer.reset();
            videoPlayer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 取消方向锁定
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout must contain an EasyVideoPlayer with id playbackView, and the callback
        // supplies the button texts and play and pause drawables, so onAttach must have run first.
        videoPlayer = (EasyVideoPlayer) view.findViewById(R.id.playbackView);
        videoPlayer.setCallback(PlaybackVideoFragment.this);
        videoPlayer.setSubmitTextRes(callback.getConfirmTextRes());
        videoPlayer.setRetryTextRes(callback.getRetryTextRes());
        videoPlayer.setPlayDrawableRes(callback.getPlayDrawableRes());
        videoPlayer.setPauseDrawableRes(callback.getPauseDrawableRes());
        // The left action is set only when allow_retry is true or absent from the arguments; the
        // right action is set in every case.
        if (getArguments().getBoolean("allow_retry", true)) {
            videoPlayer.setLeftAction(2);
        }
        videoPlayer.setRightAction(4);
        videoPlayer.setThemeColor(getArguments().getInt("primary_color"));

        // outputUri is filled here, so the countdown and releasePlayer can submit it only after
        // the view exists. The first label is written at once so it shows before the first posted
        // countdown run.
        outputUri = getArguments().getString("output_uri");
        if (callback.hasLengthLimit() && callback.shouldAutoSubmit() && callback.continueTimerInPlayback()) {
            long endTime = callback.getRecordingEnd();
            long diff = endTime - System.currentTimeMillis();
            videoPlayer.setBottomLabelText(
                    String.format("-%s", CameraUtil.formatDuration(diff)));
            startCountdown();
        }
        videoPlayer.setSource(Uri.parse(outputUri));
    }

    /**
     * Reads the URI from the arguments rather than the field, so it answers even before
     * onViewCreated has run.
     */
    @Override
    public String getOutputUri() {
        return getArguments().getString("output_uri");
    }
}
