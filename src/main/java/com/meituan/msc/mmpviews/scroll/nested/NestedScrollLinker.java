/*
 * Links two native scroll views as a nested pair at the script side's request.
 * registerNestedScroll reads tags, a maximum offset and a reverse flag from a map, stores the
 * config under a "main_sub" token, and asks the main view's NestedScrollHandler to apply nesting.
 * unregisterNestedScroll looks the token up and asks the same handler to release it. The handler
 * is found on the resolved main view or one level down inside a scroll shell. Both entry points
 * answer through their callback, and register asserts it runs on the UI thread.
 */
package com.meituan.msc.mmpviews.scroll.nested;

import android.view.View;

import com.meituan.msc.jse.bridge.Arguments;
import com.meituan.msc.jse.bridge.ReactApplicationContext;
import com.meituan.msc.jse.bridge.ReadableMap;
import com.meituan.msc.jse.bridge.UiThreadUtil;
import com.meituan.msc.jse.bridge.WritableMap;
import com.meituan.msc.mmpviews.scroll.MPHorizontalScrollView;
import com.meituan.msc.mmpviews.scroll.MPScrollView;
import com.meituan.msc.mmpviews.scroll.ScrollShellView;
import com.meituan.msc.mmpviews.shell.ScrollShellContent;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.modules.page.render.rn.RnCallback;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.uimanager.NativeViewHierarchyManager;

import java.util.HashMap;
import java.util.Map;

public class NestedScrollLinker {

  /**
   * These fields stay null if any lookup in the constructor's chain is null; both public methods
   * then answer without touching views.
   */
  private ReactApplicationContext reactContext;
  private NativeViewHierarchyManager viewHierarchy;
  /**
   * Registered pairs keyed by token; registering the same main and sub tags again replaces the
   * earlier entry.
   */
  private final Map<String, NestedScrollConfig> configs = new HashMap<>();

  public NestedScrollLinker(ReactApplicationContext reactContext) {
    if (reactContext == null
        || reactContext.getUIManagerModule() == null
        || reactContext.getUIManagerModule().getUIImplementation() == null
        || reactContext.getUIManagerModule().getUIImplementation().getViewOperationQueue() == null
    ) {
      // Leaving both fields null disables linking instead of failing construction.
      return;
    }

    this.reactContext = reactContext;
    viewHierarchy = reactContext.getUIManagerModule().getUIImplementation().getViewOperationQueue()
        .getNativeViewHierarchyManager();
  }

  public void registerNestedScroll(ReadableMap paramsMap, RnCallback callback) {
    UiThreadUtil.assertOnUiThread();
    WritableMap result = Arguments.createMap();
    try {
      // The same message is reported when the view hierarchy is unavailable.
      if (paramsMap == null || viewHierarchy == null) {
        result.putString("errMsg", "params is null");
      } else {
        // Missing keys fall back to -1, or false for the reverse flag, and the config is still
        // stored and applied with them; with no maxOffset, for example, -1 reaches
        // applyNestedScroll.
        int mains = paramsMap.hasKey("mainScrollViewTag") ? paramsMap.getInt("mainScrollViewTag") : -1;
        int subs = paramsMap.hasKey("subScrollViewTag") ? paramsMap.getInt("subScrollViewTag") : -1;
        int direct = paramsMap.hasKey("scrollDirection") ? paramsMap.getInt("scrollDirection") : -1;
        // The int cast truncates, so a maxOffset of 120.7 becomes 120.
        int maxOffset = paramsMap.hasKey("maxOffset") ? (int) DynamicValueConverter.dynamicToNumber(paramsMap.getDynamic("maxOffset")) : -1;
        boolean enableReverseNested = paramsMap.hasKey("enableReverseNested") ? DynamicValueConverter.isTruthy(
            paramsMap.getDynamic("enableReverseNested")) : false;
        NestedScrollConfig config = new NestedScrollConfig(mains, subs, direct, maxOffset, enableReverseNested);
        // The entry is stored before applying, so the token stays registered even if no handler is
        // found or applying throws.
        configs.put(config.getToken(), config);
        updateNestedScroll(config, true);
        result.putString("token", config.getToken());
      }
    } catch (Throwable e) {
      // Any exception from parsing or applying becomes errMsg, and the callback below still fires
      // once.
      result.putString("errMsg", e.getMessage());
    }
    callback.call(result);
  }

  /**
   * The callback is called on every path, including the earlier returns.
   */
  public void unregisterNestedScroll(ReadableMap paramsMap, RnCallback callback) {
    // With nothing registered there is nothing to release, so the callback fires with no
    // arguments.
    if (paramsMap == null || configs == null || configs.size() == 0 || viewHierarchy == null) {
      callback.call();
      return;
    }

    if (!paramsMap.hasKey("token")) {
      MSCLogger.d("params not has token");
      callback.call();
      return;
    }

    String token = paramsMap.getString("token");
    // An unknown token skips the release, and the remove below changes nothing.
    NestedScrollConfig config = configs.get(token);
    if (config != null) {
      updateNestedScroll(config, false);
    }

    configs.remove(token);
    callback.call();
  }

  private void updateNestedScroll(NestedScrollConfig config, boolean apply) {
    // Only the main view is resolved; the sub view reaches the handler as subScrollViewTag.
    View mainView = viewHierarchy.resolveView(config.mainScrollViewTag);
    NestedScrollHandler mainNestedView = findNestedScrollView(mainView);
    // Without a handler nothing happens, so register still returns a token.
    if (mainNestedView != null) {
      if (apply) {
        mainNestedView.applyNestedScroll(config.subScrollViewTag, config.maxOffset, config.enableReverseNested);
      } else {
        mainNestedView.releaseNestedScroll(config.subScrollViewTag);
      }
    }
  }

  private NestedScrollHandler findNestedScrollView(View view) {
    if (view instanceof NestedScrollHandler) {
      return (NestedScrollHandler) view;
    }

    return findNestedScrollChild(view);
  }

  //只向下查找一层：ScrollShellView的滚动View，或外壳的内部View。
  private NestedScrollHandler findNestedScrollChild(View view) {
    View child = null;
    // A shell with no children is skipped and child stays null.
    if (view instanceof ScrollShellView && ((ScrollShellView) view).getChildCount() > 0) {
      child = ((ScrollShellView) view).getScrollView();
    } else if (view instanceof ScrollShellContent) {
      child = ((ScrollShellContent) view).getInnerView();
    }
    if (child != null) {
      if (child instanceof NestedScrollHandler) {
        return (NestedScrollHandler) child;
      } else if (child instanceof MPScrollView || child instanceof MPHorizontalScrollView) {
        reactContext.getRuntimeDelegate().handleException(new Exception("嵌套联动ScrollView需要设置enable-nested"));
      }
      return null;
    }
    return null;
  }

  /**
   * Holds one registration's parameters as passed in, including missing-key defaults.
   */
  private class NestedScrollConfig {

    public int mainScrollViewTag;
    public int subScrollViewTag;
    public int scrollDirection;
    public int maxOffset;
    public boolean enableReverseNested;

    public NestedScrollConfig(int mainTag, int subTag, int direction, int maxOffset, boolean enableReverseNested) {
      this.mainScrollViewTag = mainTag;
      this.subScrollViewTag = subTag;
      this.scrollDirection = direction;
      this.maxOffset = maxOffset;
      this.enableReverseNested = enableReverseNested;
    }

    /**
     * Joins the two tags with an underscore: main 12 and sub 34 give "12_34", and two missing tags
     * give "-1_-1".
     */
    public String getToken() {
      return mainScrollViewTag + "_" + subScrollViewTag;
    }

  }

}
