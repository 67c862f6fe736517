/*
 * Draws a translucent box and a size label over the current page for DevTools Overlay commands,
 * and in inspect mode lays a full-size touch view over the page that reports the tapped node to
 * the debugger. highlightNode resolves the node id and attaches the highlight and label views to
 * the page container on the main thread. It then asks the inspector for the node's layout, and the
 * callback sizes and places the box. hideHighlight shrinks the box to zero, and the two timestamps
 * let a layout callback that arrives after a hide be dropped. setInspectMode with "searchForNode"
 * adds or re-adds the touch view, and "none" shrinks it to zero.
 */
package com.meituan.msc.dev.devtools.debugger.domain;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.msc.common.utils.DisplayUtils;
import com.meituan.msc.dev.ResourceIds;
import com.meituan.msc.dev.devtools.debugger.DebuggerBridge;
import com.meituan.msc.dev.devtools.debugger.DebuggerStatusView;
import com.meituan.msc.dev.devtools.debugger.UDSConnectionManager;
import com.meituan.msc.dev.devtools.debugger.support.DevToolsUtils;
import com.meituan.msc.dev.devtools.inspector.protocol.ChromeDevtoolsDomain;
import com.meituan.msc.dev.devtools.inspector.protocol.ChromeDevtoolsMethod;
import com.meituan.msc.dev.tools.MainThreadUtil;
import com.meituan.msc.devsupport.devtools.DevToolsInspector;
import com.meituan.msc.devsupport.devtools.NodeIdInfoHelper;
import com.meituan.msc.modules.devtools.DevToolsAgent;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.rn.RnCallback;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Overlay implements ChromeDevtoolsDomain {
  // 默认高亮颜色：半透明浅蓝色
  private static final int defaultHighlightColor = Color.argb(168, 111, 168, 220);
  private final MSCEngine engine;
  private final UDSConnectionManager debugChannel;
  /**
   * Page view found on the latest highlightNode; the highlight and label views are moved into it
   * when it changes.
   */
  private ViewGroup containerView;
  /**
   * Page view used by inspect mode and the status update; it is looked up again when missing or
   * detached.
   */
  private ViewGroup inspectContainer;
  /**
   * Created once, then reused and re-parented across highlights; it is hidden by collapsing it to
   * zero size, never removed.
   */
  private View highlightView;
  private TextView descriptionView;
  private View inspectTouchView;
  /**
   * Kept across calls, so a contentColor from one request still applies to later requests that
   * omit it.
   */
  private int highlightColor = defaultHighlightColor;
  /**
   * Set to transparent before each search, so the touch view catches taps without covering the
   * page visually.
   */
  private int inspectColor;
  /**
   * Session of the latest searchForNode request; tap results are sent to it.
   */
  private String inspectSessionId;
  /**
   * Both timestamps use elapsedRealtime and stay -1 until the first highlight or hide.
   */
  private long lastHighlightTime = -1;
  private long lastHideTime = -1;

  public Overlay(MSCEngine engine, UDSConnectionManager debugChannel) {
    this.engine = engine;
    this.debugChannel = debugChannel;
  }

  /**
   * Only logs; no state is set here, and highlighting works without it.
   */
  @ChromeDevtoolsMethod
  public void enable(DebuggerBridge debugger, long id, String method,
                        JSONObject paramsJson, String sessionId) {
    MSCLogger.log("CDP::Overlay", "enable called:", paramsJson);
  }

  @ChromeDevtoolsMethod
  public void highlightNode(DebuggerBridge debugger, long id, String method,
                     JSONObject paramsJson, String sessionId) {
    MSCLogger.log("CDP::Overlay", "highlightNode called:", paramsJson);
    showHighlight(paramsJson);
  }

  @ChromeDevtoolsMethod
  public void hideHighlight(DebuggerBridge debugger, long id, String method,
                     JSONObject paramsJson, String sessionId) {
    MSCLogger.log("CDP::Overlay", "hideHighlight called:", paramsJson);
    clearHighlight();
  }

  private void showHighlight(JSONObject paramsJson) {
    // Stamped before any early return, so even a failed highlight counts as newer than an earlier
    // hide.
    lastHighlightTime = SystemClock.elapsedRealtime();
    JSONObject config = paramsJson.optJSONObject("highlightConfig");

    // A missing nodeId reads as 0. When uniqueIdToNodeId cannot resolve the id, nothing is drawn.
    final NodeIdInfoHelper.NodeIdInfo info = NodeIdInfoHelper.uniqueIdToNodeId(paramsJson.optInt("nodeId"));
    if (info == null) {
      MSCLogger.warn("[Overlay@showHighLight]", "node id info null!");
      return;
    }
    // The three parts of the decoded id are passed to dispatchEvent as page id, view tag and list
    // tag.
    final int pageId = info.tag;
    final int viewTag = info.index;
    final int rListViewTag = info.rListTag;

    final DevToolsInspector inspector = DevToolsUtils.getInspector();
    if (inspector == null) {
      return;
    }
    // Looked up on each call, so the highlight follows whichever page view the inspector currently
    // reports.
    containerView = (ViewGroup) inspector.findPageView(engine);
    if (containerView == null) {
      return;
    }

    // Alpha arrives as a fraction and is scaled: a=0.5 gives (int)127.5 = 127. A missing a gives 0
    // (fully transparent), and a missing r, g or b gives 0.
    if (config != null && config.has("contentColor")) {
      JSONObject contentColor = config.optJSONObject("contentColor");
      if (contentColor != null) {
        highlightColor = Color.argb(
            (int) (contentColor.optDouble("a", 0D) * 255),
            contentColor.optInt("r", 0),
            contentColor.optInt("g", 0),
            contentColor.optInt("b", 0));
      }
    }

    // View creation and attaching run on the main thread. The layout callback checks highlightView
    // for null, so it does nothing if it runs before this has created the view.
    MainThreadUtil.postToMainThread(new Runnable() {
      @Override
      public void run() {
        if (highlightView == null) {
          highlightView = new View(containerView.getContext());
          // Zero-size params keep the box invisible until the layout callback sizes it.
          containerView.addView(highlightView, new FrameLayout.LayoutParams(0, 0));
        } else if (highlightView.getParent() != containerView) {
          ((ViewGroup) highlightView.getParent()).removeView(highlightView);
          // The container changed since the last highlight, so the same view is moved into the new
          // one.
          containerView.addView(highlightView, new FrameLayout.LayoutParams(0, 0));
        }

        if (descriptionView == null) {
          descriptionView = new TextView(containerView.getContext());
          descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
          descriptionView.setTextColor(Color.BLACK);
          descriptionView.setBackgroundResource(ResourceIds.Drawable2.overlay_desc_bg);
          descriptionView.setPadding(DisplayUtils.dpToPx(2f), 0, DisplayUtils.dpToPx(2f), 0);
          descriptionView.setIncludeFontPadding(false);
          // Hidden until the first layout callback fills in its text.
          descriptionView.setVisibility(View.GONE);

          FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
              FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
          // Anchored to the bottom of the container, 8dp in from the left and 16dp up.
          params.gravity = Gravity.BOTTOM;
          params.leftMargin = DisplayUtils.dpToPx(8f);
          params.bottomMargin = DisplayUtils.dpToPx(16f);
          containerView.addView(descriptionView, params);
        } else if (descriptionView.getParent() != containerView) {
          ((ViewGroup) descriptionView.getParent()).removeView(descriptionView);
          FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
              FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
          params.gravity = Gravity.BOTTOM;
          params.leftMargin = DisplayUtils.dpToPx(8f);
          params.bottomMargin = DisplayUtils.dpToPx(16f);
          containerView.addView(descriptionView, params);
        }
        // Applied on every call, so a new contentColor also takes effect on views that already
        // exist.
        highlightView.setBackgroundColor(highlightColor);
      }
    });
    inspector.dispatchEvent(pageId, viewTag, rListViewTag, new RnCallback() {
      @Override
      public void call(Object... args) {
        // 最近一次隐藏晚于高亮时，忽略本次布局回调
        if (lastHighlightTime < lastHideTime) {
          return;
        }
        if (highlightView == null) {
          return;
        }
        // Indexes 2 to 5 are read below, so a callback with fewer than six values is ignored.
        if (!(args instanceof Object[]) || ((Object[]) args).length <= 5) {
          return;
        }
        final Object[] nodeInfo = (Object[]) args;
        // The casts require boxed Float values; any other type throws ClassCastException.
        final float width = (float) nodeInfo[2];
        final float height = (float) nodeInfo[3];
        final float offsetX = (float) nodeInfo[4];
        final float offsetY = (float) nodeInfo[5];

        FrameLayout.LayoutParams params;
        if (highlightView.getLayoutParams() == null) {
          // Fallback params from the raw values; they are overwritten right below anyway.
          params = new FrameLayout.LayoutParams((int) width, (int) height);
        } else {
          params = (FrameLayout.LayoutParams) highlightView.getLayoutParams();
        }

        // Size and offsets go through dpToPx, while the label below shows the unconverted values.
        params.width = DisplayUtils.dpToPx(width);
        params.height = DisplayUtils.dpToPx(height);
        params.leftMargin = DisplayUtils.dpToPx(offsetX);
        params.topMargin = DisplayUtils.dpToPx(offsetY);
        highlightView.setLayoutParams(params);

        // Raises the box above page children that were added after it.
        highlightView.bringToFront();
        if (descriptionView != null) {
          // Casts truncate, e.g. width 100.7 and x 3.2 show as "w:100" and "x:3".
          descriptionView.setText(String.format(Locale.CHINA, "%s {w:%d h:%d x:%d y:%d}",
              "view", (int) width, (int) height, (int) offsetX, (int) offsetY));
          descriptionView.setVisibility(View.VISIBLE);
        }
      }
    }, engine);
  }

  private void clearHighlight() {
    // Stamped even when nothing is drawn yet, so a pending layout callback from an earlier
    // highlight is discarded.
    lastHideTime = SystemClock.elapsedRealtime();

    if (highlightView == null) {
      return;
    }
    MainThreadUtil.postToMainThread(new Runnable() {
      @Override
      public void run() {
        // Collapses the box instead of removing it, so the next highlight reuses it; the cast
        // relies on the FrameLayout params set when it was attached.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) highlightView.getLayoutParams();
        params.width = 0;
        params.height = 0;
        highlightView.setLayoutParams(params);
        if (descriptionView != null) {
          descriptionView.setVisibility(View.GONE);
        }
      }
    });
  }


  @ChromeDevtoolsMethod
  public void setInspectMode(DebuggerBridge debugger, long id, String method,
                                  JSONObject paramsJson, String sessionId) {
    // optString yields "" when mode is missing, so neither branch runs and only the status
    // indicator is turned off.
    String mode = paramsJson.optString("mode");

    final DevToolsInspector inspector = DevToolsUtils.getInspector();
    if (inspector == null) {
      return;
    }

    // The status update runs before the page view lookup below.
    showInspectStatus("searchForNode".equals(mode));

    if ("searchForNode".equals(mode)) {
      inspectContainer = (ViewGroup) inspector.findPageView(engine);
      if (inspectContainer == null) {
        return;
      }
      inspectColor = Color.TRANSPARENT;
      inspectSessionId = sessionId;

      MainThreadUtil.postToMainThread(new Runnable() {
        @Override
        public void run() {
          if (inspectTouchView == null) {
            inspectTouchView = new View(inspectContainer.getContext());
            inspectTouchView.setOnTouchListener(new View.OnTouchListener() {
              @Override
              public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP reports a node, but returning true consumes every event, so the
                // page underneath gets no touches while this view covers it.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float[] point = new float[2];
                    int[] nodeInfo = inspector.mapTouchToLocation(event, inspectContainer, point);
                    // Packs the three values from mapTouchToLocation into one id; showHighlight
                    // reverses this with uniqueIdToNodeId when the debugger asks for that node.
                    int nodeId = NodeIdInfoHelper.nodeIdToUniqueId(nodeInfo[0], nodeInfo[1], nodeInfo[2]);

                    JSONObject response = new JSONObject();
                    try {
                      response.put("nodeId", nodeId);
                      DevToolsUtils.sendToDebugger(debugChannel.getEventSink(), "Overlay.nodeHighlightRequested", response, inspectSessionId, null);
                    } catch (JSONException e) {
                      MSCLogger.log("[Overlay@onEventDispatch]", e);
                    }
                }
                return true;
              }
            });
            // Sized to the container's current width and height; a container not yet laid out
            // gives 0 x 0.
            inspectContainer.addView(inspectTouchView,
                new FrameLayout.LayoutParams(inspectContainer.getWidth(), inspectContainer.getHeight()));
          } else if (inspectTouchView.getParent() != null) {
            ((ViewGroup) inspectTouchView.getParent()).removeView(inspectTouchView);
            // Re-adding with fresh full-size params is what restores the view after "none" shrank
            // it to zero.
            inspectContainer.addView(inspectTouchView,
                new FrameLayout.LayoutParams(inspectContainer.getWidth(), inspectContainer.getHeight()));
          }
          inspectTouchView.setBackgroundColor(inspectColor);
        }
      });
    } else if ("none".equals(mode)) {
      // Nothing to shrink if no search was ever started.
      if (inspectTouchView == null) {
        return;
      }
      MainThreadUtil.postToMainThread(new Runnable() {
        @Override
        public void run() {
          // Shrinks instead of removing; the next "searchForNode" re-attaches it at full size.
          FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) inspectTouchView.getLayoutParams();
          params.width = 0;
          params.height = 0;
          inspectTouchView.setLayoutParams(params);
        }
      });
    }
  }

  private void showInspectStatus(final boolean show) {
    DevToolsAgent debuggerCache = engine.getService(DevToolsAgent.class);
    DevToolsInspector inspector = DevToolsUtils.getInspector();
    if (inspector == null) {
      return;
    }

    // Refreshed when missing or detached, since its parent's context is needed below.
    if (inspectContainer == null || inspectContainer.getParent() == null) {
      inspectContainer = (ViewGroup) inspector.findPageView(engine);
    }
    if (inspectContainer == null || inspectContainer.getParent() == null) {
      return;
    }
    Context context = ((ViewGroup) inspectContainer.getParent()).getContext();
    // findViewById is only reachable through an Activity context.
    if (!(context instanceof Activity)) {
      return;
    }
    // The status view is looked up using the hash code of this fixed name as its view id.
    int id = "msc_debugger_status".hashCode();
    final DebuggerStatusView statusView = ((Activity)context).findViewById(id);
    // The DevToolsAgent service is only checked for presence and is otherwise unused.
    if (debuggerCache == null || statusView == null) {
      return;
    }
    MainThreadUtil.postToMainThread(new Runnable() {
      @Override
      public void run() {
        statusView.setInspectEnabled(show);
      }
    });
  }
}
