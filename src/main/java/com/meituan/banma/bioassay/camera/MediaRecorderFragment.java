/*
 * Records MP4 video from the camera with one toggle button. The first capture click builds and
 * prepares a MediaRecorder around the open camera and starts it. The second click stops it, hands
 * the file to the RecorderCallback and tears the recorder down. The base class owns the camera,
 * preview and flash state; this class supplies a 720-high 16:9 target, picks videoSize while
 * camera parameters are built, and places the preview behind the buttons. The camera is opened in
 * onResume and released in onPause after any recorder. Failures at prepare, start or stop are
 * logged and reported through onRecorderError.
 */
package com.meituan.banma.bioassay.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meituan.banma.bioassay.BioassayLogger;
import com.meituan.banma.bioassay.R2;
import com.meituan.banma.bioassay.camera.util.CameraUtils;
import com.meituan.banma.bioassay.utils.BioassayConstants;
import com.meituan.banma.bioassay.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MediaRecorderFragment extends BaseCameraFragment implements View.OnClickListener {
	/**
	 * Non-null only between onActionsBegin and onActionsFinished. startRecording and stopRecording
	 * check for null, which is how a failed prepare turns the following start into a no-op.
	 */
	protected MediaRecorder mediaRecorder;
	protected RecorderCallback recorderCallback;
	protected File outputFile;
	/**
	 * Stays 0x0 until createParameters runs, so parameters must be created before a recording is
	 * configured.
	 */
	protected Point videoSize = new Point();

	protected ImageView flashModeButton;
	protected ImageView cancelButton;
	protected ImageView captureButton;
	protected ImageView changeCameraButton;
	protected ViewGroup previewContainer;

	/**
	 * Drives the toggle in onCaptureClick. It is set only after start succeeds and cleared after
	 * stop or teardown.
	 */
	protected boolean recording = false;

	private void releaseCameraResources() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	/**
	 * Follows the order MediaRecorder requires: camera, sources, output format, encoders and
	 * output file, then prepare. Setting an encoder before the format, or a source after it,
	 * throws IllegalStateException.
	 */
	private void onActionsBegin() {
		this.mediaRecorder = new MediaRecorder();
		this.bindCameraToRecorder();
		this.setRecordingSources();
		this.setOutputFormat();
		this.setEncoders();
		this.setOutputFile();
		this.prepareRecorder();
	}

	/**
	 * Does nothing when no recorder exists, so onPause, stopCapture, camera switching and the
	 * error paths can all call it. reset returns the recorder to its initial state before release,
	 * and lock takes the camera back from the recorder for the base class.
	 */
	private void onActionsFinished() {
		if (mediaRecorder != null) {
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
			recording = false;

			if (camera != null) {
				camera.lock();
			}
			onRecorderReleased();
			LogUtil.logMessage("MediaRecorderFragment", "mediaRecorder released");
		}
	}

	protected void setRecordingSources() {
		if (isAudioEnabled()) {
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		}
		if (isVideoEnabled()) {
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		}
	}

	protected void setOutputFormat() {
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
	}

	protected void setEncoders() {
		if (isAudioEnabled()) {
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		}
		if (isVideoEnabled()) {
			mediaRecorder.setVideoSize(videoSize.x, videoSize.y);
			// 3 * 1024 * 1024 = 3,145,728 bits per second.
			mediaRecorder.setVideoEncodingBitRate(3 * 1024 * 1024);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			// The hint is stored as a playback rotation in the MP4; the frames themselves are not
			// rotated.
			mediaRecorder.setOrientationHint(previewRotation);
		}
	}

	protected void setOutputFile() {
		outputFile = createPictureFile();
		// Returns early when no file could be created, so the recorder reaches prepare without an
		// output path.
		if (outputFile == null) {
			return;
		}
		mediaRecorder.setOutputFile(outputFile.getPath());
	}

	protected void prepareRecorder() {
		try {
			mediaRecorder.prepare();
			LogUtil.logMessage("MediaRecorderFragment", "mediaRecorder prepared");
		} catch (IllegalStateException | IOException e) {
			LogUtil.logThrowable("MediaRecorderFragment", e);
			// Teardown comes before the error callback, so mediaRecorder is already null when
			// startCapture calls startRecording, and nothing starts.
			onActionsFinished();
			onRecorderError("prepare error", e);
			BioassayLogger.log("MediaRecorderFragment", "prepare recorder error", Log.getStackTraceString(e));
		}
	}

	protected boolean isAudioEnabled() {
		return false;
	}

	protected boolean isVideoEnabled() {
		return true;
	}

	protected void startRecording() {
		if (mediaRecorder != null) {
			try {
				// If start throws, recording stays false and the recorder is released before the
				// error is reported.
				mediaRecorder.start();
				recording = true;
				onRecordingStarted();
				LogUtil.logMessage("MediaRecorderFragment", "mediaRecorder started");
			} catch (Exception e) {
				LogUtil.logThrowable("MediaRecorderFragment", e);
				onActionsFinished();
				onRecorderError("start recorder error", e);
				BioassayLogger.log("MediaRecorderFragment", "start recorder error", Log.getStackTraceString(e));
			}
		}
	}

	protected void stopRecording() {
		if (mediaRecorder != null) {
			try {
				// A failed stop does not release the recorder here. stopCapture releases it right
				// after this returns, and recording stays true until that teardown clears it.
				mediaRecorder.stop();
				recording = false;
				// The callback receives the file only when stop succeeded.
				notifyRecordSaved();
				LogUtil.logMessage("MediaRecorderFragment", "mediaRecorder stopped");
			} catch (Exception e) {
				LogUtil.logThrowable("MediaRecorderFragment", e);
				onRecorderError("stop recorder error", e);
				BioassayLogger.log("MediaRecorderFragment", "stop recorder error", Log.getStackTraceString(e));
			}
		}
	}

	protected void onRecordingStarted() {

	}

	protected void notifyRecordSaved() {
		if (recorderCallback != null) {
			recorderCallback.onRecordSaved(outputFile);
		}
	}

	protected void onRecorderReleased() {

	}

	@Override
	protected int getLayoutResId() {
		return R2.layout.bio_fragment_media_recorder_capture;
	}

	protected void bindViews(View parent) {
		flashModeButton = parent.findViewById(R2.id.btn_flash_mode);
		cancelButton = parent.findViewById(R2.id.btn_cancel_take);
		captureButton = parent.findViewById(R2.id.btn_capture);
		changeCameraButton = parent.findViewById(R2.id.btn_change_camera);
		previewContainer = parent.findViewById(R2.id.rl_preview);

		flashModeButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		captureButton.setOnClickListener(this);
		changeCameraButton.setOnClickListener(this);
	}

	protected void onRecorderError(String action, Exception e) {
		if (recorderCallback != null) {
			recorderCallback.onRecordError(action, e);
		}
		LogUtil.logMessage("MediaRecorderFragment", "onRecorderError " + action);
	}

	protected List<Camera.Size> chooseVideoSize(Camera.Parameters parameters) {
		List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
		if (sizes != null && !sizes.isEmpty()) {
			return sizes;
		}
		LogUtil.logMessage("MediaRecorderFragment", "getSupportedVideoSizes returns null");
		// Devices with no separate video size list fall back to their preview sizes.
		return parameters.getSupportedPreviewSizes();
	}

	@Override
	protected android.hardware.Camera.Parameters createParameters() {
		android.hardware.Camera.Parameters parameters = super.createParameters();
		// The chosen size is only recorded in videoSize for setEncoders; this override makes no
		// change to the parameters.
		Camera.Size previewSize = chooseOptimalPreviewSize(chooseVideoSize(parameters));
		videoSize.set(previewSize.width, previewSize.height);
		return parameters;
	}

	@Override
	protected void setupPreview() {
		super.setupPreview();
		// Removing an existing preview at index 0 keeps repeated setups from stacking preview
		// views.
		if (previewContainer.getChildCount() > 0 && previewContainer.getChildAt(0) instanceof CameraPreview) {
			previewContainer.removeViewAt(0);
		}
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Index 0 puts the preview first in drawing order, beneath the buttons.
		previewContainer.addView(preview, 0, layoutParams);
	}

	@Override
	protected File createPictureFile() {
		// Each file is named by the current milliseconds with an .mp4 suffix and placed under the
		// tag's videos folder.
		return CameraUtils.createMediaFile(getActivity(), BioassayConstants.defaultTag + "/videos/", ".mp4");
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof RecorderCallback) {
			this.recorderCallback = (RecorderCallback) context;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R2.id.btn_capture) {
			onCaptureClick();
		} else if (v.getId() == R2.id.btn_cancel_take) {
			onCancel();
		} else if (v.getId() == R2.id.btn_change_camera) {
			onSwitchCamera();
		} else if (v.getId() == R2.id.btn_flash_mode) {
			toggleFlashMode();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(getLayoutResId(), container, false);
		bindViews(contentView);
		return contentView;
	}

	@Override
	public void onPause() {
		super.onPause();
		onActionsFinished();
		// The recorder goes first because onActionsFinished relocks the camera, which needs the
		// camera still open.
		releaseCameraResources();
	}

	@Override
	public void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected int getTargetHeight() {
		// With the 16:9 ratio below, a 720 height corresponds to a width of 1280.
		return 720;
	}

	@Override
	protected float getTargetAspectRatio() {
		return 16f / 9f;
	}

	public void onCancel() {
		getActivity().finish();
	}

	public void onSwitchCamera() {
		// The recorder holds the unlocked camera, so it is released and the camera relocked before
		// the switch.
		onActionsFinished();
		switchCamera();
	}

	public void toggleFlashMode() {
		// Only an exact off mode turns the flash on. A null mode or any other mode, such as on,
		// auto or torch, turns it off.
		boolean isCurrentModeOff = flashMode != null && flashMode.equals(Camera.Parameters.FLASH_MODE_OFF);
		String newFlashMode = isCurrentModeOff ? Camera.Parameters.FLASH_MODE_ON :
				Camera.Parameters.FLASH_MODE_OFF;

		setFlashMode(newFlashMode);
	}

	public void onCaptureClick() {
		if (recording) {
			stopCapture();
		} else {
			startCapture();
		}
	}

	public void startCapture() {
		onActionsBegin();
		startRecording();

		// The icon changes only when start actually succeeded.
		if (captureButton != null && recording) {
			captureButton.setImageResource(R2.drawable.bio_capture_photo_delay);
		}
	}

	public void stopCapture() {
		stopRecording();
		onActionsFinished();

		if (captureButton != null) {
			captureButton.setImageResource(R2.drawable.bio_capture_photo);
		}
	}

	protected void bindCameraToRecorder() {
		if (camera != null) {
			// unlock hands the camera over so the recorder can use it; setCamera must follow it.
			camera.unlock();
			mediaRecorder.setCamera(camera);
		}
	}
}
