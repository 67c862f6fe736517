/*
 * Opens a hardware camera through the android.hardware.Camera API and keeps one CameraPreview
 * attached to it, leaving the capture UI to subclasses. openCamera drives the sequence:
 * setupCameraIds finds the first front and back sensors, and cameraPosition, which is saved across
 * recreation, selects one of them. createParameters then picks a preview size near the 1080-high
 * 4:3 target, configureOrientation sets both rotations, and setupPreview builds the surface whose
 * start schedules autofocus. Subclasses react through the onFlashModesAvailable,
 * onFlashModeChanged and onCameraReady hooks. switchCamera flips the position, releases the
 * current camera and reopens, in that order.
 */
package com.meituan.banma.bioassay.camera;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.banma.bioassay.BioassayLogger;
import com.meituan.banma.bioassay.R2;
import com.meituan.banma.bioassay.camera.util.CameraUtils;
import com.meituan.banma.bioassay.camera.util.DeviceUtils;
import com.meituan.banma.bioassay.camera.util.RotationUtils;
import com.meituan.banma.bioassay.ui.BaseFragment;
import com.meituan.banma.bioassay.utils.BioassayConstants;
import com.meituan.banma.bioassay.utils.LogUtil;
import com.meituan.banma.bioassay.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 所有相机功能的基类，仅仅提供相机内核功能，
 * 如果想实现自定义的拍照UI，请继承CameraFragment
 */
public abstract class BaseCameraFragment extends BaseFragment {
    // 0：未选择，1：前置摄像头，2：后置摄像头
    protected int cameraPosition = 0;
    /**
     * Null until openCamera opens it and again after closeCamera releases it.
     */
    protected Camera camera;
    /**
     * Replaced by each setupPreview call that runs with a live activity, so a reopened camera gets
     * a fresh surface bound to the new Camera instance.
     */
    protected CameraPreview preview;
    /**
     * -1 means no sensor of that facing has been found; setupCameraIds fills these ids and they
     * are kept across reopening.
     */
    protected int frontCameraId = -1;
    protected int backCameraId = -1;
    protected int displayOrientation;
    /**
     * Degrees passed to Parameters.setRotation; CameraFragment also uses it to turn landscape
     * bitmaps.
     */
    protected int previewRotation;
    /**
     * Portrait-ordered preview size: x holds the camera size's height and y its width, so a
     * 1440x1080 camera size gives (1080, 1440).
     */
    protected Point previewSize = new Point();
    /**
     * Requested flash mode, kept even while no camera is open and written to the saved instance
     * state.
     */
    protected String flashMode;

    /**
     * Picks a size whose area is at least the target's, preferring the target ratio. With the
     * default 1080 height the floor is 1440x1080 = 1,555,200 pixels: an exact 1440x1080 returns at
     * once, 1280x720 is skipped, and between 1920x1080 and 2048x1536 the 4:3 2048x1536 wins. When
     * no candidate has the ratio, the smallest-area candidate is used. When every size is below
     * the floor, the largest size overall is returned.
     */
    protected Camera.Size chooseOptimalPreviewSize(List<Camera.Size> outputSizes) {
        final int minHeight = getTargetHeight();
        // 目标的宽度
        final int minWidth = (int) (minHeight * getTargetAspectRatio());
        Camera.Size pickedSize = null;

        ArrayList<Camera.Size> candidates = new ArrayList<>();
        for (Camera.Size size : outputSizes) {
            // Return the size immediately if we find an exact match.
            if (size.height == minHeight && size.width == minWidth) {
                return size;
            }

            // 如果约束的分辨率比手机的分辨率还大，则跳过该分辨率
            if ((size.height * size.width) < (minHeight * minWidth)) {
                continue;
            }

            // 匹配宽高比
            candidates.add(size);
            float aspectRatio = (float) size.width / size.height;
            // The 1e-5 tolerance absorbs float rounding, as in 2048/1536 against 4f/3f; if several
            // sizes match, the last one in list order is kept.
            if (Math.abs(aspectRatio - getTargetAspectRatio()) < 1e-5) {
                pickedSize = size;
            }
        }

        if (pickedSize == null) {
            if (candidates.size() > 0) {
                pickedSize = Collections.min(candidates, new SizeComparator());
            } else {
                LogUtil.logMessage("BaseCameraFragment","Couldn't find any suitable preview size");
                // An empty list makes Collections.max throw NoSuchElementException, which
                // openCamera catches as a RuntimeException.
                pickedSize = Collections.max(outputSizes, new SizeComparator());
            }
        }

        return pickedSize;
    }

    /**
     * Orders sizes by pixel area only, so two sizes of equal area compare as equal whatever their
     * shape.
     */
    static class SizeComparator implements Comparator<Camera.Size> {
        public int compareArea(Camera.Size left, Camera.Size right) {
            // Each product is widened to long before the subtraction so large areas cannot
            // overflow int, and signum reduces the difference to -1, 0 or 1.
            return Long.signum((long) left.width * left.height - (long) right.width * right.height);
        }

        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            return compareArea(lhs, rhs);
        }
    }

    /**
     * Builds a log string of (width, height, height/width) triples; 1920x1080 gives "(1920, 1080,
     * 0.5625)".
     */
    protected String buildSizesString(List<Camera.Size> sizes) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Camera.Size size : sizes) {
            stringBuilder.append("(");
            stringBuilder.append(size.width);
            stringBuilder.append(", ");
            stringBuilder.append(size.height);
            stringBuilder.append(", ");
            stringBuilder.append(size.height * 1.0 / size.width);
            stringBuilder.append(")");
        }
        return stringBuilder.toString();
    }

    /**
     * Minimum height used by chooseOptimalPreviewSize for both preview and picture sizes;
     * subclasses override this and the ratio to change the target.
     */
    protected int getTargetHeight() {
        return 1080;
    }

    /**
     * Width-to-height ratio of the target, multiplied by the height above to give the 1440 minimum
     * width.
     */
    protected float getTargetAspectRatio() {
        return 4.0f / 3.0f;
    }

    /**
     * Returns silently without a live activity. The steps must stay in this order:
     * createParameters reads from the opened camera, configureOrientation needs the id resolved by
     * setupCameraIds, and setupPreview needs the previewSize filled in by createParameters.
     */
    public void openCamera() {
        Activity activity = this.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        try {
            setupCameraIds();
            int cameraId = getCameraId();
            if (cameraId == -1) {
                // If no sensor of the chosen facing exists, camera index 0 is tried instead.
                cameraId = 0;
            }
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = createParameters();
            configureOrientation(parameters);
            camera.setParameters(parameters);

            List<String> supportedFlashModes =
                CameraUtils.getSupportedFlashModes(getActivity(), parameters);
            onFlashModesAvailable(supportedFlashModes);
            setupPreview();
            LogUtil.logMessage("BaseCameraFragment", "camera opened");
        } catch (IllegalStateException e) {
            // IllegalStateException is a subclass of RuntimeException, so it is caught ahead of
            // the broader handler below and keeps the plain retry message.
            ToastUtil.showToastRes(getActivity(), R2.string.open_camera_error_retry, true);
            LogUtil.logThrowable("BaseCameraFragment", e);
            BioassayLogger.log("BaseCameraFragment", "camera error", Log.getStackTraceString(e));
        } catch (RuntimeException e) {
            // Other runtime failures, such as Camera.open refusing access, produce a message
            // naming the application, using its label resource when one is set and the fixed
            // fallback name otherwise.
            String appName = "当前应用";
            ApplicationInfo applicationInfo = getActivity().getApplicationInfo();
            if (applicationInfo != null) {
                int stringId = applicationInfo.labelRes;
                if (stringId != 0) {
                    appName = getString(stringId);
                }
            }
            String content = getString(R2.string.open_camera_error_check_permission, appName);
            ToastUtil.showToast(getActivity(), content, true);
            LogUtil.logThrowable("BaseCameraFragment", e);
            BioassayLogger.log("BaseCameraFragment", "camera error", Log.getStackTraceString(e));
        } catch (Exception e) {
            ToastUtil.showToastRes(getActivity(), R2.string.open_camera_error_retry, true);
            LogUtil.logThrowable("BaseCameraFragment", e);
            BioassayLogger.log("BaseCameraFragment", "camera error", Log.getStackTraceString(e));
        }
    }

    /**
     * Records the chosen size in previewSize. When DeviceUtils.isD2Device() is true, the camera is
     * given DeviceUtils' default dimensions instead, while previewSize still follows the chosen
     * size.
     */
    protected Camera.Parameters createParameters() {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        LogUtil.logMessages("BaseCameraFragment","previewSizeList:" + buildSizesString(sizes));
        Camera.Size optimalSize = chooseOptimalPreviewSize(sizes);
        previewSize.set(optimalSize.height, optimalSize.width);
        LogUtil.logMessages("BaseCameraFragment","preViewSize:" + previewSize);

        if (DeviceUtils.isD2Device()) {
            parameters.setPreviewSize(DeviceUtils.DEFAULT_WIDTH, DeviceUtils.DEFAULT_HEIGHT);
        } else {
            parameters.setPreviewSize(optimalSize.width, optimalSize.height);
        }
        return parameters;
    }

    /**
     * Creates the surface only; adding it to a layout is left to subclasses such as
     * CameraFragment.
     */
    protected void setupPreview() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        preview = new CameraPreview(getActivity(), camera);
        preview.setAspectRatio(previewSize.x, previewSize.y);
        // Each time the surface starts the preview, autofocus is scheduled.
        preview.setPreviewCallback(new CameraPreview.PreviewCallback() {
            @Override
            public void onPreviewStarted() {
                scheduleAutoFocus();
            }

            @Override
            public void onPreviewStopped() {
            }
        });
    }

    /**
     * Computes the rotation from the sensor's mounting angle, the display rotation and the facing.
     * When CameraUtils.isChromium() is true, both rotations are forced to 0. Otherwise the display
     * orientation equals the picture rotation, except for the front camera (position 1) at an
     * axis-aligned device rotation, where RotationUtils.reverseRotation is applied.
     */
    protected void configureOrientation(Camera.Parameters parameters) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(getCameraId(), info);

        int deviceRotation = RotationUtils.getDisplayRotation(getActivity());
        previewRotation = RotationUtils.computeRotation(info.orientation, deviceRotation,
                info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);

        LogUtil.logObject("BaseCameraFragment",String.format(
                "Orientations: Sensor = %d˚, Device = %d˚, Display = %d˚",
                info.orientation, deviceRotation, previewRotation));

        if (CameraUtils.isChromium()) {
            displayOrientation = 0;
            previewRotation = 0;
        } else {
            displayOrientation = previewRotation;
            if (RotationUtils.isAxisAligned(deviceRotation) && getCameraPosition() == 1) {
                displayOrientation = RotationUtils.reverseRotation(previewRotation);
            }
        }

        // setRotation affects captured pictures, while setDisplayOrientation affects the on-screen
        // preview, so the two can differ for the front camera.
        parameters.setRotation(previewRotation);
        if (camera != null) {
            camera.setDisplayOrientation(displayOrientation);
        }
    }

    /**
     * Prefers the back camera, then the front one; 0 remains only when neither was found.
     */
    protected void updateCameraPosition() {
        if (backCameraId != -1) {
            cameraPosition = 2;
        } else if (frontCameraId != -1) {
            cameraPosition = 1;
        } else {
            cameraPosition = 0;
        }
    }

    public final int getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Scans the sensors only while one of the two ids is missing, so on a device without a back
     * camera every openCamera repeats the scan. Only the first sensor of each facing is kept, and
     * the loop stops early once both are known. With zero cameras it shows an error, finishes the
     * activity and returns without touching the position. A position restored from saved state is
     * left as is; only 0 is replaced through updateCameraPosition.
     */
    protected void setupCameraIds() {
        if (backCameraId == -1 || frontCameraId == -1) {
            int count = Camera.getNumberOfCameras();
            if (count == 0) {
                LogUtil.logMessage("BaseCameraFragment","openCamera error, msg:No cameras are available on this device.");
                ToastUtil.showToastRes(getActivity(), R2.string.open_camera_error_retry, true);
                BioassayLogger.log("BaseCameraFragment", "camera error", "No cameras are available on this device");
                getActivity().finish();
                return;
            }
            for (int i = 0; i < count; i++) {
                if (frontCameraId != -1 && backCameraId != -1) {
                    break;
                }

                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);

                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                        && frontCameraId == -1) {
                    frontCameraId = i;
                } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK
                        && backCameraId == -1) {
                    backCameraId = i;
                }
            }
        }

        if (getCameraPosition() == 0) {
            updateCameraPosition();
        }
    }

    /**
     * The field is cleared after release so later null checks skip it; any exception from release
     * is logged and swallowed.
     */
    public void closeCamera() {
        try {
            if (camera != null) {
                camera.release();
                camera = null;
            }
            LogUtil.logMessage("BaseCameraFragment","camera closed");
        } catch (Exception e) {
            LogUtil.logThrowable("BaseCameraFragment",e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!CameraUtils.hasCamera(getActivity())) {
            ToastUtil.showToast(getActivity(), "您的手机不支持拍照", true);
            getActivity().finish();
            return;
        }

        // Restores the sensor choice and flash mode under the same keys onSaveInstanceState
        // writes, so a recreated fragment reopens the same facing.
        if (savedInstanceState != null) {
            cameraPosition = savedInstanceState.getInt("cameraPosition");
            flashMode = savedInstanceState.getString("flashMode");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putInt("cameraPosition", cameraPosition);
            outState.putString("flashMode", flashMode);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Position 2 maps to the back id, while 1 and 0 both map to the front id, so this returns -1
     * when that facing is missing.
     */
    public int getCameraId() {
        int id;
        if (cameraPosition == 2) {
            id = backCameraId;
        } else {
            id = frontCameraId;
        }
        return id;
    }

    /**
     * The position flips before closeCamera so that openCamera opens the other sensor, and
     * onCameraReady then receives the new position.
     */
    public void switchCamera() {
        resetCameraPosition();
        closeCamera();
        openCamera();
        onCameraReady(cameraPosition);
    }

    /**
     * Cancels any focus pass in progress before starting another; the focus result is ignored and
     * any throwable is only logged.
     */
    public void autoFocus() {
        if (camera == null) {
            return;
        }
        try {
            camera.cancelAutoFocus();
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean focused, Camera camera) {
                }
            });
        } catch (Throwable e) {
            LogUtil.logThrowable("BaseCameraFragment",e);
        }
    }

    /**
     * Runs autoFocus 500 ms later through the view's message queue; getView() must be non-null
     * when this is called.
     */
    public void scheduleAutoFocus() {
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                autoFocus();
            }
        }, 500);
    }

    /**
     * The mode is stored first even when it cannot be applied, so CameraFragment's
     * onFlashModesAvailable reapplies it after the next openCamera. The camera and
     * onFlashModeChanged are touched only for a non-empty mode with an open camera.
     */
    public void setFlashMode(String flashMode) {
        this.flashMode = flashMode;
        if (!TextUtils.isEmpty(flashMode) && camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(flashMode);
            camera.setParameters(parameters);
            onFlashModeChanged(flashMode);
        }
    }

    /**
     * From 1 it moves to back (2) only if a back sensor exists; from 0 or 2 it moves to front (1)
     * only if a front sensor exists; otherwise the position stays.
     */
    public void resetCameraPosition() {
        if (getCameraPosition() == 1) {
            if (backCameraId != -1) {
                cameraPosition = 2;
            }
        } else if (frontCameraId != -1) {
            cameraPosition = 1;
        }
    }

    protected void onCameraReady(int cameraType) {
        // 相机准备好后，立既对焦
        scheduleAutoFocus();
    }

    /**
     * Called by openCamera with the modes CameraUtils reports for the new parameters; it does
     * nothing by default.
     */
    protected void onFlashModesAvailable(List<String> supportedFlashModes) {
    }

    protected void onFlashModeChanged(String flashMode) {
    }

    /**
     * Creates the photo file through CameraUtils.createMediaFile under the defaultTag +
     * "/Pictures/" directory with a .jpg suffix.
     */
    protected File createPictureFile() {
        return CameraUtils.createMediaFile(getActivity(), BioassayConstants.defaultTag +
                "/Pictures/", ".jpg");
    }

    /**
     * CameraFragment.savePicture passes this value unchanged to ImageUtils.saveBitmapAsync;
     * subclasses override it to change that argument.
     */
    protected int getEncodeParam() {
        return 4348848;
    }
}
