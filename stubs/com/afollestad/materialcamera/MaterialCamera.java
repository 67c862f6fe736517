package com.afollestad.materialcamera;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the MaterialCamera builder (outside library, not served): keeps the options the app
 * sets, under the short names its callers use, and starts {@link CaptureActivity} with them.
 */
public class MaterialCamera {

    public static final String ERROR_EXTRA = "mcam_error";
    public static final String STILL_SHOT = "mcam_still_shot";
    public static final String MAX_FILE_SIZE = "mcam_max_file_size";
    public static final String LABEL_CONFIRM = "mcam_label_confirm";
    public static final String WATERMARK = "mcam_watermark";
    public static final String WATERMARK_TEXT = "mcam_watermark_text";
    public static final String CAPTION = "mcam_caption";
    public static final String TIME_MILLIS = "mcam_time_millis";
    public static final String VIDEO_MAX_DURATION = "mcam_video_max_duration";
    public static final String DEFAULT_REQUEST_CODE_KEY = "mcam_request_code";
    public static final int DEFAULT_REQUEST_CODE = 6969;

    private final Activity activity;
    private final Intent intent;

    public MaterialCamera(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, CaptureActivity.class);
    }

    /** allow retry */
    public MaterialCamera c(boolean value) {
        intent.putExtra("mcam_allow_retry", value);
        return this;
    }

    /** auto submit */
    public MaterialCamera a(boolean value) {
        intent.putExtra("mcam_auto_submit", value);
        return this;
    }

    /** retry exits */
    public MaterialCamera b(boolean value) {
        intent.putExtra("mcam_retry_exits", value);
        return this;
    }

    /** default to front-facing camera */
    public MaterialCamera d(boolean value) {
        intent.putExtra("mcam_front_facing", value);
        return this;
    }

    /** show portrait warning */
    public MaterialCamera e(boolean value) {
        intent.putExtra("mcam_portrait_warning", value);
        return this;
    }

    /** stickers on the still shot */
    public MaterialCamera f(boolean value) {
        intent.putExtra("mcam_sticker", value);
        return this;
    }

    /** watermark on the shot */
    public MaterialCamera g(boolean value) {
        intent.putExtra(WATERMARK, value);
        return this;
    }

    /** allow retake / show the watermark marker */
    public MaterialCamera h(boolean value) {
        intent.putExtra("mcam_marker", value);
        return this;
    }

    /** sign the image / show timer */
    public MaterialCamera i(boolean value) {
        intent.putExtra("mcam_img_sign", value);
        return this;
    }

    /** largest file size in bytes */
    public MaterialCamera c(long maxFileSize) {
        intent.putExtra(MAX_FILE_SIZE, maxFileSize);
        return this;
    }

    /** time printed with the watermark */
    public MaterialCamera d(long timeMillis) {
        intent.putExtra(TIME_MILLIS, timeMillis);
        return this;
    }

    /** longest video in milliseconds */
    public MaterialCamera b(long maxDuration) {
        intent.putExtra(VIDEO_MAX_DURATION, maxDuration);
        return this;
    }

    /** audio bit rate */
    public MaterialCamera b(int audioBitRate) {
        intent.putExtra("mcam_audio_bitrate", audioBitRate);
        return this;
    }

    /** video bit rate */
    public MaterialCamera a(int videoBitRate) {
        intent.putExtra("mcam_video_bitrate", videoBitRate);
        return this;
    }

    /** video frame rate */
    public MaterialCamera c(int frameRate) {
        intent.putExtra("mcam_video_frame_rate", frameRate);
        return this;
    }

    /** label of the confirm button */
    public MaterialCamera d(int labelRes) {
        intent.putExtra(LABEL_CONFIRM, labelRes);
        return this;
    }

    /** video aspect ratio */
    public MaterialCamera a(float aspect) {
        intent.putExtra("mcam_video_aspect", aspect);
        return this;
    }

    /** watermark text */
    public MaterialCamera a(String watermarkText) {
        intent.putExtra(WATERMARK_TEXT, watermarkText);
        return this;
    }

    /** caption or address shown on the shot */
    public MaterialCamera b(String caption) {
        intent.putExtra(CAPTION, caption);
        return this;
    }

    /** take a still shot instead of a video */
    public MaterialCamera a() {
        intent.putExtra(STILL_SHOT, true);
        return this;
    }

    public Intent getIntent() {
        return intent;
    }

    /** start for the given request code */
    public void e(int requestCode) {
        intent.putExtra(DEFAULT_REQUEST_CODE_KEY, requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /** start with the default request code */
    public void c() {
        e(DEFAULT_REQUEST_CODE);
    }
}
