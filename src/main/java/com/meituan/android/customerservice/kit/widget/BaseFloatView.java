/*
 * Base for a draggable floating view that shows a call timer. It inflates its small layout into
 * itself, turns on edge snapping and forwards every click to the subclass through
 * onFloatViewClick. A nested timekeeper polls the wall clock on the main-thread handler and calls
 * onTimeChanged each time the whole number of elapsed seconds grows, so subclasses can write the
 * value into getTimeView. startTiming and stopTiming drive that timekeeper, which is created on
 * first use.
 */
package com.meituan.android.customerservice.kit.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meituan.android.customerservice.kit.R2;

public abstract class BaseFloatView extends FloatingView implements View.OnClickListener {

    private String viewTag;
    /**
     * Bound to the main looper, so runnables posted here and every timer tick run on the UI
     * thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    private TextView timeView;
    private TalkingTimekeeper talkingTimekeeper;

    public BaseFloatView(Context context) {
        super(context);
        initView();
    }

    public BaseFloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View timeContainer = inflate(getContext(), R2.layout.cs_voip_view_float_small, this);
        timeView = (TextView) timeContainer.findViewById(R2.id.time_text);
        setToEdge(true);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        onFloatViewClick();
    }

    protected abstract void onFloatViewClick();

    public void refresh() {

    }

    /**
     * On the main thread the runnable runs before this returns; from any other thread it is only
     * queued and runs later.
     */
    public void runOnMainThread(Runnable runnable) {
        if (isOnMainThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    private boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public TextView getTimeView() {
        return timeView;
    }

    public TalkingTimekeeper getTalkingTimekeeper() {
        if (talkingTimekeeper == null) {
            talkingTimekeeper = new TalkingTimekeeper();
        }
        return talkingTimekeeper;
    }

    public void startTiming(long from) {
        getTalkingTimekeeper().start(from);
    }

    public void stopTiming() {
        getTalkingTimekeeper().stop();
    }

    protected abstract void onTimeChanged(int seconds);

    public void setViewTag(String text) {
        this.viewTag = text;
    }

    public String getViewTag() {
        return viewTag;
    }

    protected class TalkingTimekeeper {

        private final int intervalMs = 200;
        private int elapsedSeconds = 0;
        private long startTime = 0;

        /**
         * Reschedules itself every 200ms until stop removes it: e.g. with from set 5300ms in the
         * past, the first tick computes 5, which exceeds 0, so onTimeChanged(5) fires, and later
         * calls follow at 6, 7 and so on.
         */
        private Runnable ticker = new Runnable() {
            @Override
            public void run() {
                int lastSeconds = elapsedSeconds;
                elapsedSeconds = (int) ((currentTime() - startTime) / 1000);
                if (elapsedSeconds > lastSeconds) {
                    onTimeChanged(elapsedSeconds);
                }
                handler.postDelayed(this, intervalMs);
            }
        };

        protected TalkingTimekeeper() {
        }

        public void start(long from) {
            startTime = from;
            handler.postDelayed(ticker, intervalMs);
        }

        /**
         * Resetting the count to 0 makes the next start report its seconds again from the
         * beginning.
         */
        public void stop() {
            handler.removeCallbacks(ticker);
            elapsedSeconds = 0;
        }

        private long currentTime() {
            return System.currentTimeMillis();
        }

    }

}
