/*
 * Declares the inspector operations for dev tools. These cover enabling and lifecycle, page and
 * node descriptions, style queries, event and message dispatch, mapping touches and positions to
 * views, and task scheduling. Most queries take the engine whose page they act on. Nodes are
 * addressed by the same tag, index and rListTag triple that NodeIdInfoHelper packs into one int
 * id.
 */
package com.meituan.msc.devsupport.devtools;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.page.render.rn.RnCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

public interface DevToolsInspector {
    void setEnabled(boolean isEnabled);

    void refresh();

    void reset();

    void release();

    String getPageId(MSCEngine mscEngine);

    String getPageDescription(MSCEngine mscEngine);

    /**
     * tagCount is an extra argument on top of the node triple, and its meaning is left to the
     * implementation.
     */
    String getNodeDescription(int tag, int index, int rListTag, int tagCount, MSCEngine mscEngine);

    void dispatchEvent(int action, int tag, int clsNameId, RnCallback enterCallback, MSCEngine mscEngine);

    void sendMessage(MSCEngine mscEngine, JSONObject params);

    void notifyEvent(String eventName, String eventParams, MSCEngine mscEngine);

    int[] mapTouchToLocation(MotionEvent event, ViewGroup rootView, float[] coordinates);

    String describeViewAt(View pageView, long xOnPage, long yOnPage);

    /**
     * The analysis covers the span between startTime and endTime.
     */
    String analyzeViewInfo(View rootView, long startTime, long endTime);

    /**
     * The style queries answer JSON text for the node given by tag, index and rListTag.
     */
    String getMatchedStyles(int nodeId, int tag, int index, int rListTag, MSCEngine mscEngine);

    String getInlineStyles(int nodeId, int tag, int index, int rListTag, MSCEngine mscEngine);

    /**
     * Unlike the other two style queries, this one takes no nodeId and addresses the node by its
     * triple alone.
     */
    String getComputedStyle(int tag, int index, int rListTag, MSCEngine mscEngine);

    /**
     * Takes a batch of messages as one JSON array and answers with a JSON array.
     */
    JSONArray processMessages(JSONArray messages, String tag, View pageView, String pageId, MSCEngine mscEngine);

    RendererType getPageRenderer(MSCEngine mscEngine);

    String describeNode(int index, int tag, int rListTag, MSCEngine mscEngine);

    String describeNodeAt(int x, int y, int index, int tag, MSCEngine mscEngine);

    View findPageView(MSCEngine mscEngine);

    <T> Future<T> postTask(Callable<T> task, MSCEngine mscEngine);

    <T> Future<T> submitTask(Callable<T> task, MSCEngine mscEngine);
}
