/*
 * Builds and shows the BottomSheetDialog behind BottomSheet. The constructor creates the dialog
 * once and wires its show and dismiss events to whichever BottomSheet listeners are stored when
 * those events fire. Each show() re-inflates the list or grid layout, binds the title, sets the
 * peek height and attaches a fresh BottomSheetGridAdapter before showing. The BottomSheetData is
 * shared with BottomSheet, so the title and items are read when show() runs, not when they are
 * set.
 */
package com.meituan.android.common.ui.bottomsheets;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meituan.android.common.ui.R;
import com.meituan.android.common.ui.bottomsheets.adapter.BottomSheetGridAdapter;
import com.meituan.android.common.ui.bottomsheets.model.BottomSheetData;

public class BottomSheetsManager {

    private Context context;
    private BottomSheetDialog bottomSheetDialog;
    private TextView titleView;
    private BottomSheet.OnListItemClickListener onListItemClickListener;
    private BottomSheet.OnShowListener onShowListener;
    private BottomSheet.OnDismissListener onDismissListener;
    private BottomSheetBehavior behavior;
    private View rootView;
    private BottomSheetData bottomSheetData;
    private int type;

    public BottomSheetsManager(@NonNull final Context context,@NonNull int type, @NonNull BottomSheetData bottomSheetData) {
        this.context = context;
        this.type = type;
        this.bottomSheetData = bottomSheetData;
        bottomSheetDialog = new BottomSheetDialog(context);
        // The wrapper reads onShowListener at event time, so a listener set after construction is
        // still called; a null field is skipped.
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (onShowListener != null)
                    onShowListener.onShow();
            }
        });
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (onDismissListener != null)
                    onDismissListener.onDismiss();
            }
        });

    }

    public void show() {
        // Content is rebuilt on every call, so a type or click listener changed between calls is
        // picked up by the next show().
        initBottomSheetDialog();
        bottomSheetDialog.show();
    }


    /**
     * Types other than LISTVIEW_TYPE and GRIDVIEW_TYPE build nothing, and the dialog is shown with
     * whatever content it already had.
     */
    private void initBottomSheetDialog() {
        if (type == BottomSheet.LISTVIEW_TYPE)
            initListViewType();
        else if (type == BottomSheet.GRIDVIEW_TYPE)
            initGridViewType();
    }


    /**
     * 列表展现形式初始化
     */
    private void initListViewType() {
        rootView = LayoutInflater.from(context).inflate(R.layout.commonui_bottomsheets_list_layout, null);
        titleView = rootView.findViewById(R.id.bottom_sheets_title);
        // A null title hides the header with GONE, so it takes no space in the layout.
        if (null != bottomSheetData.title) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(bottomSheetData.title);

        } else {
            titleView.setVisibility(View.GONE);
        }
        bottomSheetDialog.setContentView(rootView);
        // BottomSheetBehavior.from is applied to the container that setContentView put rootView
        // into. This must therefore come after setContentView, since rootView has no parent before
        // it.
        behavior = BottomSheetBehavior.from((View) rootView.getParent());
        // The peek height is the full screen height in pixels, so the collapsed sheet is as tall
        // as the screen and the list shows as far as it fits without dragging.
        int windowHeight = context.getResources().getDisplayMetrics().heightPixels;
        behavior.setPeekHeight(windowHeight);

        // The adapter captures the listener and dialog stored now, so clicks go to the listener
        // set before this show().
        BottomSheetGridAdapter adapter = new BottomSheetGridAdapter(context,bottomSheetData,type,bottomSheetDialog,onListItemClickListener);
        RecyclerView recyclerView = rootView.findViewById(R.id.bottom_sheets_list_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

    }

    /**
     * 网格展现形式初始化
     */
    private void initGridViewType() {
        rootView = LayoutInflater.from(context).inflate(R.layout.commonui_bottomsheets_grid_layout, null);
        titleView = rootView.findViewById(R.id.bottom_sheets_title);
        if (null != bottomSheetData.title) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(bottomSheetData.title);

        } else {
            titleView.setVisibility(View.GONE);
        }

        if (null != bottomSheetData.title) {
            titleView.setText(bottomSheetData.title);
        }
        bottomSheetDialog.setContentView(rootView);
        behavior = BottomSheetBehavior.from((View) rootView.getParent());
        // The peek height is 395 dp converted with the display density. For example, density 2.0
        // gives 790 px, and density 1.5 gives 592 after the int cast truncates 592.5.
        behavior.setPeekHeight((int) (395.0 * context.getResources().getDisplayMetrics().density));

        BottomSheetGridAdapter adapter = new BottomSheetGridAdapter(context,bottomSheetData,type,bottomSheetDialog,onListItemClickListener);
        RecyclerView recyclerView = rootView.findViewById(R.id.bottom_sheets_recycle);
        // Three columns per row, with items filling left to right.
        recyclerView.setLayoutManager(new GridLayoutManager(context,3));
        recyclerView.setAdapter(adapter);

    }
    //设置展示样式（列表或网格）
    public void setType(int type) {
        this.type = type;
    }
    //设置监听事件
    public void setOnListItemClickListener(BottomSheet.OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }

    public void setOnShowListener(BottomSheet.OnShowListener onShowListener) {
        this.onShowListener = onShowListener;
    }

    public void setOnDismissListener(BottomSheet.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

}
