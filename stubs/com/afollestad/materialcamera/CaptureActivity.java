package com.afollestad.materialcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.afollestad.materialcamera.internal.CameraCallback;
import com.afollestad.materialcamera.internal.PlaybackVideoFragment;
import com.afollestad.materialcamera.internal.StillShotFragment;

import host.camera.CameraStandIn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for MaterialCamera's camera screen (outside library, not served): there is no camera
 * here, so a shot or a recording is a copy of the file in front of {@link CameraStandIn}, saved
 * under the cache's MaterialCamera folder. A still shot is returned at once as the result's data
 * Uri when the caller asked for auto submit, else shown for review in the library's
 * {@link StillShotFragment}; a recording is shown for review in the library's
 * {@link PlaybackVideoFragment}. A review hands the file back through {@link #useMedia} or asks
 * for another take through {@link #onRetry}. Without a camera picture the result carries an
 * "mcam_error" exception.
 */
public class CaptureActivity extends Activity implements CameraCallback {

    private int containerId;
    private long recordingStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean stillShot = getIntent().getBooleanExtra(MaterialCamera.STILL_SHOT, false);
        if (stillShot && shouldAutoSubmit()) {
            File output = capture(".jpg");
            if (output != null) {
                returnMedia(Uri.fromFile(output), "image/jpeg");
            }
            return;
        }
        FrameLayout container = new FrameLayout(this);
        containerId = View.generateViewId();
        container.setId(containerId);
        setContentView(container);
        if (stillShot) {
            shoot();
        } else {
            record();
        }
    }

    private void shoot() {
        File output = capture(".jpg");
        if (output == null) {
            return;
        }
        StillShotFragment review = StillShotFragment.newInstance(Uri.fromFile(output).toString(),
                getIntent().getBooleanExtra("mcam_allow_retry", true), Color.WHITE);
        getFragmentManager().beginTransaction().replace(containerId, review).commitAllowingStateLoss();
    }

    private void record() {
        recordingStart = System.currentTimeMillis();
        File output = capture(".mp4");
        if (output == null) {
            return;
        }
        PlaybackVideoFragment review = PlaybackVideoFragment.newInstance(Uri.fromFile(output).toString(),
                getIntent().getBooleanExtra("mcam_allow_retry", true), Color.WHITE);
        getFragmentManager().beginTransaction().replace(containerId, review).commitAllowingStateLoss();
    }

    /**
     * Copies the camera picture into a new file; null (and the error result given) when there is
     * none.
     */
    private File capture(String suffix) {
        try {
            File source = CameraStandIn.image();
            if (source == null) {
                throw new IOException("No camera available");
            }
            File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
            File saveDir = new File(dir, "MaterialCamera");
            //noinspection ResultOfMethodCallIgnored
            saveDir.mkdirs();
            File output = new File(saveDir, System.currentTimeMillis() + suffix);
            copy(source, output);
            return output;
        } catch (IOException e) {
            Intent result = new Intent();
            result.putExtra(MaterialCamera.ERROR_EXTRA, e);
            setResult(RESULT_CANCELED, result);
            finish();
            return null;
        }
    }

    private void returnMedia(Uri uri, String type) {
        Intent result = new Intent();
        result.setDataAndType(uri, type);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onRetry(String outputUri) {
        if (outputUri != null) {
            //noinspection ResultOfMethodCallIgnored
            new File(Uri.parse(outputUri).getPath()).delete();
        }
        if (getIntent().getBooleanExtra("mcam_retry_exits", false)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (getIntent().getBooleanExtra(MaterialCamera.STILL_SHOT, false)) {
            shoot();
        } else {
            record();
        }
    }

    /**
     * Hands back the reviewed file: a Uri, or the path of the copy the still-shot review saved
     * with its stickers.
     */
    @Override
    public void useMedia(String uri) {
        if (uri != null) {
            Uri media = uri.startsWith("/") ? Uri.fromFile(new File(uri)) : Uri.parse(uri);
            boolean stillShot = getIntent().getBooleanExtra(MaterialCamera.STILL_SHOT, false);
            returnMedia(media, stillShot ? "image/jpeg" : "video/mp4");
        }
    }

    @Override
    public boolean isStickerEnabled() {
        return getIntent().getBooleanExtra("mcam_sticker", false);
    }

    @Override
    public boolean hasLengthLimit() {
        return getIntent().getLongExtra(MaterialCamera.VIDEO_MAX_DURATION, -1) > 0;
    }

    @Override
    public boolean shouldAutoSubmit() {
        return getIntent().getBooleanExtra("mcam_auto_submit", false);
    }

    /**
     * The library keeps the recording countdown running in the review unless told otherwise; the
     * app's builder does not change it.
     */
    @Override
    public boolean continueTimerInPlayback() {
        return true;
    }

    @Override
    public long getRecordingEnd() {
        long limit = getIntent().getLongExtra(MaterialCamera.VIDEO_MAX_DURATION, -1);
        return limit > 0 ? recordingStart + limit : -1;
    }

    @Override
    public int getConfirmTextRes() {
        return getIntent().getIntExtra(MaterialCamera.LABEL_CONFIRM, R.string.mcam_use);
    }

    @Override
    public int getRetryTextRes() {
        return R.string.mcam_retry;
    }

    @Override
    public int getPlayDrawableRes() {
        return R.drawable.evp_action_play;
    }

    @Override
    public int getPauseDrawableRes() {
        return R.drawable.evp_action_pause;
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
