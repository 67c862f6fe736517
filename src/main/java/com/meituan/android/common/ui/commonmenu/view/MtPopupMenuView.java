/*
 * Builds the popup menu's content in code as a vertical stack of a top arrow, a white body and a
 * bottom arrow. updateView shows at most one arrow and refills the body from a PopupMenuData. Each
 * tappable row first tells the PopupViewClickListener, then calls the PullDownMenuDismissListener
 * so the owner can close the popup. setArrowLocation uses the same pullDown value as updateView to
 * pick the arrow it moves. Without a dismiss listener, taps are reported but nothing asks the menu
 * to close.
 */
package com.meituan.android.common.ui.commonmenu.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.common.ui.R;
import com.meituan.android.common.ui.commonmenu.listener.PullDownMenuDismissListener;
import com.meituan.android.common.ui.commonmenu.model.PopupMenuData;
import com.meituan.android.common.ui.utils.UIUtil;

/**
 * The content of the popup menu: an arrow pointing at the anchor (above the body when the menu
 * opens below the anchor, under it otherwise), the title row with a close button (modes 2 and 3),
 * the rows, and the special item (mode 3). A tap on any of them is reported, then the menu is
 * asked to close.
 */
public class MtPopupMenuView extends LinearLayout {

    /** Taps on the parts of the menu. */
    public interface PopupViewClickListener {
        void onCloseButtonClick();

        void onListItemClick(PopupMenuData.PopupMenuListItemModel itemBean, int index);

        void onSpecialItemClick();
    }

    /**
     * May be null; each tap handler checks it before reporting.
     */
    private final PopupViewClickListener clickListener;
    /**
     * Not final because it is set after construction through setPullDownDismissListener; while it
     * is null, taps only report.
     */
    private PullDownMenuDismissListener dismissListener;
    private final View topArrow;
    private final View bottomArrow;
    private final LinearLayout body;

    public MtPopupMenuView(Context context, View anchorView, PopupViewClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
        setOrientation(VERTICAL);
        // Both arrows are built up front and start hidden, and updateView picks the one that
        // shows.
        int arrowWidth = getResources().getDimensionPixelOffset(R.dimen.commonui_popup_menu_view_arrow_width);
        topArrow = newArrow(context, arrowWidth);
        bottomArrow = newArrow(context, arrowWidth);
        body = new LinearLayout(context);
        body.setOrientation(VERTICAL);
        body.setBackgroundColor(Color.WHITE);
        addView(topArrow);
        // Only the body stretches to the menu's width; the arrows keep their fixed size.
        addView(body, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(bottomArrow);
    }

    private static View newArrow(Context context, int arrowWidth) {
        View arrow = new View(context);
        arrow.setBackgroundColor(Color.WHITE);
        // Each arrow is arrowWidth wide and half as tall, so 20 px gives a 20 by 10 px white
        // block.
        arrow.setLayoutParams(new LayoutParams(arrowWidth, arrowWidth / 2));
        arrow.setVisibility(GONE);
        return arrow;
    }

    public void setPullDownDismissListener(PullDownMenuDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Rebuilds the body from the data. showMode 1: rows only; 2: title and rows; 3: title, rows and
     * the special item.
     */
    public void updateView(PopupMenuData data, int showMode, boolean arrowShow, boolean pullDown) {
        // pullDown means the menu opens below the anchor, so its arrow sits on top; with arrowShow
        // false both arrows stay GONE.
        topArrow.setVisibility(arrowShow && pullDown ? VISIBLE : GONE);
        bottomArrow.setVisibility(arrowShow && !pullDown ? VISIBLE : GONE);
        // Old rows are removed so repeated calls don't pile up rows from earlier data.
        body.removeAllViews();
        // Mode 1 takes one width resource and every other mode the second. It is only a minimum,
        // so longer text can widen the body.
        int width = getResources().getDimensionPixelOffset(showMode == 1
                ? R.dimen.commonui_popup_menu_width_type1 : R.dimen.commonui_popup_menu_width_type2);
        body.setMinimumWidth(width);
        // The title row needs mode 2 or 3 and a non-empty topTitle; without it there is no close
        // button either.
        if ((showMode == 2 || showMode == 3) && !TextUtils.isEmpty(data.topTitle)) {
            LinearLayout titleRow = new LinearLayout(getContext());
            titleRow.setOrientation(HORIZONTAL);
            titleRow.setGravity(Gravity.CENTER_VERTICAL);
            TextView title = newRow(data.topTitle, Color.rgb(153, 153, 153));
            // Width 0 with weight 1 lets the title take whatever room the close button leaves.
            titleRow.addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // The close button is the multiplication sign, drawn in the same grey as the title.
            TextView close = newRow("\u00d7", Color.rgb(153, 153, 153));
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onCloseButtonClick();
                    }
                    dismiss();
                }
            });
            titleRow.addView(close);
            body.addView(titleRow);
        }
        // A null list gives no rows. data itself is read without a null check, so it must not be
        // null.
        if (data.list != null) {
            for (int i = 0; i < data.list.size(); i++) {
                final PopupMenuData.PopupMenuListItemModel item = data.list.get(i);
                // Copied to a final local so each listener reports its own position.
                final int index = i;
                // A null entry still gets an empty row, and clicking it passes null together with
                // the index.
                TextView row = newRow(item == null ? "" : item.title, Color.rgb(51, 51, 51));
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onListItemClick(item, index);
                        }
                        dismiss();
                    }
                });
                body.addView(row);
            }
        }
        // The special item appears only in mode 3 with non-empty text, below all rows.
        if (showMode == 3 && !TextUtils.isEmpty(data.specialItem)) {
            TextView special = newRow(data.specialItem, Color.rgb(255, 153, 0));
            special.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onSpecialItemClick();
                    }
                    dismiss();
                }
            });
            body.addView(special);
        }
    }

    /**
     * Puts the arrow arrowMarginRight px from the right edge of a menu popupViewWidth px wide, on
     * the side facing the anchor.
     */
    public void setArrowLocation(int popupViewWidth, int arrowMarginRight, boolean pullDown) {
        View arrow = pullDown ? topArrow : bottomArrow;
        LayoutParams params = (LayoutParams) arrow.getLayoutParams();
        // The left margin puts the arrow's right edge arrowMarginRight px from the menu's right
        // edge: a 300 px menu, a 24 px margin and a 20 px arrow give 300 − 24 − 20 = 256. It is
        // clamped at 0, so a margin that is too large pins the arrow to the left.
        params.leftMargin = Math.max(0, popupViewWidth - arrowMarginRight - params.width);
        // Setting the params again makes the view lay out with the new margin.
        arrow.setLayoutParams(params);
    }

    private TextView newRow(String text, int color) {
        TextView row = new TextView(getContext());
        // 12 dp padding on every side, converted at the screen's density.
        int padding = UIUtil.dip2px(getContext(), 12);
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.setTextColor(color);
        row.setText(text);
        return row;
    }

    /**
     * Called only after the tap has been reported, so listeners see the click before the close
     * request.
     */
    private void dismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
