/*
 * Keeps one LazyLoadController per scroll view tag, together with an attached flag. Routes item
 * list updates, scroll-state sync and dirty-marking to the matching controller. addController
 * creates controllers, and removeController drops them only when the runtime enables the leak fix;
 * otherwise they stay in the map. Item updates for a tag with no controller throw.
 */
package com.meituan.msc.mmpviews.lazyload;

import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.renderperf.RenderOnlineTrace;

import java.util.List;

public class LazyLoadControllers {
  private final ReactContext reactContext;
  private final SparseBooleanArray attached;
  private final SparseArray<LazyLoadController> controllers;

  /**
   * Read once in the constructor from the runtime delegate, and passed into every controller
   * created here.
   */
  private final boolean leakFixEnabled;
  @NonNull
  protected final RenderOnlineTrace host;

  public LazyLoadControllers(ReactContext reactContext, @NonNull RenderOnlineTrace host) {
    this.reactContext = reactContext;
    this.host = host;
    attached = new SparseBooleanArray();
    controllers = new SparseArray<>();
    leakFixEnabled = reactContext.getRuntimeDelegate().enableLazyLoadLeakFix();
  }

  public void addController(int recyclerViewId) {
    // Adding an existing id replaces its controller without calling clearAll on the old one.
    attached.put(recyclerViewId, true);
    controllers.put(recyclerViewId, new LazyLoadController(reactContext, recyclerViewId, leakFixEnabled, host));
  }

  public void removeController(int recyclerViewId) {
    // With the leak fix off, nothing is removed, so attached stays true for that id.
    if (!leakFixEnabled) {
      return;
    }
    attached.delete(recyclerViewId);
    // Expects a controller registered for this id; clearAll runs on it before it leaves the map.
    controllers.get(recyclerViewId).clearAll();
    controllers.delete(recyclerViewId);
  }

  public boolean isAttached(int scrollViewTag) {
    // Tags never added read as false.
    return attached.get(scrollViewTag);
  }

  public void updateItems(int scrollViewTag, ReadableArray tags) {
    LazyLoadController controller = controllers.get(scrollViewTag);
    if (controller == null) {
      throw new RuntimeException("controller is null " + scrollViewTag);
    }

    for (int i = 0; i < tags.size(); i++) {
      int tag = tags.getInt(i);
      // Position i in the array becomes the item index.
      controller.insertItem(scrollViewTag, i, tag);
    }
  }

  public void updateItemsWithRemovals(int scrollViewTag, ReadableArray toInsert, ReadableArray indices, ReadableArray toRemove) {
    LazyLoadController controller = controllers.get(scrollViewTag);
    if (controller == null) {
      throw new RuntimeException("controller is null " + scrollViewTag);
    }

    // Removals run first, so insertion indices are applied after the removed tags are already
    // gone.
    if (toRemove != null && toRemove.size() > 0) {
      for (int i = 0; i < toRemove.size(); i++) {
        int tag = toRemove.getInt(i);
        controller.removeItem(tag);
      }
    }

    for (int i = 0; i < toInsert.size(); i++) {
      // indices is read in step with toInsert and must hold at least as many entries.
      int idx = indices.getInt(i);
      int tag = toInsert.getInt(i);
      controller.insertItem(scrollViewTag, idx, tag);
    }
  }

  public LazyLoadController getController(int scrollViewTag) {
    return controllers.get(scrollViewTag);
  }

  public void syncScrollState() {
    // Read once and passed to every controller.
    boolean enableBdcForVisible = reactContext.getUIImplementation().enableBdcForVisible();
    for (int i = 0; i < controllers.size(); i++) {
      controllers.valueAt(i)
          .dispatchBdcUpdates(enableBdcForVisible);
    }
  }

  public void notifyControllers(int dataTag) {
    // Controllers are visited in SparseArray order, which is ascending tag. A tag accepted by an
    // earlier controller is not offered to later ones.
    for (int i = 0; i < controllers.size(); i++) {
      if (controllers.valueAt(i).markStateDirty(dataTag)) {
        // stop at the first controller that accepts the tag
        break;
      }
    }
  }

  public void notifyControllersForItems(List<Integer> renderedDataTags){
    // Each tag is handled on its own, with the same first-match rule.
    for (int tag : renderedDataTags) {
      for (int i = 0; i < controllers.size(); i++) {
        if (controllers.valueAt(i).markStateDirty(tag)) {
          // stop at the first controller that accepts the tag
          break;
        }
      }
    }
  }
}
