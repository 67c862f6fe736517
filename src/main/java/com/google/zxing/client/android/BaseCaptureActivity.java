package com.google.zxing.client.android;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import host.camera.CameraStandIn;

/**
 * Base of the bar-code scanner screens. It needs the camera: when the permission is missing it is
 * asked for, and p() is called when it is refused. While the screen is shown, preview frames are
 * decoded on a worker thread until one holds a code; its text is handed to b(String).
 */
public abstract class BaseCaptureActivity extends Activity {

    private static final int REQUEST_CAMERA = 1;
    private static final long FRAME_INTERVAL_MILLIS = 200;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private boolean resultFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasCameraPermission() && !resultFound) {
            startDecoding();
        }
    }

    @Override
    protected void onPause() {
        stopDecoding();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                p();
            } else {
                startDecoding();
            }
        }
    }

    protected boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void startDecoding() {
        if (decodeThread != null) {
            return;
        }
        decodeThread = new HandlerThread("capture-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        decodeHandler.post(decodeFrame);
    }

    private void stopDecoding() {
        if (decodeThread != null) {
            decodeHandler.removeCallbacksAndMessages(null);
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
    }

    private final Runnable decodeFrame = new Runnable() {
        @Override
        public void run() {
            final String text = decode(CameraStandIn.frame());
            if (text != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!resultFound) {
                            resultFound = true;
                            stopDecoding();
                            b(text);
                        }
                    }
                });
                return;
            }
            Handler handler = decodeHandler;
            if (handler != null) {
                handler.postDelayed(this, FRAME_INTERVAL_MILLIS);
            }
        }
    };

    private static String decode(Bitmap frame) {
        if (frame == null) {
            return null;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    /** The camera permission was refused. */
    protected abstract void p();

    /** A code was decoded; text is its content. */
    protected abstract void b(String text);
}
