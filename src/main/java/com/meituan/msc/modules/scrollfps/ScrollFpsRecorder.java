/*
 * Keeps per-page scroll time and frame totals, split into up and down, and exposes the last
 * reported snapshot as a map. beginSession opens a session whose offsets updateScrollOffset fills
 * in. startScroll and recordScrollFrames post to the UI thread, where markStart moves the session
 * start to its latest offsets and finishScroll adds each scroll's duration and frames under one
 * direction. reportPageFps moves the totals into the snapshot that getScrollStats formats.
 * Recording and reading calls do nothing, or return an empty map, while disabled.
 */
package com.meituan.msc.modules.scrollfps;

import android.text.TextUtils;

import com.meituan.msc.common.utils.KeyedMap;
import com.meituan.msc.jse.bridge.UiThreadUtil;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录滚动过程中的fps
 */
public class ScrollFpsRecorder {
    private static final ScrollFpsRecorder instance = new ScrollFpsRecorder();

    public static ScrollFpsRecorder getInstance() {
        return instance;
    }

    private ScrollFpsRecorder() {

    }

    /**
     * At most one session exists: beginSession replaces it, and the first finishScroll after
     * endSession clears it.
     */
    private ScrollSession currentSession = null;
    private final Map<String, ScrollStats> scrollStats = new KeyedMap<>(); // 本页面的滑动信息
    private final Map<String, ScrollStats> lastScrollStats = new KeyedMap<>(); // 上次统计的滑动信息，getScrollStats 返回这里的数据
    private long totalScrollTime; // key = "totalScrollTime" 整页的总滑动时长
    private long totalFrameCount; // key = "totalFrameCount" 整页的总滑动帧数
    /**
     * Volatile so a change from setEnabled is seen by callers on other threads.
     */
    private volatile boolean enabled = false;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void startScroll(final String pageName) {
        MSCLogger.info("ScrollFPSRecorder", "开始滚动, 页面：", pageName);
        if (!enabled) {
            return;
        }
        UiThreadUtil.runOnUiThreadSafe(new Runnable() {
            @Override
            public void run() {
                markStart(pageName);
            }
        });
    }

    private void markStart(final String pageName) {
        if (currentSession != null) {
            // 记录滚动开始时的位置
            currentSession.startFrame = currentSession.endFrame;
            currentSession.startPosition = currentSession.endPosition;
        }
    }

    public void recordScrollFrames(final String pageName, final long duration, final int frames) {
        if (!enabled) {
            return;
        }
        UiThreadUtil.runOnUiThreadSafe(new Runnable() {
            @Override
            public void run() {
                finishScroll(pageName, duration, frames);
            }
        });
    }

    private void finishScroll(final String pageName, final long duration, final int frames) {
        if (currentSession == null) {
            return;
        }
        // Direction comes from the x offsets, or from the y offsets (kept in startFrame/endFrame)
        // when x is unchanged; no movement counts as up. For example, x 0→0 and y 100→40 gives
        // down.
        boolean isUp = currentSession.endPosition == currentSession.startPosition
                ? (currentSession.endFrame - currentSession.startFrame >= 0)
                : (currentSession.endPosition - currentSession.startPosition >= 0);
        // Stats are keyed by the session's resolved page name; the pageName argument is only
        // logged.
        ScrollStats scroll = scrollStats.get(currentSession.pageName);
        if (scroll == null) {
            scroll = new ScrollStats();
            scrollStats.put(currentSession.pageName, scroll);
        }
        if (isUp) {
            scroll.upTime += duration;
            scroll.upFrames += frames;
        } else {
            scroll.downTime += duration;
            scroll.downFrames += frames;
        }

        if (!currentSession.active) {
            // 会话已结束，本次滑动统计完成后清除
            currentSession = null;
        }
        // Logged rate is 1e9 / duration * frames, e.g. 30 frames over 500000000 gives 60.0; a zero
        // duration logs Infinity or NaN.
        MSCLogger.info("ScrollFPSRecorder", "结束滑动, 页面：", pageName,
                "，本次帧数：", frames, ", 耗时时间: ", duration,
                ", 帧率: ", 1.0e9 / duration * frames);
    }


    public void reportPageFps(final String pageName, long time, int totalFrameCount, double fps) {
        if (!enabled) {
            return;
        }
        // Snapshot then reset: getScrollStats keeps reporting this page until the next call, while
        // new scrolls start from zero.
        lastScrollStats.clear();
        lastScrollStats.putAll(scrollStats);
        this.totalFrameCount = totalFrameCount;
        totalScrollTime = time;
        scrollStats.clear();
        MSCLogger.info("ScrollFPSRecorder", "整个页面的滚动FPS帧率, 页面：", pageName,
                "，平均帧率：", fps);
    }

    public void beginSession(String pageName, String pageHash) {
        if (!enabled) {
            return;
        }
        pageName = resolvePageName(pageName, pageHash);
        currentSession = new ScrollSession(pageName);
    }

    public void endSession(String pageName, String pageHash) {
        if (!enabled) {
            return;
        }
        // The session stays in place, inactive, so the next finishScroll still records that scroll
        // and then drops it.
        if (currentSession != null) {
            currentSession.active = false;
        }
    }

    public void updateScrollOffsetY(String pageName, String pageHash, int y) {
        updateScrollOffset(pageName, pageHash, 0, y);
    }

    public void updateScrollOffset(String pageName, String pageHash, int x, int y) {
        if (!enabled) {
            return;
        }
        pageName = resolvePageName(pageName, pageHash);
        // Offsets for any page other than the current session's page are ignored.
        if (currentSession != null && TextUtils.equals(currentSession.pageName, pageName)) {
            currentSession.endPosition = x;
            currentSession.endFrame = y;
        }
    }

    /**
     * For example, ("index", "h1") gives "h1", ("index", null) gives "index", and (null, "") gives
     * "none".
     */
    private String resolvePageName(String pageName, String pageHash) {
        // 优先使用 pageHash
        if (!TextUtils.isEmpty(pageHash)) {
            pageName = pageHash;
        }
        if (TextUtils.isEmpty(pageName)) {
            pageName = "none";
        }
        return pageName;
    }


    /**
     * Builds one JSON object per snapshot page plus the two page totals; each time is divided by
     * 1e6 and cut to an int, e.g. 1500000000 becomes 1500. A JSONException is rethrown unchecked.
     */
    public Map<String, Object> getScrollStats() {
        Map<String, Object> result = new HashMap<>();
        if (!enabled) {
            return result;
        }
        for (Map.Entry<String, ScrollStats> entry : lastScrollStats.entrySet()) {
            ScrollStats scroll = entry.getValue();
            JSONObject ret = new JSONObject();
            try {
                ret.put("frameCount", scroll.upFrames + scroll.downFrames);
                ret.put("scrollTime", (int) ((scroll.upTime + scroll.downTime) / 1e6));
                ret.put("upFrameCount", scroll.upFrames);
                ret.put("upScrollTime", (int) (scroll.upTime / 1e6));
                ret.put("downFrameCount", scroll.downFrames);
                ret.put("downScrollTime", (int) (scroll.downTime / 1e6));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            result.put(entry.getKey(), ret);
        }
        result.put("totalFrameCount", totalFrameCount);
        result.put("totalScrollTime", (int) (totalScrollTime / 1e6));
        return result;
    }

    /**
     * Offsets of the ongoing scroll: the *Frame fields receive y offsets and the *Position fields
     * receive x offsets.
     */
    private static class ScrollSession {
        String pageName;
        boolean active;
        int startPosition;
        int startFrame;
        int endPosition;
        int endFrame;

        public ScrollSession(String pageName) {
            this.pageName = pageName;
            this.active = true;
        }
    }

    /**
     * Running totals for one page, with times in the same unit as the duration passed to
     * recordScrollFrames.
     */
    private static class ScrollStats {
        long upTime = 0;
        int upFrames = 0;
        long downTime = 0;
        int downFrames = 0;
    }
}
