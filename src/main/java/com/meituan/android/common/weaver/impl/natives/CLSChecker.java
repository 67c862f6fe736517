/*
 * Decides when a page has stopped shifting by tracking layout shift over a row of fixed time
 * windows that follow a start point. setStartPoint lays out clsCycleNum back-to-back windows, each
 * clsCycleLength ms long, and zeroes their scores. Each check call first asks checkStable whether
 * every window has passed with a score at or under the threshold. If not, it snapshots the hit
 * rect and global visible rect of every visible view, scores the shift against the previous
 * snapshot, and adds the score to the window containing the check time. A window that goes over
 * the threshold restarts all windows from that moment, and lastViewCoordinate carries the latest
 * snapshot from initCoordinate across checks.
 */
package com.meituan.android.common.weaver.impl.natives;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.impl.utils.DisplayUtil;
import com.meituan.android.common.weaver.impl.utils.FFPDebugger;
import com.meituan.android.common.weaver.impl.utils.Logger;
import com.meituan.android.common.weaver.interfaces.ffp.FFPUtil;
import com.meituan.msc.dev.aop.PerfTraceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CLSChecker {
    //开始检测时刻
    private long startPoint;
    //阈值
    public double clsCycleThreshold;

    //当前视图状态
    private Map<View, Coordinate> lastViewCoordinate;

    //周期
    private List<CLSCycle> clsCycles;
    /**
     * Length of each window in milliseconds.
     */
    public int clsCycleLength;
    /**
     * Number of consecutive windows that must all stay under the threshold.
     */
    public int clsCycleNum;

    //所有长期抖动的view
    private Set<View> allUnstableViews = new HashSet<>();

    //某次ls的unstableViews
    private Set<View> lsViews = new HashSet<>();

    /**
     * Non-positive remote values fall back to 200 ms, 5 windows and a 0.02 threshold. The windows
     * start with zero times, so setStartPoint must run before check; otherwise the first
     * checkStable call sees every window already ended with zero score and reports the page
     * stable.
     */
    public CLSChecker() {
        clsCycleLength = RemoteConfig.sConfig.clsCycleLength;
        if (clsCycleLength <= 0) {
            clsCycleLength = 200;
        }

        clsCycleNum = RemoteConfig.sConfig.clsCycleNum;
        if (clsCycleNum <= 0) {
            clsCycleNum = 5;
        }

        clsCycles = new ArrayList<>(clsCycleNum);
        for (int i = 0; i < clsCycleNum; i++) {
            clsCycles.add(new CLSCycle());
        }
        clsCycleThreshold = RemoteConfig.sConfig.clsThreshold;
        if (clsCycleThreshold <= 0) {
            clsCycleThreshold = 0.02;
        }
    }

    public void setStartPoint(long startPoint) {
        if (FFPDebugger.isDebug()) {
            Logger.getLogger().d("setStartPoint ", startPoint, " ", FFPUtil.formatTimestamp(startPoint));
        }

        this.startPoint = startPoint;

        // Windows are half-open (begin, end]. With the defaults and startPoint 1000, they are
        // (1000,1200], (1200,1400] and so on up to (1800,2000].
        for (int i = 0; i < clsCycles.size(); i++) {
            CLSCycle clsCycle = clsCycles.get(i);
            clsCycle.beginTime = startPoint + i * clsCycleLength;
            clsCycle.endTime = startPoint + (i + 1) * clsCycleLength;
            clsCycle.cls = 0;
        }

        // lastViewCoordinate is kept here, so after a restart the next shift is measured against
        // the snapshot taken just before.
        lsViews.clear();
    }

    /**
     * Takes the baseline snapshot. Without it, the first check inside a window only stores a
     * snapshot and scores nothing.
     */
    void initCoordinate(View root) {
        PerfTraceHelper.traceFillGrids(this, root);
        Logger.getLogger().d("initCoordinate");
        lastViewCoordinate = getViewRect(root);
    }

    public long getStartPoint() {
        return this.startPoint;
    }

    /**
     * true 表示页面稳定,需要结束检测
     * false 表示页面未稳定
     */
    public boolean check(@NonNull View root) {
        Logger.getLogger().d("cls check ", root);
        long checkTime = FFPUtil.currentTimeMillis();
        // Stability is judged on the scores gathered so far, before this call takes a new
        // snapshot.
        if (checkStable(checkTime)) {
            return true;
        }

        boolean reset = false;

        for (int i = 0; i < clsCycles.size(); i++) {
            CLSCycle clsCycle = clsCycles.get(i);
            // The begin bound is exclusive, so a check at exactly startPoint, or any time before
            // it, falls in no window. Nothing is scored then, and the stored snapshot is left
            // unchanged.
            if (checkTime > clsCycle.beginTime && checkTime <= clsCycle.endTime) {
                Map<View, Coordinate> viewCoordinate = getViewRect(root);
                if (lastViewCoordinate != null) {
                    Logger.getLogger().d("calculateLS");
                    double ls = calculateLS(lastViewCoordinate, viewCoordinate);
                    clsCycle.cls += ls;
                    // The snapshot advances only when it has been compared, so each shift is
                    // counted in exactly one window.
                    lastViewCoordinate = viewCoordinate;

                    // Windows do not overlap, so at most one can match. Going over the threshold
                    // ends the scan and schedules a restart.
                    if (clsCycle.cls > clsCycleThreshold) {
                        reset = true;
                        break;
                    }
                } else {
                    Logger.getLogger().d("set viewCoordinate");
                    lastViewCoordinate = viewCoordinate;
                }
            }
        }

        Logger.getLogger().d("after cls check");
        logCycles();

        if (reset) {
            // Restarts every window at the check time with a zero score, which postpones stability
            // by at least clsCycleNum * clsCycleLength ms.
            setStartPoint(checkTime);
        }

        return false;
    }

    private void logCycles() {
        if (!FFPDebugger.isDebug()) {
            return;
        }

        for (int i = 0; i < clsCycles.size(); i++) {
            CLSCycle clsCycle = clsCycles.get(i);
            Logger.getLogger().d("cls cycle ", i, " b ", clsCycle.beginTime, " ", FFPUtil.formatTimestamp(clsCycle.beginTime));
            Logger.getLogger().d("cls cycle ", i, " e ", clsCycle.endTime, " ", FFPUtil.formatTimestamp(clsCycle.endTime));
            Logger.getLogger().d("cls cycle ", i, " cls ", clsCycle.cls);
        }
    }

    /**
     * Returns true only after the last window's end and only if no window's score is above the
     * threshold. A score exactly equal to the threshold still counts as stable.
     */
    public boolean checkStable(long checkTime) {
        if (FFPDebugger.isDebug()) {
            Logger.getLogger().d("checkStable at ", checkTime, " ", FFPUtil.formatTimestamp(checkTime));
        }
        logCycles();

        // The last window ends at startPoint + clsCycleNum * clsCycleLength, so with the defaults
        // and start 1000, any check at 2000 or earlier is not stable.
        if (checkTime <= clsCycles.get(clsCycles.size() - 1).endTime) {
            Logger.getLogger().d("current is before cls cycle end, page not stable");
            return false;
        }

        boolean stable = true;

        for (int i = 0; i < clsCycles.size(); i++) {
            CLSCycle clsCycle = clsCycles.get(i);
            if (clsCycle.cls > clsCycleThreshold) {
                stable = false;
                break;
            }
        }

        Logger.getLogger().d("page stable:", stable);
        return stable;
    }

    /**
     * Walks the tree depth-first in pre-order using the list as a stack, and returns each visible
     * view mapped to its parent-relative hit rect and its on-screen visible rect.
     */
    private Map<View, Coordinate> getViewRect(View root) {
        long start = FFPUtil.currentTimeMillis();

        Map<View, Coordinate> ret = new HashMap<>();

        // If the root fails this check, an empty map comes back, which calculateLS scores as zero
        // shift.
        if (!FFPUtil.eyeable(root, true)) {
            Logger.getLogger().d("root view is not eyeable");
            return ret;
        }

        LinkedList<View> linkedList = new LinkedList<>();
        linkedList.push(root);

        int apiCount = 0;
        long apiCost = 0;

        while (linkedList.size() > 0) {
            View view = linkedList.pop();
            if (!FFPUtil.eyeable(view)) {
                continue;
            }

            Rect globalRect = new Rect();
            long apiStart = FFPUtil.currentTimeMillis();
            boolean succ = view.getGlobalVisibleRect(globalRect);
            apiCost += FFPUtil.currentTimeMillis() - apiStart;
            apiCount++;

            // A view with no visible area on screen is skipped together with its whole subtree,
            // because its children are never pushed.
            if (!succ) {
                continue;
            }

            Rect rect = new Rect();
            view.getHitRect(rect);

            if (FFPDebugger.isDebug()) {
                Logger.getLogger().d(getViewInfo(view), ", globalVisibleRect:", globalRect, ", hitRect:", rect);
            }

            ret.put(view, new Coordinate(rect, globalRect));

            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int childCount = viewGroup.getChildCount();
                // pushed in reverse so that child 0 is popped first

                for (int i = childCount - 1; i >= 0; i--) {
                    View child = viewGroup.getChildAt(i);
                    if (FFPUtil.eyeable(view)) {
                        linkedList.push(child);
                    }
                }
            }
        }

        long cost = FFPUtil.currentTimeMillis() - start;

        Logger.getLogger().d("getViewRect visible view count:", ret.size(), ", cost:", cost);
        Logger.getLogger().d("getGlobalVisibleRect apiCount:", apiCount, ", apiCost:", apiCost);

        return ret;
    }

    /**
     * Scores one shift as impact fraction times distance fraction, in the style of the web
     * layout-shift metric. Returns 0 when either snapshot is empty.
     */
    private double calculateLS(Map<View, Coordinate> last, Map<View, Coordinate> current) {
        if (last == null || last.size() == 0) {
            return 0;
        }
        if (current == null || current.size() == 0) {
            return 0;
        }

        Rect maxRect = null;
        Context context = null;
        double maxRate = 0;

        int screenWidth = 0;
        int screenHeight = 0;
        int screenArea = 0;
        double ls = 0;

        Set<View> views = last.keySet();
        Iterator<View> iterator = views.iterator();

        // lsViews holds only the views moved in this comparison; it is filled only in debug mode
        // and then highlighted.
        lsViews.clear();

        while (iterator.hasNext()) {
            View view = iterator.next();
            // Only views present in both snapshots count. Views that appear or disappear add
            // nothing.
            if (!current.containsKey(view)) {
                continue;
            }

            Coordinate lastCoordinate = last.get(view);
            Coordinate currentCoordinate = current.get(view);

            Rect lastRect = lastCoordinate.hitRect;
            Rect currentRect = currentCoordinate.hitRect;

            if ((lastRect.left != currentRect.left || lastRect.top != currentRect.top)
                    && (lastRect.right != currentRect.right || lastRect.top != currentRect.top)
                    && (((lastRect.left + lastRect.right) / 2 != (currentRect.left + currentRect.right) / 2)
                    || ((lastRect.top + lastRect.bottom) / 2 != (currentRect.top + currentRect.bottom) / 2))) {
                //hit rect移动

                Rect lastGlobalRect = lastCoordinate.globalVisibleRect;
                Rect currentGlobalRect = currentCoordinate.globalVisibleRect;

                // The hit rect moved, but if the on-screen top-left corner did not, the view is
                // not counted as shifted.
                if (lastGlobalRect.left == currentGlobalRect.left
                        && lastGlobalRect.top == currentGlobalRect.top) {
                    //可视区域没有移动
                    continue;
                }

                if (FFPDebugger.isDebug()) {
                    Logger.getLogger().d(getViewInfo(view));
                    Logger.getLogger().d("lastRect:", lastGlobalRect);
                    Logger.getLogger().d("currentRect:", currentGlobalRect);

                    lsViews.add(view);
                    allUnstableViews.add(view);
                }
                // Screen size is read once per call, from the context of the first shifted view.
                if (context == null) {
                    context = view.getContext();
                    screenWidth = DisplayUtil.getScreenWidth(context);
                    screenHeight = DisplayUtil.getScreenHeight(context);
                    screenArea = screenWidth * screenHeight;
                    Logger.getLogger().d("screenWidth:", screenWidth, ", screenHeight:", screenHeight, ", screenArea:", screenArea);
                }

                // maxRect grows to the union of the old and new on-screen rects of all shifted
                // views. It forms the impact area.
                if (maxRect == null) {
                    maxRect = new Rect();

                    maxRect.left = Math.min(lastGlobalRect.left, currentGlobalRect.left);
                    maxRect.top = Math.min(lastGlobalRect.top, currentGlobalRect.top);
                    maxRect.right = Math.max(lastGlobalRect.right, currentGlobalRect.right);
                    maxRect.bottom = Math.max(lastGlobalRect.bottom, currentGlobalRect.bottom);
                } else {
                    maxRect.left = Math.min(maxRect.left, Math.min(lastGlobalRect.left, currentGlobalRect.left));
                    maxRect.top = Math.min(maxRect.top, Math.min(lastGlobalRect.top, currentGlobalRect.top));
                    maxRect.right = Math.max(maxRect.right, Math.max(lastGlobalRect.right, currentGlobalRect.right));
                    maxRect.bottom = Math.max(maxRect.bottom, Math.max(lastGlobalRect.bottom, currentGlobalRect.bottom));
                }

                // Distance is the horizontal move over screen width or the vertical move over
                // screen height. The largest value over all shifted views is kept.
                double widthRate = 1.0 * Math.abs(currentGlobalRect.left - lastGlobalRect.left) / screenWidth;
                double heightRate = 1.0 * Math.abs(currentGlobalRect.top - lastGlobalRect.top) / screenHeight;
                maxRate = Math.max(maxRate, Math.max(widthRate, heightRate));
            }
        }

        Logger.getLogger().d("maxRect:", maxRect);

        if (maxRect != null) {
            // Example: on a 1000x2000 screen, a 1000x200 view moves from top 100 to top 300. Its
            // union rect is 1000x400, so the impact fraction is 400000/2000000 = 0.2. The distance
            // fraction is 200/2000 = 0.1. The resulting ls of 0.02 equals the default threshold
            // and does not exceed it.
            double impactFraction = 1.0 * (maxRect.right - maxRect.left) * (maxRect.bottom - maxRect.top) / screenArea;
            Logger.getLogger().d("impactFraction:", impactFraction, ", distanceFraction:", maxRate, ", ls:", impactFraction * maxRate);
            ls = impactFraction * maxRate;

            FFPDebugger.getFFPDebugger().highLightUnstableView(lsViews);
        }

        return ls;
    }

    /**
     * Builds a debug description: the view, its text or drawable, and its root view.
     */
    private String getViewInfo(View view) {
        StringBuilder builder = new StringBuilder();
        builder.append("view:").append(view.toString());

        Object info = null;
        if (view instanceof TextView) {
            info = ((TextView) view).getText();
        } else if (view instanceof ImageView) {
            info = ((ImageView) view).getDrawable();
        }
        builder.append(", info:").append(info);
        builder.append(", rootView:").append(view.getRootView());

        return builder.toString();
    }

    /**
     * Returns the live set. Views are added to it only while debug mode is on.
     */
    public Set<View> getAllUnstableViews() {
        return allUnstableViews;
    }

    /**
     * Pairs the parent-relative hit rect, used to detect movement, with the on-screen visible
     * rect, used for scoring.
     */
    static class Coordinate {
        private Rect hitRect;
        private Rect globalVisibleRect;

        public Coordinate(Rect hitRect, Rect globalVisibleRect) {
            this.hitRect = hitRect;
            this.globalVisibleRect = globalVisibleRect;
        }
    }
}
