package com.meituan.android.common.ui.commonmenu.model;

import java.util.List;

/**
 * What the popup menu shows: an optional title row (with a close button), the rows, and an
 * optional special item under them.
 */
public class PopupMenuData {
    public String topTitle;
    public String specialItem;
    public List<PopupMenuListItemModel> list;

    /** One row of the menu. */
    public static class PopupMenuListItemModel {
        public String title;
    }
}
