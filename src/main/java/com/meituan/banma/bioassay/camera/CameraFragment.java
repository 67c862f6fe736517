/*
 * Adds the capture screen on top of BaseCameraFragment: shutter, cancel, switch and flash buttons,
 * plus a container holding the CameraPreview behind them. A shutter press calls takePicture, and
 * the JPEG bytes are decoded, rotated, passed through processBitmap and written asynchronously.
 * After that the fragment polls once a second until the file exists, then restarts the preview and
 * hands the path to the host PreviewCallback. The camera is opened in onResume and released in
 * onPause.
 */
package com.meituan.banma.bioassay.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meituan.banma.bioassay.BioassayLogger;
import com.meituan.banma.bioassay.R2;
import com.meituan.banma.bioassay.camera.util.DeviceUtils;
import com.meituan.banma.bioassay.camera.util.FileUtils;
import com.meituan.banma.bioassay.camera.util.ImageUtils;
import com.meituan.banma.bioassay.camera.util.ResultCallback;
import com.meituan.banma.bioassay.utils.LogUtil;
import com.meituan.banma.bioassay.utils.ToastUtil;

import java.io.File;
import java.util.List;

/**
 * 实现拍照功能
 */
public class CameraFragment extends BaseCameraFragment implements View.OnClickListener {
    protected ImageView flashButton;
    protected ImageView cancelButton;
    protected ImageView takeButton;
    protected ImageView switchButton;
    protected ViewGroup previewContainer;
    /**
     * Its retry counter is shared with handlePictureFile, which resets it once a saved file is
     * found.
     */
    protected PictureChecker pictureChecker = new PictureChecker();

    /**
     * Set in onAttach only when the host implements PreviewCallback; otherwise it stays null and
     * captured paths are not reported.
     */
    protected PreviewCallback cameraListener;

    @Override
    protected int getLayoutResId() {
        return R2.layout.bio_fragment_camera_capture;
    }

    /**
     * Samsung and Sony devices get a fixed angle by facing: 90 degrees for the back camera
     * (position 2) and 270 otherwise. On other devices a landscape bitmap such as 4032x3024 is
     * turned by previewRotation, while a portrait or square one is left unturned.
     */
    protected int getRotationFor(Bitmap bitmap) {
        int rotation;

        if (DeviceUtils.isSamsung()
                || DeviceUtils.isSony()) {
            if (getCameraPosition() == 2) {
                rotation = 90;
            } else {
                rotation = 270;
            }
        } else {
            if (bitmap.getWidth() > bitmap.getHeight()) {// 横图
                rotation = previewRotation;
            } else {
                rotation = 0;
            }
        }
        return rotation;
    }

    /**
     * Every id looked up here must exist in the layout; a missing one leaves a null view and the
     * setOnClickListener call throws.
     */
    protected void bindViews(View root) {
        flashButton = (ImageView) root.findViewById(R2.id.btn_flash_mode);
        cancelButton = (ImageView) root.findViewById(R2.id.btn_cancel_take);
        takeButton = (ImageView) root.findViewById(R2.id.btn_take_picture);
        switchButton = (ImageView) root.findViewById(R2.id.btn_change_camera);
        previewContainer = (ViewGroup) root.findViewById(R2.id.rl_preview);

        flashButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        takeButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
    }

    protected void onSaveError(File file) {
        ToastUtil.showToastRes(getActivity(), R2.string.take_picture_error_retry, true);
        LogUtil.logMessage("CameraFragment","图片保存失败, filePath:" + file.getAbsolutePath());
    }

    /**
     * A null or empty mode list disables the flash button with the off icon. Otherwise a
     * previously chosen mode wins; failing that, off is used when it is supported or when on is
     * not offered, and on only when on exists without off. So ["off","auto","on"] gives off and
     * ["on","torch"] gives on. setFlashMode then updates the icon through onFlashModeChanged.
     */
    @Override
    protected void onFlashModesAvailable(List<String> supportedFlashModes) {
        super.onFlashModesAvailable(supportedFlashModes);
        boolean enable = supportedFlashModes != null && !supportedFlashModes.isEmpty();
        if (enable) {
            String flash;
            if (!TextUtils.isEmpty(flashMode)) {
                flash = flashMode;
            } else if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_OFF) ||
                    !supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                flash = Camera.Parameters.FLASH_MODE_OFF;
            } else {
                flash = Camera.Parameters.FLASH_MODE_ON;
            }
            setFlashMode(flash);
        } else {
            flashButton.setImageResource(R2.drawable.bio_capture_flash_off);
        }
        flashButton.setEnabled(enable);
    }

    /**
     * takePicture leaves the preview stopped, so it is restarted here before the host is told
     * about the new file.
     */
    protected void restartPreview(String imagePath) {
        if (camera != null) {
            camera.startPreview();
        }
        if (cameraListener != null) {
            cameraListener.onPictureCaptured(imagePath);
        }
    }

    /**
     * Stops early with a storage-full message when FileUtils reports too little space in the
     * target directory for the JPEG byte length. The bytes are decoded as RGB_565, which uses 2
     * bytes per pixel instead of the 4 of ARGB_8888. A null decode result makes getRotationFor
     * throw, and the JPEG callback in capturePicture catches that. The message shown here is
     * cleared by hideLoading on the error path, in handlePictureFile, or when PictureChecker gives
     * up.
     */
    public void savePicture(byte[] data, final File file) {
        if (!FileUtils.hasEnoughSpace(data.length, file.getParent())) {
            LogUtil.logMessage("CameraFragment","不能保存图片，因为存储空间已经满了: data length = " + data.length);
            ToastUtil.showToastRes(getActivity(), R2.string.save_picture_error_storage_full, true);
            return;
        }

        showMessage(getString(R2.string.taking_picture));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

        int rotationFor = getRotationFor(bitmap);

        // Only a positive angle makes a rotated copy; the filter flag smooths the resampled
        // pixels.
        if (rotationFor > 0) {
            Matrix matrix = new Matrix();
            matrix.reset();
            matrix.postRotate(rotationFor);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        }

        bitmap = processBitmap(bitmap);

        // On success the file is still confirmed through handlePictureFile, which polls if the
        // file is not yet visible.
        ImageUtils.saveBitmapAsync(bitmap, getEncodeParam(), file, new ResultCallback() {
            @Override
            public void onResult(Exception error) {
                if (error != null) {
                    hideLoading();
                    onSaveError(file);
                    LogUtil.logMessage("CameraFragment","拍照失败,msg:" + error.getMessage());
                    BioassayLogger.log("CameraFragment",
                            "save picture error", Log.getStackTraceString(error));
                } else {
                    handlePictureFile(file);
                }
            }
        });
    }

    /**
     * Hook for subclasses to change the rotated bitmap before it is encoded; by default it returns
     * the bitmap unchanged.
     */
    protected Bitmap processBitmap(Bitmap originalBitmap) {
        return originalBitmap;
    }

    public void onActionsBegin() {
        capturePicture();
    }

    /**
     * Adds a picture size chosen by the same chooser and target as the preview, so by default a
     * 4:3 picture of at least 1440x1080 is preferred, then sets auto white balance, JPEG output
     * and JPEG quality 100. super must run first because it opens the parameters and fills
     * previewSize.
     */
    @Override
    protected Camera.Parameters createParameters() {
        Camera.Parameters parameters = super.createParameters();

        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        LogUtil.logMessages("CameraFragment","pictureSizeList:" + buildSizesString(sizes));
        Camera.Size pictureSize = chooseOptimalPreviewSize(sizes);
        LogUtil.logMessages("CameraFragment","pictureSize: width=" + pictureSize.width + ", height=" + pictureSize.height);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);

        parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setJpegQuality(100);
        return parameters;
    }

    /**
     * Removes an earlier CameraPreview at index 0 so reopening after onResume or a switch does not
     * stack surfaces; inserting at index 0 draws the preview beneath the container's other
     * children.
     */
    @Override
    protected void setupPreview() {
        super.setupPreview();
        if (previewContainer.getChildCount() > 0
                && previewContainer.getChildAt(0) instanceof CameraPreview) {
            previewContainer.removeViewAt(0);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        previewContainer.addView(preview, 0, params);
    }

    /**
     * Any mode other than off, including auto or torch, shows the on icon.
     */
    @Override
    protected void onFlashModeChanged(String flashMode) {
        super.onFlashModeChanged(flashMode);
        flashButton.setImageResource(flashMode != null && flashMode.equals
                (Camera.Parameters.FLASH_MODE_OFF) ? R2.drawable
                .bio_capture_flash_off : R2.drawable.bio_capture_flash_on);
    }

    public void finishActivity() {
        getActivity().finish();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PreviewCallback) {
            cameraListener = (PreviewCallback) context;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R2.id.btn_take_picture) {
            onActionsBegin();
        } else if (view.getId() == R2.id.btn_cancel_take) {
            finishActivity();
        } else if (view.getId() == R2.id.btn_change_camera) {
            onSwitchClick();
        } else if (view.getId() == R2.id.btn_flash_mode) {
            toggleFlash();
        } else if (view.getId() == R2.id.rl_preview) {
            onPreviewTouched();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View root = inflater.inflate(getLayoutResId(), null);
        bindViews(root);
        return root;
    }

    /**
     * Releasing here and reopening in onResume holds the camera only while the fragment is
     * resumed, and each reopen rebuilds the preview.
     */
    @Override
    public void onPause() {
        super.onPause();
        closeCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    public void onSwitchClick() {
        switchCamera();
    }

    /**
     * Only off switches to on; on, null and every other mode switch to off.
     */
    public void toggleFlash() {
        setFlashMode(flashMode != null && flashMode.equals(Camera.Parameters.FLASH_MODE_OFF) ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
    }

    public void onPreviewTouched() {
        autoFocus();
    }

    /**
     * The shutter and raw callbacks do nothing, and only the JPEG callback saves, to a file from
     * createPictureFile. Errors from takePicture itself and from saving inside the callback are
     * logged and shown as a toast. A null camera yields the open-camera error.
     */
    public void capturePicture() {
        final Camera.ShutterCallback shutter = new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
            }
        };

        final Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
            }
        };

        final Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                try {
                    File file = createPictureFile();
                    savePicture(data, file);
                } catch (Exception e) {
                    LogUtil.logThrowable("CameraFragment", e);
                    BioassayLogger.log("CameraFragment",
                            "save picture error", Log.getStackTraceString(e));
                    ToastUtil.showToastRes(getActivity(), R2.string.save_picture_error_retry, true);
                }
            }
        };

        if (camera != null) {
            try {
                camera.takePicture(shutter, rawCallback, jpegCallback);
                return;
            } catch (Exception e) {
                LogUtil.logMessage("CameraFragment","调用系统相机拍照失败，msg：" + e.getMessage());
                BioassayLogger.log("CameraFragment",
                        "take picture error", Log.getStackTraceString(e));
                ToastUtil.showToastRes(getActivity(), R2.string.take_picture_error_retry, true);
            }
        } else {
            LogUtil.logMessage("CameraFragment","打开相机失败, mCamera is null");
            ToastUtil.showToastRes(getActivity(), R2.string.open_camera_error_retry, true);
        }
    }

    /**
     * Each missing-file check increments the counter and posts another check 1000 ms later. The
     * 16th consecutive miss, about 15 seconds after the first, resets the counter and reports a
     * save error. The Handler is bound to the looper of the thread that constructs the fragment.
     */
    class PictureChecker {
        Handler handler = new Handler();
        private int checkCount = 0;

        public void scheduleCheck(File file) {
            checkCount++;
            if (checkCount > 15) {
                checkCount = 0;
                hideLoading();
                onSaveError(file);
            } else {
                handler.postDelayed(new SavedFileTask(file), 1000);
                LogUtil.logObject("CameraFragment","check picture saved times:" + checkCount);
            }
        }
    }

    /**
     * A file that exists ends polling by resetting the counter; a missing one schedules another
     * check through PictureChecker.
     */
    private void handlePictureFile(File file) {
        if (file.exists()) {
            pictureChecker.checkCount = 0;
            hideLoading();
            try {
                restartPreview(file.getAbsolutePath());
            } catch (Exception e) {
                onSaveError(file);
                LogUtil.logMessage("CameraFragment","拍照失败,msg:" + e.getMessage());
                BioassayLogger.log("CameraFragment",
                        "save picture error", Log.getStackTraceString(e));
            }
        } else {
            pictureChecker.scheduleCheck(file);
        }
    }

    /**
     * Carries the file into the delayed check so handlePictureFile runs again on the handler's
     * thread.
     */
    class SavedFileTask implements Runnable {
        File pendingFile;

        public SavedFileTask(File file) {
            this.pendingFile = file;
        }

        @Override
        public void run() {
            handlePictureFile(pendingFile);
        }
    }
}
