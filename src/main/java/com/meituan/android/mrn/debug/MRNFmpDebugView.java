/*
 * Shows a draggable overlay text panel with first-meaningful-paint timings measured from a start
 * time. Each FmpDebugListener callback stores a timestamp or tree node count and rebuilds the
 * whole text through refreshText, which hands the result to the UI thread. activate installs the
 * drag handler and an FmpFrameCallback that keeps feeding the current wall-clock time as the
 * Timeline. deactivate only clears the active flag, which the callback checks.
 */
package com.meituan.android.mrn.debug;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.android.mrn.monitor.FmpDebugListener;
import com.meituan.android.mrn.utils.TaskScheduler;

public class MRNFmpDebugView extends AppCompatTextView implements FmpDebugListener {

    /**
     * Baseline for every displayed time; each shown value is a timestamp minus this one.
     */
    long startTime;
    long realTime;
    /**
     * Zero means unset. It keeps whichever FMP, from layout or from interaction, arrives first.
     */
    long firstFmp;

    long layoutFmp;
    long layoutTreeNodeCount;

    long interactionFmp;
    long interactionTreeNodeCount;


    FmpFrameCallback frameCallback;

    /**
     * FmpFrameCallback reads this to decide whether to continue. It also stops activate from
     * installing a second listener and callback.
     */
    boolean active = false;

    /**
     * Empty until onBottomElementMarked runs. From then on it is appended to every refresh, since
     * nothing in the view resets it.
     */
    String blinkTip = "";

    public MRNFmpDebugView(Context context) {
        super(context);
        applyDefaultStyle();
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void setFmpByLayout(long layoutFmp) {
        // Example: startTime 1000, a layout FMP at 1800 and then an interaction FMP at 2100 give
        // firstFmp 1800. The panel then shows 800 for the first FMP, 800 for layout and 1100 for
        // interaction.
        if (this.firstFmp == 0) {
            this.firstFmp = layoutFmp;
        }
        this.layoutFmp = layoutFmp;
        refreshText();
    }

    @Override
    public void setFmpByLayoutTreeNode(long treeNodeCount) {
        this.layoutTreeNodeCount = treeNodeCount;
        refreshText();
    }

    @Override
    public void setFmpByInteraction(long interactionFmp) {
        if (this.firstFmp == 0) {
            this.firstFmp = interactionFmp;
        }
        this.interactionFmp = interactionFmp;
        refreshText();
    }

    @Override
    public void setFmpByInteractionTreeNode(long treeNodeCount) {
        this.interactionTreeNodeCount = treeNodeCount;
        refreshText();
    }

    public void setRealTime(long realTime) {
        this.realTime = realTime;
        refreshText();
    }

    @Override
    public void onBottomElementMarked() {
        blinkTip = "\n触底元素已标记并闪烁";
        refreshText();
    }

    public void refreshText() {
        String realTime = "--";
        // A value not later than startTime, including an unset zero, shows as "--" instead of a
        // zero or negative number.
        if (this.realTime - this.startTime > 0) {
            realTime = "" + (this.realTime - this.startTime);
        }
        String firstFmpTime = "--";
        if (this.firstFmp - this.startTime > 0) {
            firstFmpTime = "" + (this.firstFmp - this.startTime);
        }
        String layoutFmpTime = "--";
        if (this.layoutFmp - this.startTime > 0) {
            layoutFmpTime = "" + (this.layoutFmp - this.startTime);
        }
        String interactionFmpTime = "--";
        if (this.interactionFmp - this.startTime > 0) {
            interactionFmpTime = "" + (this.interactionFmp - this.startTime);
        }

        // Node counts are printed even when their FMP shows "--".
        String content =
            String.format("Timeline:%s\n首屏时间(FMP):%s\n填充率达成的FMP(有效节点数):%s(:%d)\n交互达成的FMP(有效节点数):%s(:%d)%s",
                realTime, firstFmpTime, layoutFmpTime, this.layoutTreeNodeCount, interactionFmpTime, this.interactionTreeNodeCount, blinkTip);
        String prefix = "MRN秒开DEBUG面板\n\n";
        SpannableStringBuilder builder = new SpannableStringBuilder(prefix + content);
        // Only the fixed heading is bold; the span ends where the content starts.
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        final SpannableStringBuilder spannable = builder;
        // The finished spannable is captured in a final local and applied through
        // TaskScheduler.runOnUiThread instead of being set directly.
        TaskScheduler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setText(spannable);
            }
        });
    }

    private void applyDefaultStyle() {
        // Any styling failure is ignored, and the view keeps whatever was applied before it.
        try {
            setText("");

            // Fixed starting position and maximum width in pixels; the drag listener moves the
            // view from here.
            setX(40);
            setY(240);
            setMaxWidth(540);

            setTextSize(12);
            setGravity(Gravity.CENTER_VERTICAL);
            setPadding(20, 12, 20, 12);
            setBackgroundColor(Color.parseColor("#FFC402"));
            setTextColor(Color.BLACK);
        } catch (Exception e) {
        }
    }

    /**
     * 关闭
     */
    public void deactivate() {
        // Leaves the touch listener and frame callback in place. The callback sees the cleared
        // flag on its next b call and stops handing itself back.
        if (this.active) {
            this.active = false;
        }
    }

    /**
     * 启动
     */
    public void activate() {
        try {
            // active is set before the FmpFrameCallback is built, so the callback finds the view
            // active from its first b call.
            if (!this.active) {
                setOnTouchListener(new DragListener());
                this.active = true;
                this.frameCallback = new FmpFrameCallback(MRNFmpDebugView.this, com.facebook.react.modules.core.a_2.a());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Moves the view by the finger's raw-coordinate change between touch events.
     */
    class DragListener implements View.OnTouchListener {

        float lastRawX = 0;
        float lastRawY = 0;

        boolean dragging;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveView(event);
                    break;
                case MotionEvent.ACTION_DOWN:
                    dragging = true;
                    // The start point is recorded on down, so the first move measures from where
                    // the finger landed.
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    break;
            }
            // Every event is consumed, so the view keeps receiving the whole gesture.
            return true;
        }

        private void moveView(MotionEvent event) {
            dragging = true;
            float x = event.getRawX();
            float y = event.getRawY();
            // Example: a last point of (100, 200) and a current point of (130, 190) move the view
            // 30 right and 10 up. The current point then becomes the last point.
            float moveX = x - lastRawX;
            float moveY = y - lastRawY;
            MRNFmpDebugView.this.setX(MRNFmpDebugView.this.getX() + moveX);
            MRNFmpDebugView.this.setY(MRNFmpDebugView.this.getY() + moveY);
            lastRawX = x;
            lastRawY = y;
        }
    }

}
