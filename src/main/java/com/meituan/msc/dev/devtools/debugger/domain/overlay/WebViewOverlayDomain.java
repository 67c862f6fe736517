/*
 * Sits between the debugger bridge and the WebView inspector session, and registers itself as that
 * session's downstream listener. Commands enter through handleCommand and are forwarded to the
 * WebView, but Overlay.highlightNode is first queued under its request id while a DOM.getBoxModel
 * request with that same id goes out. When onResponse sees a reply whose id matches a queued
 * highlight, it forwards the held highlightNode and draws a native rectangle and size label over
 * the top page's WebView on the main thread. Other replies and all events are passed back to the
 * bridge. That bridge is fixed by the first handleCommand call, so a command must arrive before
 * any reply or event can be delivered.
 */
package com.meituan.msc.dev.devtools.debugger.domain.overlay;

import android.graphics.Color;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.msc.common.utils.DisplayUtils;
import com.meituan.msc.dev.R;
import com.meituan.msc.dev.devtools.debugger.DebuggerBridge;
import com.meituan.msc.dev.devtools.debugger.MSCDebugger;
import com.meituan.msc.dev.devtools.debugger.UDSConnection;
import com.meituan.msc.dev.devtools.debugger.UDSConnectionManager;
import com.meituan.msc.dev.devtools.debugger.reporter.DebugTraceReporter;
import com.meituan.msc.dev.devtools.debugger.support.MscIdeTags;
import com.meituan.msc.dev.tools.MainThreadUtil;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.webview.MSCWebViewRenderer;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理 Overlay.highlightNode / Overlay.hideHighlight：
 * 收到 highlightNode 时先通过 DOM.getBoxModel 获取节点位置，再在 WebView 上方绘制高亮层和尺寸说明
 */
public class WebViewOverlayDomain implements UDSConnection.ConnectionListener {
    private static final int HIGHLIGHT_COLOR = Color.argb(0xA8, 0x6F, 0xA8, 0xDC);
    /**
     * Fill used for the highlight: the same blue as HIGHLIGHT_COLOR but with alpha 0x54 (about a
     * third opaque) instead of 0xA8 (about two thirds).
     */
    private static final int DEFAULT_OVERLAY_COLOR = Color.argb(0x54, 0x6F, 0xA8, 0xDC);
    /**
     * Highlights waiting for their box model. The highlightNode and its DOM.getBoxModel request
     * share one request id, and an entry leaves the queue only when a reply carrying that id
     * arrives.
     */
    private final LinkedBlockingQueue<PendingHighlight> pendingHighlights = new LinkedBlockingQueue<>();
    private UDSConnectionManager session;
    private MSCEngine engine;
    private MSCDebugger debugger;
    private DebuggerBridge bridge;

    /**
     * Parent of the top renderer's WebView, looked up again on every showHighlight; both overlay
     * views are moved into whichever parent is current.
     */
    private ViewGroup container;
    private View highlightView;

    private TextView labelView;
    /**
     * Fill applied to highlightView each time it is shown.
     */
    private int overlayColor = DEFAULT_OVERLAY_COLOR;
    /**
     * Timestamps from SystemClock.elapsedRealtime, -1 until the first show or hide.
     */
    private long lastShowTime = -1;
    private long lastHideTime = -1;

    /**
     * Registering as downstream listener here is what routes WebView replies and events into
     * onResponse and onEvent.
     */
    public WebViewOverlayDomain(MSCEngine engine, UDSConnectionManager session, MSCDebugger debugger) {
        this.engine = engine;
        this.session = session;
        this.session.setDownstreamListener(this);
        this.debugger = debugger;
    }

    /**
     * The first bridge seen is kept, and commands from any other peer are dropped. Every accepted
     * command is still forwarded to the WebView after the local handling; highlightNode is
     * forwarded once its getBoxModel reply has arrived.
     */
    public void handleCommand(DebuggerBridge peer, long id, String method, @Nullable JSONObject params, String workerId) {

        // The first caller becomes the bridge for the lifetime of this domain.
        if (this.bridge == null) {
            this.bridge = peer;
        }

        // Compared by reference: a second, different peer is logged and its command is neither
        // handled nor forwarded.
        if (this.bridge != peer) {
            MSCLogger.warn("WebViewBaseDomain", "[WebViewBaseDomain@invoke] peer null, dispatch cancel " + method);
            return;
        }
        // 在传入webview之前检查相应方法，进行一些操作
        if ("Overlay.highlightNode".equals(method) && params != null) {
            // The entry is queued before getBoxModel is sent so that the reply always finds it. A
            // highlightNode without params skips this branch and is forwarded directly with no
            // overlay drawn.
            PendingHighlight pendinghighlight = new PendingHighlight();
            pendinghighlight.method = method;
            pendinghighlight.params = params;
            pendinghighlight.id = id;
            pendinghighlight.workerId = workerId;
            pendingHighlights.add(pendinghighlight);
            requestBoxModel(id, params, workerId);
            // The highlightNode itself is held back here; onResponse forwards it after the box
            // model reply.
            return;
        } else if ("Overlay.hideHighlight".equals(method)) {
            // 直接取消高亮
            hideHighlight();
        }
        // 传入 webview 视图层
        session.dispatchWebViewCommand(id, method, params, workerId);
    }

    /**
     * Reuses the incoming id so that the reply can be matched to the queued highlight. For
     * example, id 7 with params {"nodeId":42} sends DOM.getBoxModel {"nodeId":42} as request 7; a
     * missing nodeId becomes 0 through optInt.
     */
    private void requestBoxModel(long id, JSONObject params, String tag) {
        // 根据 nodeId 请求对应节点的盒模型
        if (params == null) {
            return;
        }
        int nodeId = params.optInt("nodeId");
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("nodeId", nodeId);
            session.dispatchWebViewCommand(id, "DOM.getBoxModel", jsonParams, tag);
        } catch (JSONException e) {
            MSCLogger.error("WebViewBaseDomain", e, "[UDSConnectionManager@dispatchWebView]");
        }
    }

    /**
     * Scans the whole queue and keeps the last entry with a matching id, then removes only that
     * one. With two queued entries for id 7, the later one is returned and the earlier one stays
     * queued. Returns null when nothing matches, which onResponse treats as an ordinary reply.
     */
    private PendingHighlight removePendingHighlight(long id) {
        PendingHighlight pendingHighlight = null;
        for (PendingHighlight temp: pendingHighlights) {
            if (temp!=null && temp.id == id) {
                pendingHighlight = temp;
            }
        }
        if (null != pendingHighlight) {
            pendingHighlights.remove(pendingHighlight);
        return pendingHighlight;
        }
        return null;
    }

    @Override
    public void onOpen(UDSConnection connection) {

        MSCLogger.debug("WebViewBaseDomain", "[WebViewBaseDomain@onConnectionOpen]", connection.getName(), connection.getEngineName());
    }


    /**
     * A matched id means this is the getBoxModel reply: the bridge never sees it. The held
     * highlightNode is then forwarded under the same id, and because its queue entry is already
     * gone, that command's own reply later reaches the bridge through the other branch.
     */
    @Override
    public void onResponse(UDSConnection connection, long requestId, JSONObject result, JSONObject error, String tag) {
        // 将webview中为debug模块服务的方法在此进行回复，
        // 在此判断为已经请求完BoxModel得到data
        PendingHighlight pendingHighlight = removePendingHighlight(requestId);
        if (null == pendingHighlight) {
            bridge.sendCommand(requestId, result, error, tag, DebugTraceReporter.WEB_VIEW_RESPONSE);
        } else {
            session.dispatchWebViewCommand(requestId, pendingHighlight.method, pendingHighlight.params, pendingHighlight.workerId);
            JSONObject model = result.optJSONObject("model");
            if (model == null) return;
            JSONArray content = model.optJSONArray("content");
            if (content == null || content.length() == 0) {
                return;
            }
            // The content quad is eight numbers, x and y for each corner going clockwise from
            // top-left, so indices 0 and 1 are top-left and 4 and 5 are bottom-right. For example,
            // [10,20,110,20,110,70,10,70] gives left 10, top 20, width 100 and height 50. optInt
            // truncates fractional coordinates.
            float left = content.optInt(0);
            float top = content.optInt(1);
            float right = content.optInt(4);
            float bottom = content.optInt(5);

            showHighlight(pendingHighlight.params, left, top, right - left, bottom - top);
        }
    }

    @Override
    public void onEvent(UDSConnection connection, String method, JSONObject params, String tag) {
        // Inspector.detached is swallowed while the session is still open and is passed to the
        // bridge only once the session is closed; every other event is always passed on.
        if (method.equals("Inspector.detached") && !session.isClosed()) {
                MSCLogger.verbose(MscIdeTags.buildTag("WebViewBaseDomain"), "onEventReceived when change page and meet 'Inspector.detached'(target_closed) return..");
            return;
        }
        bridge.sendRequest(method, params, tag, DebugTraceReporter.WEB_VIEW_EVENT);
    }


    @Override
    public void onClose(UDSConnection connection, String reason) {
        MSCLogger.error("WebViewBaseDomain", null, "[WebViewBaseDomain@onConnectionClosed]", reason);
    }


    /**
     * The overlay goes into the WebView's parent rather than the WebView, so the rectangle is a
     * sibling laid over it. Box model numbers are passed through DisplayUtils.dpToPx, so they are
     * treated as dp values.
     */
    private void showHighlight(JSONObject params, float left, float top, float width, float height) {
        lastShowTime = SystemClock.elapsedRealtime();
        JSONObject config = params.optJSONObject("highlightConfig");
        MSCWebViewRenderer renderer = (MSCWebViewRenderer) engine.getPageManager().getTopRenderer();
        if (renderer == null) {
            return;
        }
        container = (ViewGroup) renderer.getRendererView().getWebView();
        if (container == null) {
            return;
        }

        container = (ViewGroup) container.getParent();

        if (config != null && config.has("contentColor")) {
            config.optJSONObject("contentColor");
        }

        final float offsetX = left;
        final float offsetY = top;
        final float w = width;
        final float h = height;
        // The view changes run on the main thread, and the coordinates are copied into final
        // locals so the Runnable can capture them.
        MainThreadUtil.postToMainThread(new Runnable() {
            @Override
            public void run() {
                // Created once; on later shows it is moved into the current container if the top
                // page has changed since.
                if (highlightView == null) {
                    highlightView = new View(container.getContext());
                    container.addView(highlightView, new FrameLayout.LayoutParams(0, 0));
                } else {
                    if (highlightView.getParent() != container) {
                        ((ViewGroup) highlightView.getParent()).removeView(highlightView);
                        container.addView(highlightView, new FrameLayout.LayoutParams(0, 0));
                    }
                }
                // Created hidden and anchored at the bottom-left of the container with 8dp left
                // and 16dp bottom margins; the same parameters are rebuilt whenever it moves to a
                // new container.
                if (labelView == null) {
                    labelView = new TextView(container.getContext());
                    labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    labelView.setTextColor(Color.BLACK);
                    labelView.setBackgroundResource(R.drawable.overlay_desc_bg);
                    labelView.setPadding(DisplayUtils.dpToPx(2.0F), 0, DisplayUtils.dpToPx(2.0F), 0);
                    // 去除字体在垂直方向上下的边距
                    labelView.setIncludeFontPadding(false);
                    labelView.setVisibility(View.GONE);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.BOTTOM;
                    layoutParams.leftMargin = DisplayUtils.dpToPx(8.0F);
                    layoutParams.bottomMargin = DisplayUtils.dpToPx(16.0F);
                    container.addView(labelView, layoutParams);
                } else {
                    if (labelView.getParent() != container) {
                        ((ViewGroup) labelView.getParent()).removeView(labelView);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.BOTTOM;
                        layoutParams.leftMargin = DisplayUtils.dpToPx(8.0F);
                        layoutParams.bottomMargin = DisplayUtils.dpToPx(16.0F);
                        container.addView(labelView, layoutParams);
                    }
                }

                highlightView.setBackgroundColor(overlayColor);
                FrameLayout.LayoutParams layoutParams;

                if (highlightView.getLayoutParams() == null) {
                    layoutParams = new FrameLayout.LayoutParams((int) w, (int) h);
                } else {
                    layoutParams = (FrameLayout.LayoutParams) highlightView.getLayoutParams();
                }
                // Size and margins are all recomputed on each show, so a reused view takes the new
                // node's box and any earlier collapse to zero is undone.
                layoutParams.width = DisplayUtils.dpToPx(w);
                layoutParams.height = DisplayUtils.dpToPx(h);
                layoutParams.leftMargin = DisplayUtils.dpToPx(offsetX);
                layoutParams.topMargin = DisplayUtils.dpToPx(offsetY);
                highlightView.setLayoutParams(layoutParams);
                // Raises the rectangle above the WebView, which shares its parent.
                highlightView.bringToFront();

                if (labelView != null) {
                    // The label shows the raw box model numbers, not the converted pixels. For
                    // example, the quad above yields "view {w:100 h:50 x:10 y:20}".
                    labelView.setText(String.format(Locale.CHINA,"%s {w:%d h:%d x:%d y:%d}", "view", (int) w, (int) h, (int) offsetX, (int) offsetY));
                    labelView.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    /**
     * Collapses the rectangle to 0x0 and hides the label rather than removing either view, so the
     * next show reuses them. Before the first show there is nothing to hide and the call only
     * records the time.
     */
    private void hideHighlight() {
        lastHideTime = SystemClock.elapsedRealtime();
        if (highlightView == null) return;
        MainThreadUtil.postToMainThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) highlightView.getLayoutParams();
                layoutParams.width = 0;
                layoutParams.height = 0;
                highlightView.setLayoutParams(layoutParams);
                if (labelView != null) {
                    labelView.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * highlightNode 和 getBoxModel的方法为一一对应关系
     */
    private static class PendingHighlight {
        /**
         * Shared by the highlightNode command and its getBoxModel request, and used to match the
         * reply.
         */
        long id;
        String method;
        JSONObject params;
        /**
         * The tag passed with the command; it is reused when the held highlightNode is finally
         * forwarded.
         */
        String workerId;
    }
}
