/*
 * Public entry point for a popup menu anchored to a view. The constructor creates one
 * PopupMenuData and one MtPopupMenuManager and hands the manager that same data object, so the
 * list, title and special-item setters write straight into what the manager reads when show()
 * runs. Every other setter only forwards to the manager, which stores the value and applies it
 * during the next show(). Set data, arrow, placement and listeners first, then call show();
 * changes made while the popup is visible are not applied, because show() returns early in that
 * state.
 */
package com.meituan.android.common.ui.commonmenu;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;

import com.meituan.android.common.ui.commonmenu.model.PopupMenuData;

import java.util.List;

public class MtPopupMenu {

    private Context context;
    private View anchorView;

    private PopupMenuData popupMenuData;
    private MtPopupMenuManager mtPopupMenuManager;

    //显示回调
    public interface OnShowListener {
        void onShow();
    }

    //消失回调
    public interface OnDismissListener {
        void onDismiss();
    }

    //关闭按钮回调
    public interface OnCloseButtonClickListener {
        void onCloseButtonClick();
    }

    //普通条目回调
    public interface OnListItemClickListener {
        void onListItemClick(PopupMenuData.PopupMenuListItemModel itemBean, int index);
    }

    //特殊条目回调
    public interface OnSpecialItemClickListener {
        void onSpecialItemClick();
    }

    /**
     * The data object is handed to the manager by reference, which is why the data setters below
     * never need to notify the manager. The manager also builds its PopupWindow here, so listeners
     * can be attached at any point before show().
     */
    public MtPopupMenu(@NonNull Context context, @NonNull View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
        this.popupMenuData = new PopupMenuData();
        mtPopupMenuManager = new MtPopupMenuManager(context, anchorView, popupMenuData);
    }

    /**
     * 显示弹窗
     */
    public void show() {
        // Does nothing if the popup is already showing, or if the list is null or empty (the
        // manager's show mode is 0 in that case).
        mtPopupMenuManager.showPopupWindow();
    }

    /**
     * 设置普通条目列表，至少有一条
     */
    public void setListItems(List<PopupMenuData.PopupMenuListItemModel> list) {
        // The list is stored as given. The manager compares only its null-ness and size to decide
        // whether to measure the height again, so replacing items with the same count keeps the
        // previously measured height.
        this.popupMenuData.list = list;
    }

    /**
     * 设置顶部标题文字，可选
     */
    public void setTopTitle(String topTitle) {
        // A non-empty title switches the layout from mode 1 to mode 2 or 3 and selects the wider
        // popup width. Without a title the special item is ignored.
        this.popupMenuData.topTitle = topTitle;
    }

    /**
     * 设置特殊条目文字，可选
     */
    public void setSpecialItem(String specialItem) {
        // Only used when a top title is also set; with both set the manager picks mode 3.
        this.popupMenuData.specialItem = specialItem;
    }

    /**
     * 是否显示箭头，默认不显示
     */
    public void setArrowEnable(boolean isArrowShow) {
        if (mtPopupMenuManager != null) {
            mtPopupMenuManager.setPopupViewTopArrow(isArrowShow);
        }
    }

    /**
     * 设置箭头距离弹窗右边的距离，单位DP
     */
    public void setArrowMarginRightdp(int arrowMarginRight) {
        // Delegates with COMPLEX_UNIT_DIP. The manager converts any unit back to whole dp, so a
        // value of 12 here stays 12.
        setArrowMarginRightdp(TypedValue.COMPLEX_UNIT_DIP, arrowMarginRight);
    }

    /**
     * 设置箭头距离弹窗右边的距离
     *
     * @param unit              单位类型，参考TypedValue类
     */
    public void setArrowMarginRightdp(int unit, int arrowMarginRight) {
        if (mtPopupMenuManager != null) {
            // If both a right and a left margin are set, the right margin takes priority. A right
            // margin below 10 dp is replaced by the minimum-margin dimension.
            mtPopupMenuManager.setArrowMarginRight(unit, arrowMarginRight);
        }
    }

    /**
     * 设置箭头距离弹窗左边的距离，单位DP
     */
    public void setArrowMarginLeftdp(int arrowMarginLeft) {
        setArrowMarginLeftdp(TypedValue.COMPLEX_UNIT_DIP, arrowMarginLeft);
    }

    /**
     * 设置箭头距离弹窗左边的距离
     *
     * @param unit              单位类型，参考TypedValue类
     */
    public void setArrowMarginLeftdp(int unit, int arrowMarginLeft) {
        if (mtPopupMenuManager != null) {
            // Only takes effect while no right margin has been set.
            mtPopupMenuManager.setArrowMarginLeft(unit, arrowMarginLeft);
        }
    }

    /**
     * 设置弹窗和锚点view之间的距离（单位DP），最大10
     */
    public void setVerticalDistanceToAnchorView(int verticalDistance) {
        setVerticalDistanceToAnchorView(TypedValue.COMPLEX_UNIT_DIP, verticalDistance);
    }

    /**
     * 设置弹窗和锚点view之间的距离，最大10
     *
     * @param unit              像素单位类型，参考TypedValue类
     */
    public void setVerticalDistanceToAnchorView(int unit, int verticalDistance) {
        if (mtPopupMenuManager != null) {
            // Values above 10 dp are capped at 10 dp when the popup is positioned, and the capped
            // value is kept.
            mtPopupMenuManager.setVerticalDistance(unit, verticalDistance);
        }
    }

    /**
     * 是否放在锚点view的下方
     *
     * @param isShownDown true下方，反之上方
     */
    public void setPopupBelowAnchor(boolean isShownDown) {
        if (mtPopupMenuManager != null) {
            // When placed above, the first show can appear at the status-bar height until the
            // popup's height has been measured; it is then moved into place.
            mtPopupMenuManager.setPopupWindowDown(isShownDown);
        }
    }

    /**
     * 设置背景亮度
     *
     * @param alpha 范围[0-1]，1表示完全黑暗
     */
    public void setAlpha(float alpha) {
        if (mtPopupMenuManager != null) {
            // Stored and applied as the window dim amount on each show. The default of 0 means no
            // dimming.
            mtPopupMenuManager.setBackgroundAlpha(alpha);
        }
    }

    /**
     * 显示回调
     */
    public void setOnPopupShowListener(OnShowListener listener) {
        if (mtPopupMenuManager != null) {
            mtPopupMenuManager.setOnShowListener(listener);
        }
    }

    /**
     * 消失回调，包括点击弹窗以外的区域消失回调
     */
    public void setOnPopupDismissListener(OnDismissListener listener) {
        if (mtPopupMenuManager != null) {
            // Fires for every dismissal of the PopupWindow, including an outside touch and the
            // view-requested dismiss handled by the manager.
            mtPopupMenuManager.setOnDismissListener(listener);
        }
    }

    /**
     * 点击关闭按钮回调
     */
    public void setOnCloseButtonClickListener(OnCloseButtonClickListener listener) {
        if (mtPopupMenuManager != null) {
            mtPopupMenuManager.setOnCloseButtonClickListener(listener);
        }
    }

    /**
     * 普通条目点击回调
     */
    public void setOnListItemClickListener(OnListItemClickListener listener) {
        if (mtPopupMenuManager != null) {
            mtPopupMenuManager.setOnListItemClickListener(listener);
        }
    }

    /**
     * 特殊条目点击回调
     */
    public void setOnSpecialItemClickListener(OnSpecialItemClickListener listener) {
        if (mtPopupMenuManager != null) {
            mtPopupMenuManager.setOnSpecialItemClickListener(listener);
        }
    }

}
