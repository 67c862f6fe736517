/*
 * Records one finger gesture over the image and draws its trace. A touch down clears the previous
 * gesture, stamps the wall-clock down time and starts the path. Each move appends a point and a
 * line segment until 200 points are held, and up and cancel are both reported as ACTION_UP. Point
 * times are milliseconds since the value given to setInitTime, which is 0 until set. A page reads
 * the points with getMotionList, turns the trace red with markFailed, and clears it with
 * clearMotion or reset; reset also re-enables touch.
 */
package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.meituan.android.yoda.config.ui.UiConfigManager;
import com.meituan.android.yoda.util.UiUtils;
import com.meituan.android.yoda.widget.tool.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * The puzzle image the person slides a finger over. It records one gesture (at most 200 points,
 * each with its position, pressure and time since the page showed), draws its trace, and tells the
 * listener of each touch down (0), up (1) and move (2).
 */
public class TouchView extends AppCompatImageView {
    public static final int ACTION_DOWN = 0;
    public static final int ACTION_UP = 1;
    public static final int ACTION_MOVE = 2;
    private static final int MAX_POINTS = 200;
    private static final int FAILED_COLOR = Color.parseColor("#FFFF4A4A");

    /** Told of each touch action. */
    public interface TouchListener {
        void onTouch(int action);
    }

    private final List<Point> motionList = new ArrayList<>();
    private final Paint tracePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tracePath = new Path();
    private TouchListener listener;
    /**
     * While false, onTouchEvent returns false for every event, including the down, so no gesture
     * is recorded or reported.
     */
    private boolean touchable = true;
    /**
     * Set by markFailed and cleared only by clearMotion, and so also by reset or the next touch
     * down. While set, the trace draws in FAILED_COLOR.
     */
    private boolean failed;
    private long initTime;
    private long mFirstDownTime;

    public TouchView(Context context) {
        this(context, null);
    }

    public TouchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tracePaint.setStyle(Paint.Style.STROKE);
        tracePaint.setStrokeCap(Paint.Cap.ROUND);
        tracePaint.setStrokeJoin(Paint.Join.ROUND);
        tracePaint.setStrokeWidth(UiUtils.dpToPx(4));
        tracePaint.setColor(UiConfigManager.getInstance().getPrimaryColor());
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /** When the finger last went down (wall-clock milliseconds). */
    public long getmFirstDownTime() {
        return mFirstDownTime;
    }

    /**
     * Returns the live list itself, which the next touch down clears.
     */
    public List<Point> getMotionList() {
        return motionList;
    }

    /** Shows the trace as failed until it is cleared. */
    public void markFailed() {
        failed = true;
        invalidate();
    }

    public void clearMotion() {
        motionList.clear();
        tracePath.reset();
        failed = false;
        invalidate();
    }

    public void reset() {
        clearMotion();
        touchable = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each down starts a fresh gesture, so the points, path and failed mark of the
                // last gesture are dropped first.
                clearMotion();
                mFirstDownTime = System.currentTimeMillis();
                tracePath.moveTo(event.getX(), event.getY());
                record(event);
                notifyListener(ACTION_DOWN);
                return true;
            case MotionEvent.ACTION_MOVE:
                // The limit is checked before adding, and the down point counts toward it. After
                // the down and 199 moves the list holds 200 points, and later moves only notify
                // the listener.
                if (motionList.size() < MAX_POINTS) {
                    tracePath.lineTo(event.getX(), event.getY());
                    record(event);
                    invalidate();
                }
                notifyListener(ACTION_MOVE);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                notifyListener(ACTION_UP);
                return true;
            default:
                // Other actions, such as an extra pointer going down, get the ImageView's own
                // handling.
                return super.onTouchEvent(event);
        }
    }

    private void record(MotionEvent event) {
        motionList.add(new Point(event.getX(), event.getY(), event.getPressure(), System.currentTimeMillis() - initTime));
    }

    private void notifyListener(int action) {
        if (listener != null) {
            listener.onTouch(action);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!motionList.isEmpty()) {
            // The primary colour is read on every draw, so a colour set in the config after
            // construction still applies unless the trace is marked failed.
            tracePaint.setColor(failed ? FAILED_COLOR : UiConfigManager.getInstance().getPrimaryColor());
            canvas.drawPath(tracePath, tracePaint);
        }
    }
}
