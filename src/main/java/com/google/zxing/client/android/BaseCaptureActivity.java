/*
 * Runs the scan loop across two threads: resultHandler on the main thread and a HandlerThread with
 * a DecodeHandler. startDecoding creates the thread, builds the DecodeHandler on it, then
 * publishes it on the main thread and asks for the first preview frame. Each frame without a code
 * schedules the next request after a short delay, and the first found message stops decoding and
 * calls b(). onResume starts the loop and onPause stops it; once a code is found it is not started
 * again.
 */
package com.google.zxing.client.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.google.zxing.client.android.camera.CameraManager;

/**
 * Base of the bar-code scanner screens. It needs the camera: when the permission is missing it is
 * asked for, and p() is called when it is refused. While the screen is shown, the camera's preview
 * frames go one by one to a {@link DecodeHandler} on its own thread until one holds a code; its
 * text is handed to b(String).
 */
public abstract class BaseCaptureActivity extends Activity implements CaptureHost {

    private static final int REQUEST_CAMERA = 1;
    /**
     * Wait after a frame without a code before the next frame is requested.
     */
    private static final long FRAME_INTERVAL_MILLIS = 200;
    /**
     * Message codes shared with the decode side; CaptureHost documents 1 and 2 as the results that
     * come back.
     */
    private static final int MSG_DECODE = 0;
    private static final int MSG_MISSED = 1;
    private static final int MSG_FOUND = 2;
    private static final int MSG_QUIT = 4;

    private CameraManager cameraManager;
    private HandlerThread decodeThread;
    /**
     * Non-null only once the DecodeHandler of the current session exists; cleared by stopDecoding.
     */
    private volatile Handler decodeHandler;
    /**
     * Never reset, so after a hit no frame is requested and onResume does not restart decoding.
     */
    private boolean resultFound;
    /**
     * True while a frame request is out; a miss schedules the next frame only when it is set, so
     * misses that arrive after a stop are dropped.
     */
    private boolean framePending;

    private final Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // !resultFound drops a second found message that arrives before the decode thread has
            // quit.
            if (message.what == MSG_FOUND && !resultFound) {
                resultFound = true;
                // false: the session ended with a code, so no miss is to be reported.
                stopDecoding(false);
                b(((DecodeResult) message.obj).getText());
            } else if (message.what == MSG_MISSED && decodeThread != null && framePending) {
                framePending = false;
                postDelayed(requestFrame, FRAME_INTERVAL_MILLIS);
            }
        }
    };

    private final Runnable requestFrame = new Runnable() {
        @Override
        public void run() {
            Handler handler = decodeHandler;
            // No request before the decode handler exists or after a code has been found.
            if (handler != null && !resultFound) {
                framePending = true;
                cameraManager.requestPreviewFrame(handler, MSG_DECODE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraManager = new CameraManager(this);
        // Decoding waits for the grant: onResume checks the permission again, and
        // onRequestPermissionsResult starts decoding when granted.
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
        // reportMiss is true only when leaving without a code.
        stopDecoding(!resultFound);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty result array counts as refused.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                p();
            } else {
                // A second start while a thread runs returns at once, so an onResume that also
                // started decoding does no harm.
                startDecoding();
            }
        }
    }

    protected boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void startDecoding() {
        // At most one decode thread exists at a time.
        if (decodeThread != null) {
            return;
        }
        decodeThread = new HandlerThread(ThreadNamer.nameFor("decode"));
        decodeThread.start();
        // Captured so the main-thread callback can tell whether this session was stopped or
        // replaced in the meantime.
        final HandlerThread thread = decodeThread;
        new Handler(thread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Built on the decode thread and handed back to the main thread, where all the
                // activity's fields are changed.
                final Handler handler = new DecodeHandler(BaseCaptureActivity.this);
                resultHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If stopDecoding ran, or a new session began, before this callback, the
                        // handler is dropped and no frame is requested.
                        if (decodeThread == thread) {
                            decodeHandler = handler;
                            requestFrame.run();
                        }
                    }
                });
            }
        });
    }

    /** Ends the decode thread; a session that ends without a code is reported when asked to. */
    private void stopDecoding(boolean reportMiss) {
        // Cancels a delayed frame request that has not run yet.
        resultHandler.removeCallbacks(requestFrame);
        framePending = false;
        if (decodeThread != null) {
            Handler handler = decodeHandler;
            if (handler != null) {
                // With a handler, quitting is left to the decode side through MSG_QUIT, which
                // carries reportMiss; without one the looper is quit here, and a handler posted
                // back later is ignored by the decodeThread check.
                Message.obtain(handler, MSG_QUIT, reportMiss).sendToTarget();
            } else {
                decodeThread.quit();
            }
            decodeThread = null;
            decodeHandler = null;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public Handler getResultHandler() {
        return resultHandler;
    }

    /**
     * Empty defaults; subclasses may override them to react when a frame starts or a code is
     * found.
     */
    @Override
    public void onFrameStart() {
    }

    @Override
    public void onResultFound() {
    }

    /** The camera permission was refused. */
    protected abstract void p();

    /** A code was decoded; text is its content. */
    protected abstract void b(String text);
}
