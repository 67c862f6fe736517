/*
 * Supplies the ItemInfo for a position's start event and its end event.
 */
package com.meituan.android.mrn.component.list;

import com.meituan.android.mrn.component.list.event.ItemInfo;

public interface EventProvider {

  ItemInfo getStartEvent(int position);

  ItemInfo getEndEvent(int position);

}
