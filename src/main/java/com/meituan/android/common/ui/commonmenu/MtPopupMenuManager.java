/*
 * Builds, shows and positions the PopupWindow behind MtPopupMenu. The constructor creates an
 * MtPopupMenuView, forwards its click callbacks to whichever listeners are set, wraps it in a
 * focusable PopupWindow and registers itself as the view's PullDownMenuDismissListener.
 * showPopupWindow picks a layout mode from the shared PopupMenuData, refreshes the view and calls
 * calculateLocation. On the first call calculateLocation shows the window; on later calls it moves
 * it. Arrow margin, vertical gap and measured height persist in fields across shows, and a
 * snapshot in changeData decides when the height must be measured again after layout.
 */
package com.meituan.android.common.ui.commonmenu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.meituan.android.common.ui.R;
import com.meituan.android.common.ui.commonmenu.listener.PullDownMenuDismissListener;
import com.meituan.android.common.ui.commonmenu.model.PopupMenuData;
import com.meituan.android.common.ui.commonmenu.view.MtPopupMenuView;
import com.meituan.android.common.ui.utils.UIUtil;

import java.util.ArrayList;

public class MtPopupMenuManager implements PullDownMenuDismissListener {

    /**
     * The gap is compared after changeSizeToDip has turned it into dp, so this cap means 10 dp.
     */
    private static final int POPUP_VERTICAL_MAX_MARGIN_DISTANCE = 10; //弹窗与锚点view的最大间距(dp)
    private static final int POPUP_ARROW_MIN_MARGIN_RIGHT = 10;       //箭头最小距右边距离(dp)

    private Context                                     context;
    private View                                        anchorView;
    private MtPopupMenuView                             mtPopupMenuView;
    /**
     * Snapshot of the last shown data, compared by isHeightChanged. It starts empty, so the first
     * successful show always counts as a height change.
     */
    private PopupMenuData                               changeData;
    private PopupMenuData                               popupMenuData;
    private PopupWindow                                 popupWindow;

    private MtPopupMenu.OnShowListener                  onShowListener;
    private MtPopupMenu.OnDismissListener               onDismissListener;
    private MtPopupMenu.OnCloseButtonClickListener      onCloseButtonClickListener;
    private MtPopupMenu.OnListItemClickListener         onListItemClickListener;
    private MtPopupMenu.OnSpecialItemClickListener      onSpecialItemClickListener;

    /**
     * Dim amount applied after each show. With the default of 0 nothing behind the popup is
     * darkened.
     */
    private float                                       alpha = 0;
    /**
     * 0 means nothing is shown, 1 a list only, 2 a title and list, 3 a title, special item and
     * list. The mode also selects the popup width.
     */
    private int                                         showMode;           //显示数据模式
    private boolean                                     isArrowShow;        //是否显示箭头
    /**
     * Integer.MIN_VALUE means unset. arrowMarginRight holds the working value in pixels once
     * calculateArrowMargin has run. arrowMarginRightDp and arrowMarginLeft hold the caller's input
     * in whole dp.
     */
    private int                                         arrowMarginRight = Integer.MIN_VALUE;
    private int                                         arrowMarginRightDp = Integer.MIN_VALUE;
    private int                                         arrowMarginLeft = Integer.MIN_VALUE;
    /**
     * Arrow state at the last isHeightChanged check. Toggling the arrow forces a new height
     * measurement.
     */
    private boolean                                     lastArrowState;
    private int                                         verticalDistance;   //弹窗和anchorView之间的垂直距离
    /**
     * Each margin setter resets this to true. While it is false, calculateArrowMargin keeps the
     * pixel margin from the previous show, including any edge adjustment made in
     * calculateLocation.
     */
    private boolean                                     isFirstCalculate = true;  //判断是否第一次计算箭头偏移量
    /**
     * Stays 0 until the first post-layout measurement. It is only needed when the popup is placed
     * above the anchor.
     */
    private int                                         popupWindowHeight; //弹窗高度
    private boolean                                     isPullDown = true; //是否显示在下方

    public MtPopupMenuManager(@NonNull Context context, @NonNull View anchorView, @NonNull PopupMenuData popupMenuData) {
        this.context = context;
        this.anchorView = anchorView;
        this.popupMenuData = popupMenuData;
        initPopupWindow();
    }

    private void initPopupWindow() {
        // Each callback looks up its listener at click time, so listeners can be set or replaced
        // after construction.
        mtPopupMenuView = new MtPopupMenuView(context, anchorView, new MtPopupMenuView.PopupViewClickListener() {
            @Override
            public void onCloseButtonClick() {
                if (onCloseButtonClickListener != null) {
                    onCloseButtonClickListener.onCloseButtonClick();
                }
            }

            @Override
            public void onListItemClick(PopupMenuData.PopupMenuListItemModel itemBean, int index) {
                if (onListItemClickListener != null) {
                    onListItemClickListener.onListItemClick(itemBean, index);
                }
            }

            @Override
            public void onSpecialItemClick() {
                if (onSpecialItemClickListener != null) {
                    onSpecialItemClickListener.onSpecialItemClick();
                }
            }
        });

        mtPopupMenuView.setPullDownDismissListener(this);
        // The transparent drawable gives the window no visible background of its own.
        popupWindow = new PopupWindow(mtPopupMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setAnimationStyle(R.style.MtPopupMenuAnimation);

        // Fires for any dismissal, including outside touches and onDismiss at the bottom of this
        // class.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
        // Because the window is focusable and outside-touchable, a touch outside it or the back
        // key closes it. INPUT_METHOD_NOT_NEEDED keeps it independent of the soft keyboard.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popupWindow.setFocusable(true);             //设置true后，点击其他区域关闭弹窗
        popupWindow.setOutsideTouchable(true);
        changeData = new PopupMenuData();
    }

    /**
     * 显示弹窗
     */
    public void showPopupWindow() {
        //根据PopupMenuData选择布局样式
        if (isShowing() || anchorView == null) {
            // Returning while visible means data changes made meanwhile wait for the next show
            // after a dismissal.
            return;
        }
        // A mode of 0 (null data or an empty list) shows nothing and leaves every field untouched.
        showMode = seletedShowMode(popupMenuData);
        if (showMode == 0) {
            return;
        }

        //判断大小变化，请求重新布局
        mtPopupMenuView.updateView(popupMenuData, showMode, isArrowShow, isPullDown);
        // updateView runs first so the view already holds the new content. isHeightChanged also
        // updates the snapshot, so it must run only once per show.
        if (isHeightChanged(changeData)) {
            //获取弹窗高度
            mtPopupMenuView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is registered before the window is shown. Layout passes that
                    // happen while the window is not showing are skipped, so the listener stays
                    // registered until a real measurement is possible.
                    if (popupWindow == null || !popupWindow.isShowing()) {
                        return;
                    }
                    // Removing the listener stops later layouts from moving the window. Because
                    // the window is now showing, calculateLocation takes its update branch and
                    // uses the measured height.
                    popupWindowHeight = mtPopupMenuView.getHeight();
                    mtPopupMenuView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    calculateLocation();
                }
            });
        }

        //显示弹窗
        calculateLocation();
    }

    /**
     * Computes the screen position from the anchor's location on screen. With an arrow, the popup
     * is shifted so the arrow's centre sits over the anchor's centre; without one, the popup is
     * centred on the anchor. Vertically it sits below or above the anchor, separated by the capped
     * gap.
     */
    private void calculateLocation() {
        //声明位置
        int x = 0;
        int y = 0;

        //获取锚点view位置
        int anchorXY[] = new int[2];
        anchorView.getLocationOnScreen(anchorXY);
        Resources resources = this.context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int screenWidth = dm.widthPixels;  //屏幕宽度
        int popupViewWidth = getPopupViewWidth();

        if (isArrowShow) {
            // The arrow's centre lies popupViewWidth - arrowMarginRight - arrowWidth/2 from the
            // popup's left edge, so subtracting that from the anchor centre gives x. Example:
            // anchor left 900 and width 60 give centre 930; with width 400, margin 20 and arrow 24
            // the offset is 368, so x is 562.
            calculateArrowMargin();
            //改变弹窗的横坐标
            x = (anchorXY[0] + anchorView.getWidth() / 2 - (popupViewWidth - arrowMarginRight - getPixelOffset(R.dimen.commonui_popup_menu_view_arrow_width) / 2));
            // The popup would cross the left edge, so it is pinned at x 0 and the margin is
            // recomputed so the arrow still points at the anchor centre. Example: centre 100,
            // width 400, arrow 24 give margin 400 - 100 - 12 = 288, which puts the arrow centre at
            // 400 - 288 - 12 = 100.
            if (x < 0) {
                //箭头超出边缘
                arrowMarginRight = popupViewWidth - (anchorXY[0] + anchorView.getWidth() / 2 + getPixelOffset(R.dimen.commonui_popup_menu_view_arrow_width) / 2);
                x = 0;
            } else if ((screenWidth - (anchorXY[0] + anchorView.getWidth() / 2)) < arrowMarginRight + getPixelOffset(R.dimen.commonui_popup_menu_view_arrow_width) / 2) {
                //箭头超出边缘
                arrowMarginRight = (screenWidth - (anchorXY[0] + anchorView.getWidth() / 2) - getPixelOffset(R.dimen.commonui_popup_menu_view_arrow_width) / 2);
                // The popup's right edge would be at anchor centre + margin + arrowWidth/2. When
                // that exceeds screenWidth, the popup is pinned to the right edge and the margin
                // above becomes the distance from the anchor centre to the screen edge minus half
                // the arrow. Example: screen 1080, centre 1060, arrow 24 give margin 8.
                x = screenWidth - popupViewWidth;
            }
            //改变箭头向右的偏移量
            mtPopupMenuView.setArrowLocation(popupViewWidth, arrowMarginRight, isPullDown);
        } else {
            // Centred on the anchor; unlike the arrow branch, x is used exactly as computed.
            x = (anchorXY[0] + anchorView.getWidth() / 2 - popupViewWidth / 2);
        }

        //状态栏高度
        int statusBarHeight = 0;
        // Looked up by name in the platform resources. If the identifier is not found the height
        // stays 0. It is used only as the fallback y below.
        int resourceIdSb = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceIdSb > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceIdSb);
        }

        // The cap is written back to the field, so a larger setting stays at 10 dp for later
        // shows.
        if (verticalDistance > POPUP_VERTICAL_MAX_MARGIN_DISTANCE) {
            verticalDistance = POPUP_VERTICAL_MAX_MARGIN_DISTANCE;
        }

        // showPopupWindow returns early when the window is visible, so this branch runs only from
        // the layout listener once the height is known.
        if (popupWindow.isShowing()) {
            if (isPullDown) {
                y = (anchorXY[1] + anchorView.getHeight()) + UIUtil.dip2px(context, verticalDistance);
            } else {
                y = anchorXY[1] - popupWindowHeight - UIUtil.dip2px(context, verticalDistance);
            }
            popupWindow.update(x, y, popupWindow.getWidth(), popupWindow.getHeight());
        } else {
            if (isPullDown) {
                y = (anchorXY[1] + anchorView.getHeight()) + UIUtil.dip2px(context, verticalDistance);
            } else {
                // Before the first measurement the height is 0, so the popup first appears at the
                // status-bar height and the layout listener then moves it above the anchor.
                if (popupWindowHeight != 0) {
                    y = anchorXY[1] - popupWindowHeight - UIUtil.dip2px(context, verticalDistance);
                } else {
                    //高度未知时先显示在状态栏下方
                    y = statusBarHeight;
                }
            }
            // With NO_GRAVITY, x and y are absolute screen offsets; the anchor only supplies the
            // window token.
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
            // Dimming edits the attached window's layout params, so it must follow showAtLocation.
            backgroundAlpha(alpha);
            if (onShowListener != null) {
                onShowListener.onShow();
            }
        }
    }

    /**
     * 获取弹窗宽度
     */
    private int getPopupViewWidth() {
        int width = 0;
        // Modes 2 and 3 share one width resource. Mode 0 yields width 0, which showPopupWindow's
        // early return prevents from being used.
        switch (showMode) {
            case 1:
                width = context.getResources().getDimensionPixelOffset(R.dimen.commonui_popup_menu_width_type1);
                break;
            case 2:
            case 3:
                width = context.getResources().getDimensionPixelOffset(R.dimen.commonui_popup_menu_width_type2);
                break;
            default:
                width = 0;
                break;
        }
        return width;
    }

    /**
     * 计算箭头偏移量
     */
    private void calculateArrowMargin() {
        // Resolves the caller's margin into pixels once per setter call. A right margin takes
        // priority, then a left margin, then a centred default. maxArrowMarginRight is the largest
        // right margin that still leaves the minimum margin to the arrow's left.
        if (!isFirstCalculate) {
            return;
        }
        isFirstCalculate = false;
        // Starting again from the caller's dp value discards any edge adjustment made by
        // calculateLocation on an earlier show.
        arrowMarginRight = arrowMarginRightDp;

        //弹窗宽度
        int popupViewWidth = getPopupViewWidth();
        //箭头距右边最大距离
        int maxArrowMarginRight = popupViewWidth - getPixelOffset(R.dimen.commonui_popup_menu_view_arrow_min_margin) - getPixelOffset(R.dimen.commonui_popup_menu_view_arrow_width);
        if (arrowMarginRight == Integer.MIN_VALUE && arrowMarginLeft == Integer.MIN_VALUE) {
            //都未设置，设默认值
            getDefaultArrowMargin(showMode);
        } else if (arrowMarginRight == Integer.MIN_VALUE && arrowMarginLeft != Integer.MIN_VALUE) {
            //以左边距计算
            if (arrowMarginLeft < POPUP_ARROW_MIN_MARGIN_RIGHT) {
                // A left margin below 10 dp pushes the arrow to its leftmost allowed position,
                // which is the largest right margin.
                arrowMarginRight = maxArrowMarginRight;
            } else {
                // If the left margin in pixels exceeds maxArrowMarginRight, the arrow goes to the
                // smallest right margin.
                if (UIUtil.dip2px(context, arrowMarginLeft) > maxArrowMarginRight) {
                    arrowMarginRight = getPixelOffset(R.dimen.commonui_popup_menu_view_arrow_min_margin);
                } else {
                    // Converts a left margin into a right one: width minus left minus arrow width.
                    // Example: width 400, left 100 px and arrow 24 give 276.
                    arrowMarginRight = popupViewWidth - UIUtil.dip2px(context, arrowMarginLeft) - getPixelOffset(R.dimen.commonui_popup_menu_view_arrow_width);
                }
            }
        } else if (arrowMarginRight != Integer.MIN_VALUE) {
            //以右边距计算
            if (arrowMarginRight < POPUP_ARROW_MIN_MARGIN_RIGHT) {
                // A right margin below 10 dp is raised to the minimum-margin dimension.
                arrowMarginRight = getPixelOffset(R.dimen.commonui_popup_menu_view_arrow_min_margin);
            } else {
                if (UIUtil.dip2px(context, arrowMarginRight) > maxArrowMarginRight) {
                    // Clamps the margin so that at least the minimum margin remains on the arrow's
                    // left.
                    arrowMarginRight = maxArrowMarginRight;
                } else {
                    arrowMarginRight = UIUtil.dip2px(context, arrowMarginRight);
                }
            }
        }
    }

    /**
     * 获取像素值，resource dimen定义
     */
    private int getPixelOffset(@DimenRes int dimenResId) {
        return context.getResources().getDimensionPixelOffset(dimenResId);
    }

    /**
     * 默认箭头居中
     */
    private void getDefaultArrowMargin(int mode) {
        // (width - arrowWidth) / 2 centres the arrow. Example: width 400 and arrow 24 give 188.
        switch (mode) {
            case 1:
                arrowMarginRight = (context.getResources().getDimensionPixelOffset(R.dimen.commonui_popup_menu_width_type1)
                        -
                        context.getResources().getDimensionPixelOffset(R.dimen.commonui_popup_menu_view_arrow_width)) / 2;
                break;
            case 2:
                arrowMarginRight = (context.getResources().getDimensionPixelOffset(R.dimen.commonui_popup_menu_width_type2)
                        -
                        context.getResources().getDimensionPixelOffset(R.dimen.commonui_popup_menu_view_arrow_width)) / 2;
                break;
            case 3:
                arrowMarginRight = (context.getResources().getDimensionPixelOffset(R.dimen.commonui_popup_menu_width_type2)
                        -
                        context.getResources().getDimensionPixelOffset(R.dimen.commonui_popup_menu_view_arrow_width)) / 2;
                break;
            default:
                break;
        }
    }

    /**
     * 判断大小，重新布局条件：新旧PopupMenuData的top,bottom和list大小不一致，或箭头显示状态改变
     *
     * @param data 旧数据
     * @return true表示大小改变，反之不变
     */
    private boolean isHeightChanged(PopupMenuData data) {
        // Only the null-ness of the title and special item and the list size are compared, so text
        // edits or swapped items with an equal count keep the old height. Each difference found is
        // copied into the snapshot, so the next show compares against this one.
        boolean isChanged = false;
        if ((popupMenuData.topTitle != null && data.topTitle == null) || (popupMenuData.topTitle == null && data.topTitle != null)) {
            data.topTitle = popupMenuData.topTitle;
            isChanged = true;
        }
        if ((popupMenuData.specialItem != null && data.specialItem == null) || (popupMenuData.specialItem == null && data.specialItem != null)) {
            data.specialItem = popupMenuData.specialItem;
            isChanged = true;
        }
        // This is reached only after seletedShowMode found a non-empty list, so popupMenuData.list
        // is non-null when addAll runs.
        if ((data.list == null && popupMenuData.list != null) || (data.list != null && popupMenuData.list == null)) {
            if (data.list == null) {
                data.list = new ArrayList<>();
            }
            data.list.clear();
            data.list.addAll(popupMenuData.list);
            isChanged = true;
        } else if (data.list != null && popupMenuData.list != null && data.list.size() != popupMenuData.list.size()) {
            data.list.clear();
            data.list.addAll(popupMenuData.list);
            isChanged = true;
        }

        // Showing or hiding the arrow changes the view's height even when the data is unchanged.
        if (lastArrowState != isArrowShow) {
            lastArrowState = isArrowShow;
            isChanged = true;
        }
        return isChanged;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * 选择显示模式，0表示不显示
     */
    private int seletedShowMode(PopupMenuData popupMenuData) {
        // Null data or an empty list gives 0. Without a title the special item is ignored and mode
        // 1 is chosen; a title alone gives 2, and a title with a special item gives 3.
        // TextUtils.isEmpty treats null and "" alike.
        if (popupMenuData == null || popupMenuData.list == null || popupMenuData.list.size() <= 0) {
            return 0;
        }
        if (TextUtils.isEmpty(popupMenuData.topTitle)) {
            return 1;
        } else if (!TextUtils.isEmpty(popupMenuData.topTitle) && TextUtils.isEmpty(popupMenuData.specialItem)) {
            return 2;
        } else if (!TextUtils.isEmpty(popupMenuData.topTitle) && !TextUtils.isEmpty(popupMenuData.specialItem)) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * 设置初始化透明度
     */
    public void setBackgroundAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * 改变背景透明度
     *
     * @param bgAlpha 0.0-1.0
     */
    public void backgroundAlpha(float bgAlpha) {
        // The window's LayoutParams belong to the view added to the WindowManager. That view is
        // taken as the content view's grandparent from M on and its parent before that. The casts
        // depend on the window already being shown.
        View view = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view = (View) popupWindow.getContentView().getParent().getParent();
        } else {
            view = (View) popupWindow.getContentView().getParent();
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
        // OR-ed, so the popup window's existing flags are kept and dim-behind is added.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // A dimAmount of 0 leaves the background as is, and 1 fully darkens everything behind the
        // popup.
        layoutParams.dimAmount = bgAlpha;
        windowManager.updateViewLayout(view, layoutParams);
    }

    /**
     * 对于各种像素单位进行转化，最终转化为DIP
     */
    private float changeSizeToDip(int unit, int size) {
        Resources resources;
        // Falls back to the system resources when there is no context.
        if (context == null) {
            resources = Resources.getSystem();
        } else {
            resources = context.getResources();
        }
        DisplayMetrics dm = resources.getDisplayMetrics();

        // applyDimension yields pixels, and dividing by density gives dp. At density 3, 30 px
        // becomes 10 dp, and 10 dp becomes 30 px and then 10 again. Callers truncate the result to
        // int.
        return TypedValue.applyDimension(unit, size, dm) / dm.density; //px转化为dip
    }

    /**
     * 设置是否显示箭头
     *
     * @param arrowShow 默认不显示
     */
    public void setPopupViewTopArrow(boolean arrowShow) {
        this.isArrowShow = arrowShow;
    }

    /**
     * 设置箭头距离弹窗右边的距离
     *
     * @param unit        单位类型，参考TypedValue类
     */
    public void setArrowMarginRight(int unit, int marginRight) {
        // Stored in dp and turned into pixels only on the next show; resetting isFirstCalculate
        // makes that show recompute the margin.
        this.arrowMarginRightDp = (int) changeSizeToDip(unit, marginRight);
        isFirstCalculate = true;
    }

    /**
     * 设置箭头距离弹窗左边的距离
     *
     * @param unit       单位类型，参考TypedValue类
     */
    public void setArrowMarginLeft(int unit, int marginLeft) {
        // Used only while no right margin is set; it also forces a recompute on the next show.
        this.arrowMarginLeft = (int) changeSizeToDip(unit, marginLeft);
        isFirstCalculate = true;
    }

    /**
     * 设置弹窗与锚点view之间的垂直距离，最大10
     */
    public void setVerticalDistance(int unit, int verticalDistance) {
        // Stored in whole dp; it is capped at 10 and converted to pixels in calculateLocation.
        this.verticalDistance = (int) changeSizeToDip(unit, verticalDistance);
    }

    /**
     * 设置弹窗显示在控件的上方还是下方，默认是下方
     */
    public void setPopupWindowDown(boolean pullDown) {
        // Read by updateView and calculateLocation on the next show.
        this.isPullDown = pullDown;
    }

    public void setOnShowListener(MtPopupMenu.OnShowListener onShowListener) {
        this.onShowListener = onShowListener;
    }

    public void setOnDismissListener(MtPopupMenu.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setOnCloseButtonClickListener(MtPopupMenu.OnCloseButtonClickListener onCloseButtonClickListener) {
        this.onCloseButtonClickListener = onCloseButtonClickListener;
    }

    public void setOnListItemClickListener(MtPopupMenu.OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }

    public void setOnSpecialItemClickListener(MtPopupMenu.OnSpecialItemClickListener onSpecialItemClickListener) {
        this.onSpecialItemClickListener = onSpecialItemClickListener;
    }

    @Override
    public void onDismiss() {
        // MtPopupMenuView calls this through PullDownMenuDismissListener. Dismissing also fires
        // the PopupWindow listener set in initPopupWindow, so the caller's OnDismissListener runs
        // just as it does for an outside touch.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
