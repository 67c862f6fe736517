package com.meituan.android.common.ui.listview;

/**
 * An item of a list of MtListItem rows: it names the row style it is shown with.
 */
public interface MtListItemDataInterface {
    MtListItem.Style getStyle();
}
