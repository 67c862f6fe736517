/*
 * Do-nothing DevToolsInspector that the loader falls back to when no inspector is registered. Each
 * query method returns a fixed value: WEBVIEW, an empty array, an empty string or null. Each void
 * method has an empty body, so no state is kept and no engine is touched.
 */
package com.meituan.msc.devsupport.devtools.helper;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.devsupport.devtools.DevToolsInspector;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.page.render.rn.RnCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提供空实现
 */

public class NoOpDevToolsHelper implements DevToolsInspector {

    /**
     * Reports WEBVIEW whatever engine is passed, including null.
     */
    @Override
    public RendererType getPageRenderer(MSCEngine mscEngine) {
        return RendererType.WEBVIEW;
    }

    /**
     * Returns a zero-length array rather than null and leaves the caller's result array untouched,
     * so callers must check the length before indexing.
     */
    @Override
    public int[] mapTouchToLocation(MotionEvent event, ViewGroup pageView, float[] result) {
        return new int[0];
    }

    /**
     * This and the other description and style queries return an empty string rather than null, so
     * string consumers need only an isEmpty check.
     */
    @Override
    public String describeViewAt(View rootView, long pageId, long nodeId) {
        return "";
    }

    @Override
    public String analyzeViewInfo(View rootView, long startTime, long endTime) {
        return "";
    }

    @Override
    public String getMatchedStyles(int nodeId, int tag, int index, int rListTag, MSCEngine mscEngine) {
        return "";
    }

    @Override
    public String getInlineStyles(int nodeId, int tag, int index, int rListTag, MSCEngine mscEngine) {
        return "";
    }

    @Override
    public String getComputedStyle(int tag, int index, int rListTag, MSCEngine mscEngine) {
        return "";
    }

    @Override
    public String describeNodeAt(int pageId, int nodeId, int x, int y, MSCEngine mscEngine) {
        return "";
    }

    @Override
    public String describeNode(int pageId, int nodeId, int flags, MSCEngine mscEngine) {
        return "";
    }

    @Override
    public String getNodeDescription(int pageId, int nodeId, int x, int y, MSCEngine mscEngine) {
        return "";
    }

    /**
     * Both task methods return null without running the Callable, so the task is dropped and the
     * caller gets no Future to wait on.
     */
    @Override
    public <T> Future<T> postTask(Callable<T> runnable, MSCEngine mscEngine) {
        return null;
    }

    @Override
    public <T> Future<T> submitTask(Callable<T> runnable, MSCEngine mscEngine) {
        return null;
    }

    /**
     * The lifecycle hooks release, refresh and reset have no state to act on, so they do nothing.
     */
    @Override
    public void release() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void reset() {

    }

    /**
     * Without a real inspector there is no page view to find, so null is returned.
     */
    @Override
    public View findPageView(MSCEngine mscEngine) {
        return null;
    }

    /**
     * Returns null rather than the input or an empty array, so a caller forwarding the reply must
     * handle a missing result.
     */
    @Override
    public JSONArray processMessages(JSONArray messages, String requestId, View pageView, String executionContextId, MSCEngine mscEngine) {
        return null;
    }

    /**
     * The event is dropped and the callback passed in is never invoked.
     */
    @Override
    public void dispatchEvent(int pageId, int nodeId, int eventId, RnCallback rnCallback, MSCEngine mscEngine) {

    }

    @Override
    public void sendMessage(MSCEngine mscEngine, JSONObject message) {

    }

    @Override
    public void notifyEvent(String event, String data, MSCEngine mscEngine) {

    }

    /**
     * Enabling has no effect because nothing is running.
     */
    @Override
    public void setEnabled(boolean enabled) {

    }

    /**
     * The page id and the page description both come back as empty strings.
     */
    @Override
    public String getPageId(MSCEngine mscEngine) {
        return "";
    }

    @Override
    public String getPageDescription(MSCEngine mscEngine) {
        return "";
    }

}
