package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.meituan.android.yoda.config.ui.UiConfigManager;
import com.meituan.android.yoda.util.UiUtils;
import com.meituan.android.yoda.widget.tool.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture of the tap-the-points step. Each tap is kept (position, pressure, press and lift
 * times since the page showed) and marked with its number; once as many taps as the page asks for
 * are made, the listener gets them with the screen density and the extra points the page recorded
 * (its refresh taps).
 */
public class PickTouchView extends AppCompatImageView {
    private static final int DEFAULT_MAX_COUNT = 3;

    /** Told when the last tap of a round is made. */
    public interface TriggerVerifyListener {
        /**
         * firstClickTime: when the round's first tap was made (ms since the page showed); xDpi and
         * yDpi: the screen density; rangePoints: the page's extra points; touchPoints: the taps;
         * verifyType: how many taps the round took.
         */
        void onPickComplete(long firstClickTime, long xDpi, long yDpi, List<Point> rangePoints, List<Point> touchPoints,
                            int verifyType);
    }

    private final List<Point> touchPoints = new ArrayList<>();
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TriggerVerifyListener listener;
    private List<Point> rangePoints = new ArrayList<>();
    private int maxIndexCount = DEFAULT_MAX_COUNT;
    private boolean touchEnabled = true;
    private long initTime;
    private long firstClickTime;
    private long downTime;
    private float downPressure;

    public PickTouchView(Context context) {
        this(context, null);
    }

    public PickTouchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        markPaint.setColor(UiConfigManager.getInstance().getPrimaryColor());
        numberPaint.setColor(Color.WHITE);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setTextSize(UiUtils.spToPx(14));
    }

    public void setTriggerVerifyListener(TriggerVerifyListener listener) {
        this.listener = listener;
    }

    public void setRangePoints(List<Point> points) {
        this.rangePoints = points == null ? new ArrayList<Point>() : points;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    public void setFirstClickTime(long firstClickTime) {
        this.firstClickTime = firstClickTime;
    }

    public void setMaxIndexCount(int maxIndexCount) {
        this.maxIndexCount = maxIndexCount;
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public void enableTouch() {
        touchEnabled = true;
    }

    public void disableTouch() {
        touchEnabled = false;
    }

    /** Forgets the taps of the round. */
    public void reset() {
        touchPoints.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        long now = System.currentTimeMillis() - initTime;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downTime = now;
                downPressure = event.getPressure();
                if (touchPoints.isEmpty() && firstClickTime == 0) {
                    firstClickTime = now;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (touchPoints.size() >= maxIndexCount) {
                    return true;
                }
                touchPoints.add(new Point(event.getX(), event.getY(), downPressure, downTime, now));
                invalidate();
                if (touchPoints.size() == maxIndexCount && listener != null) {
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    listener.onPickComplete(firstClickTime, (long) metrics.xdpi, (long) metrics.ydpi, rangePoints,
                            new ArrayList<>(touchPoints), touchPoints.size());
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = UiUtils.dpToPx(12);
        for (int i = 0; i < touchPoints.size(); i++) {
            Point point = touchPoints.get(i);
            canvas.drawCircle(point.getX(), point.getY(), radius, markPaint);
            canvas.drawText(String.valueOf(i + 1), point.getX(), point.getY() - (numberPaint.descent() + numberPaint.ascent()) / 2,
                    numberPaint);
        }
    }
}
