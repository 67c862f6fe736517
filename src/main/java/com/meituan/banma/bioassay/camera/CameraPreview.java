/*
 * Shows a camera's preview on a SurfaceView and keeps the view sized to a given aspect ratio. The
 * owner creates it with an opened Camera, sets the ratio and a PreviewCallback, and adds it to a
 * layout. Each surface change then stops the preview, binds the camera to this holder and starts
 * it again, reporting both events to the callback.
 */
package com.meituan.banma.bioassay.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.meituan.banma.bioassay.BioassayLogger;
import com.meituan.banma.bioassay.utils.LogUtil;

@SuppressLint("ViewConstructor")
public class CameraPreview extends SurfaceView implements
        SurfaceHolder.Callback {

    protected final SurfaceHolder holder;
    private final Camera camera;
    private PreviewCallback callback;
    private int aspectWidth = 0;
    private int aspectHeight = 0;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        holder = getHolder();
        holder.addCallback(this);
        // setType is deprecated and ignored on newer platforms, which choose the buffer type
        // automatically.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Shrinks one side in integer arithmetic so the view fits the measured bounds at the set
     * ratio. Bounds of 1080x2000 with ratio 1080:1440 give 2000*1080/1440 = 1500, more than 1080,
     * so the height becomes 1080*1440/1080 = 1440 and the view measures 1080x1440. With either
     * ratio value at 0 the bounds pass through.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        if (aspectWidth != 0 && aspectHeight != 0) {
            if (width < height * aspectWidth / aspectHeight) {
                // 当预览的实际的宽度小于预期预览宽度的时候
                height = width * aspectHeight / aspectWidth;
            } else {
                // 当预览实际的宽度比预期的宽度宽的时候
                width = height * aspectWidth / aspectHeight;
            }
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Zero is accepted and turns the ratio off; requestLayout triggers a new onMeasure with the
     * new ratio.
     */
    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            LogUtil.logMessage("CameraPreview","setAspectRatio error, Size cannot be negative.");
            return;
        }
        aspectWidth = width;
        aspectHeight = height;
        requestLayout();
    }

    public void setPreviewCallback(PreviewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        if (this.holder.getSurface() == null) {
            return;
        }

        // Errors from stopping are ignored so the restart below still runs.
        try {
            camera.stopPreview();
            if (callback != null) {
                callback.onPreviewStopped();
            }
        } catch (Exception e) {
        }

        try {
            camera.setPreviewDisplay(this.holder);
            camera.startPreview();
            if (callback != null) {
                callback.onPreviewStarted();
            }
        } catch (Exception e) {
            LogUtil.logThrowable("CameraPreview", e);
            BioassayLogger.log("CameraPreview",
                    "preview error", Log.getStackTraceString(e));
        }
    }

    /**
     * The platform calls surfaceChanged at least once after creation, so starting the preview is
     * left to it.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    /**
     * Detaches this view from further surface events; the camera is neither stopped nor released
     * here.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder.removeCallback(this);
    }

    /**
     * This is separate from the package-level PreviewCallback that CameraActivity implements;
     * BaseCameraFragment uses onPreviewStarted to schedule autofocus.
     */
    public interface PreviewCallback {
        void onPreviewStarted();

        void onPreviewStopped();
    }
}
