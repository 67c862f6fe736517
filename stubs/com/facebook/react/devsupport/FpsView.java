package com.facebook.react.devsupport;

import android.graphics.Color;
import android.view.Choreographer;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.bridge.ReactContext;

import java.util.Locale;

/**
 * React Native stand-in (outside code): an overlay that shows the frames drawn per second while
 * it is attached.
 */
public class FpsView extends FrameLayout implements Choreographer.FrameCallback {
    private static final long UPDATE_INTERVAL_NS = 500_000_000L;

    private final TextView mTextView;
    private long mWindowStartNs = -1;
    private int mFrames;
    private boolean mRunning;

    public FpsView(ReactContext reactContext) {
        super(reactContext);
        mTextView = new TextView(reactContext);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setBackgroundColor(0xA0000000);
        mTextView.setText("FPS: -");
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.START;
        addView(mTextView, lp);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mRunning = true;
        mWindowStartNs = -1;
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mRunning = false;
        Choreographer.getInstance().removeFrameCallback(this);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!mRunning) {
            return;
        }
        if (mWindowStartNs < 0) {
            mWindowStartNs = frameTimeNanos;
            mFrames = 0;
        } else {
            mFrames++;
            long elapsed = frameTimeNanos - mWindowStartNs;
            if (elapsed >= UPDATE_INTERVAL_NS) {
                // Only the frame rate counted here is shown, whereas React Native's FpsView shows
                // the UI and JS rates along with dropped frames.
                mTextView.setText(String.format(Locale.US, "FPS: %.1f", mFrames * 1e9 / elapsed));
                mWindowStartNs = frameTimeNanos;
                mFrames = 0;
            }
        }
        Choreographer.getInstance().postFrameCallback(this);
    }
}
