/*
 * Groups picker columns and keeps the per-column selected indexes, the mask style and the
 * immediate-change flag. It pushes each of these to columns as they are added and again when the
 * matching property changes. Columns report back through the PickerColumnListener methods. These
 * become onChange events carrying every column's index, or onPickStart and onPickEnd events,
 * dispatched through the UI manager's event dispatcher under this view's id.
 */
package com.meituan.msc.mmpviews.msiviews.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.jse.bridge.MSCWritableArray;
import com.meituan.msc.jse.bridge.MSCWritableMap;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.jse.bridge.WritableArray;
import com.meituan.msc.jse.bridge.WritableMap;
import com.meituan.msc.mmpviews.msiviews.MSIViewEvent;
import com.meituan.msc.mmpviews.msiviews.pickerview.pickercolumn.PickerScrollView;
import com.meituan.msc.mmpviews.shell.MPBaseViewGroup;

import java.util.ArrayList;
import java.util.Map;

public class MSCPickerView extends MPBaseViewGroup implements PickerScrollView.PickerColumnListener {
  private boolean immediateChange = false;
  private ArrayList<Integer> columnValues = new ArrayList<>();
  private Map<String, String> maskStyle;

  public MSCPickerView(Context context) {
    super(context);
  }

  @Override
  public void addView(View child, int index) {
    super.addView(child, index);
    // 31 sets every flag bit checked in applyChildFlags, so a new column receives all stored
    // settings and this view as its container.
    applyChildFlags(child, index, 31);
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    super.addView(child, index, params);
    applyChildFlags(child, index, 31);
  }

  @Override
  public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
    boolean ret = super.addViewInLayout(child, index, params, preventRequestLayout);
    applyChildFlags(child, index, 31);
    return ret;
  }

  /**
   * Bits: 1 mask style, 2 container, 8 selected index from columnValues, 16 immediate change;
   * children that are not columns are ignored.
   */
  private void applyChildFlags(View child, int index, int flags) {
    if (child instanceof MSCPickerColumn) {
      // A negative index means the child was appended, so its real position is looked up.
      if (index < 0) index = indexOfChild(child);
      if (maskStyle != null && (flags & 1) > 0)
        ((MSCPickerColumn) child).setMaskStyle(maskStyle);
      if ((flags & 16) > 0)
        ((MSCPickerColumn) child).setImmediateChange(immediateChange);
      if ((flags & 2) > 0)
        ((MSCPickerColumn) child).setContainer(this);
      if ((flags & 8) > 0 && columnValues != null && columnValues.size() > index) {
        // The column clamps the requested index and the clamped one is written back, so
        // columnValues matches what is shown; a column past the end of the list is left as is.
        int t = ((MSCPickerColumn) child).selectIndex(columnValues.get(index), false);
        columnValues.set(index, t);
      }
    }
  }

  private void applyFlagToChildren(int flags) {
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      // The loop stops at the first child that is not a column, leaving later children untouched.
      if (child instanceof MSCPickerColumn == false) return;
      applyChildFlags(child, i, flags);
    }
  }

  public void setValues(ArrayList<Integer> values) {
    // The given list itself is kept, so later writes in applyChildFlags and dispatchChange change
    // the caller's list.
    columnValues = values == null ? new ArrayList<Integer>() : values;
    applyFlagToChildren(8);
  }

  public void setMaskStyle(Map<String, String> maskStyle) {
    this.maskStyle = maskStyle;
    applyFlagToChildren(1);
  }

  public void setIndicatorStyle(Map<String, String> indicatorStyle) {
  }

  public void setImmediateChange(boolean enabled) {
    // An unchanged flag returns early; columns added later still get the flag through
    // applyChildFlags.
    if (immediateChange == enabled) return;
    immediateChange = enabled;
    applyFlagToChildren(16);
  }

  /**
   * Builds the event from every column's current value rather than from pos alone.
   */
  private void dispatchChange(int pos) {
    int t = columnValues.size();
    // Pads with zeros so the list covers every child: with 3 columns and 1 stored value, two zeros
    // are added before being overwritten.
    for (int i = 0; i < getChildCount() - t; i++) columnValues.add(0);
    for (int i = 0; i < getChildCount(); i++) {
      // Casts every child, so each child must be a column by the time a change is dispatched.
      columnValues.set(i, ((MSCPickerColumn) getChildAt(i)).getValue());
    }
    WritableMap map = new MSCWritableMap();
    WritableArray array = new MSCWritableArray();
    for (int i = 0; i < columnValues.size(); i++) array.pushInt(columnValues.get(i));
    map.putArray("value", array);
    sendEvent("onChange", map);
  }

  private void sendEvent(String name, WritableMap map) {
    // Events need the UI manager's dispatcher, so nothing is sent outside a ReactContext.
    if (getContext() instanceof ReactContext == false) return;
    int tagId = getId();
    ReactContext context = (ReactContext) getContext();
    MSIViewEvent event = new MSIViewEvent(name, tagId, map, this);
    context.getUIManagerModule().getEventDispatcher().dispatchEvent(event);
  }

  //  implement ColumnListener
  @Override
  public void onValueChanged(int value) {
    dispatchChange(value);
  }

  @Override
  public void onPickStart() {
    sendEvent("onPickStart", new MSCWritableMap());
  }

  @Override
  public void onPickEnd() {
    sendEvent("onPickEnd", new MSCWritableMap());
  }

}
