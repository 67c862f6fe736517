/*
 * Pairs a tab strip with a drop-down PopupWindow that shows one content view per tab. setData()
 * hands the tab model to the MtTabSelector and keeps the content views, but only when their count
 * equals the number of tab entries. showContentIndex() then opens the view at that index below the
 * tab strip. Detaching this view closes any popup that is still open.
 */
package com.meituan.android.common.ui.selector;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.List;

public class MtLayeredSelector extends LinearLayout {

    private MtTabSelector mTabSelector;
    private PopupWindow mPopupWindow;
    /**
     * Popup height in pixels. It is applied in init() and again by setContentHeight().
     */
    private int mContentHeight = 400;
    private List<View> mContentViews;
    public static final int MTSELECTOR_LIST_MODEL = 0;
    public static final int MTSELECOTR_GRID_MODEL = 1;

    public MtLayeredSelector(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MtLayeredSelector(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public MtLayeredSelector(Context context) {
        this(context, null);
    }

    public MtLayeredSelector(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setHeight(mContentHeight);
        mPopupWindow.setOutsideTouchable(true);

        mTabSelector = new MtTabSelector(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        this.addView(mTabSelector, layoutParams);
    }

    public void setContentHeight(int height) {
        this.mContentHeight = height;
        mPopupWindow.setHeight(mContentHeight);
    }

    /**
     * Any null or count mismatch leaves both the tab model and the stored views unchanged. For
     * example, three tab titles with two views are ignored.
     */
    public void setData(MtSelectorModel tabSelectorModel, List<View> contentViews) {
        if (tabSelectorModel == null || contentViews == null
                || tabSelectorModel.data == null || tabSelectorModel.data.data == null
                || tabSelectorModel.data.data.size() != contentViews.size()) {
            return;
        }
        this.mTabSelector.setData(tabSelectorModel);
        this.mContentViews = contentViews;
    }

    /**
     * Out-of-range indexes, or calls made before setData() succeeds, do nothing.
     */
    public void showContentIndex(int index) {
        if (mContentViews == null || index < 0 || index >= mContentViews.size()) {
            return;
        }
        // An open popup is dismissed first so the new content and width apply when it is shown
        // again.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // A null entry keeps whatever content view the popup last had. The popup width is matched
        // to this selector's current width.
        if (mContentViews.get(index) != null) {
            mPopupWindow.setWidth(this.getWidth());
            mPopupWindow.setContentView(mContentViews.get(index));
        }
        if(mTabSelector != null) {
            mPopupWindow.showAsDropDown(mTabSelector);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismissing here keeps the popup from staying on screen after its anchor view leaves the
        // window.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        super.onDetachedFromWindow();
    }
}
