package com.meituan.android.common.ui.bottomsheets.model;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * What a bottom sheet shows: a title (null hides the header) and its rows or cells.
 */
public class BottomSheetData {
    public String title;
    public List<BottomSheetListItemModel> list;

    /** One row or cell: its name and an optional image (null shows the name only). */
    public static class BottomSheetListItemModel {
        public String name;
        public Drawable drawable;
    }
}
