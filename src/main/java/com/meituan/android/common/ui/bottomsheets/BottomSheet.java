/*
 * A public entry point for a bottom-sheet picker. It owns one BottomSheetData and one
 * BottomSheetsManager built over that same object, so the title and list setters write straight
 * into the data the manager reads. Views are built inside show() from the values set by then, so
 * set the title, items, type and click listener before calling it.
 */
package com.meituan.android.common.ui.bottomsheets;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.android.common.ui.bottomsheets.model.BottomSheetData;

import java.util.List;

public class BottomSheet {
    public final static int LISTVIEW_TYPE = 1;
    public final static int GRIDVIEW_TYPE = 2;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 需要展示的内容
     */
    private BottomSheetData bottomSheetData;
    /**
     * 所有控件的显示和处理类
     */
    private BottomSheetsManager bottomSheetsManager;




    public BottomSheet(@NonNull Context context) {
        this(context,LISTVIEW_TYPE);
    }


    /**
     * The data object is created here and handed to the manager, which keeps the same reference;
     * this sharing is what lets setTitle and setListItems work without going through the manager.
     * type should be LISTVIEW_TYPE or GRIDVIEW_TYPE, because show() builds no content for any
     * other value.
     */
    public BottomSheet(@NonNull Context context,@NonNull int type) {
        this.context = context;
        bottomSheetData = new BottomSheetData();
        bottomSheetsManager = new BottomSheetsManager(context,type,bottomSheetData);
    }
    //设置展示样式（列表或网格）
    public void setType(int type) {
        bottomSheetsManager.setType(type);
    }
    //设置头部显示文案
    public void setTitle(String title) {
        bottomSheetData.title = title;
    }

    //设置需要展示的数据内容
    public void setListItems(List<BottomSheetData.BottomSheetListItemModel> list) {
        // The list is stored by reference, not copied. A null list shows no rows, because the
        // adapter counts it as empty.
        bottomSheetData.list = list;
    }

    //显示自定义弹窗
    public void show() {
        bottomSheetsManager.show();
    }

    //列表行点击监听事件
    public interface OnListItemClickListener {
        void onListItemClick(BottomSheetData.BottomSheetListItemModel bottomSheetListItemModel, int position);
    }
    public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
        if(bottomSheetsManager != null) {
            // The adapter created in show() receives the listener stored at that moment, so a
            // listener set after show() only applies from the next show().
            bottomSheetsManager.setOnListItemClickListener(onListItemClickListener);
        }
    }
    //弹窗显示监听事件
    public interface OnShowListener {
        void onShow();
    }
    public void setOnShowListener(OnShowListener onShowListener) {
        if(bottomSheetsManager != null) {
            // The dialog wrapper reads this field when the show event fires, so it can be set any
            // time before the dialog appears.
            bottomSheetsManager.setOnShowListener(onShowListener);
        }
    }
    //弹窗消失监听事件
    public interface OnDismissListener {
        void onDismiss();
    }
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        if(bottomSheetsManager != null) {
            bottomSheetsManager.setOnDismissListener(onDismissListener);
        }
    }
}
