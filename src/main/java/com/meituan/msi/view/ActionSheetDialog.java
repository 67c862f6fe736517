/*
 * Builds a bottom-anchored action sheet: a vertical stack of tappable text rows, a thick
 * separator, then a cancel row. setItems rebuilds every row from scratch and tags each item with
 * its position. A tap on any row passes that position (or -1 for cancel) to the listener and then
 * closes the dialog. init reads the padding and text-size resources once in the constructor;
 * setItems reuses them for the rows, and show reuses them to size the window and pin it to the
 * bottom.
 */
package com.meituan.msi.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.msi.R;
import com.meituan.msi.util.ColorUtils;
import com.meituan.msi.util.UnitUtils;

import java.util.List;

public class ActionSheetDialog extends Dialog {
    /**
     * Optional; when it is null, a tap still closes the sheet without reporting anything.
     */
    private OnItemClickListener listener;

    private LinearLayout container;
    /**
     * Pixel paddings and an sp text size loaded once in init, shared by item rows, the cancel row
     * and the window width in show.
     */
    private int itemPaddingH;
    private int itemPaddingV;
    private int textSizeSp;

    public ActionSheetDialog(Context context) {
        this(context, R.style.ModalDialog);
    }

    public ActionSheetDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        // The layout root must be a LinearLayout because of the cast; rows and dividers are added
        // straight into it.
        container = (LinearLayout) View.inflate(context, R.layout.msi_action_sheet_dialog, null);
        setContentView(container);
        itemPaddingH = context.getResources().getDimensionPixelSize(R.dimen.action_sheet_item_lr_padding);
        itemPaddingV = context.getResources().getDimensionPixelSize(R.dimen.action_sheet_item_tb_padding);
        // An integer resource, applied as sp units when row text sizes are set.
        textSizeSp = context.getResources().getInteger(R.integer.action_sheet_item_text_sp);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The cancel row gets the same color as the items.
     */
    public void setItems(List<String> items, int textColor) {
        setItems(items, textColor, textColor);
    }

    public void setItems(List<String> items, int textColor, int cancelItemTextColor) {
        // Clearing first makes repeated calls replace the rows instead of appending; with a null
        // or empty list the sheet is left with no rows and no cancel button.
        container.removeAllViews();
        if (items == null || items.isEmpty()) {
            return;
        }

        int size = items.size();
        for (int i = 0; i < size; ++i) {
            TextView itemTv = new TextView(getContext());
            itemTv.setPadding(itemPaddingH, itemPaddingV, itemPaddingH, itemPaddingV);
            itemTv.setGravity(Gravity.CENTER);
            itemTv.setTextColor(textColor);
            itemTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            itemTv.setText(items.get(i));
            // The shared click handler reads this tag back as the reported index, e.g. the third
            // item carries tag 2.
            itemTv.setTag(Integer.valueOf(i));

            itemTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener runs before dismiss, so it sees the sheet still showing.
                        listener.onItemClick((Integer) v.getTag(), v);
                    }
                    ActionSheetDialog.this.dismiss();
                }
            });
            container.addView(itemTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // Dividers go only between rows: 3 items give 2 one-pixel dividers and none after the
            // last row.
            if (i != size - 1) {
                View divider = new View(getContext());
                divider.setBackgroundColor(ColorUtils.parseColor("#e5e5e5"));
                container.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
        }

        // A 10-pixel band separates the item list from the cancel row.
        View divider = new View(getContext());
        divider.setBackgroundColor(ColorUtils.parseColor("#c0c0c0"));
        container.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10));

        TextView tvCancel = new TextView(getContext());
        tvCancel.setPadding(itemPaddingH, itemPaddingV, itemPaddingH, itemPaddingV);
        tvCancel.setTextColor(cancelItemTextColor);
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        // The cancel label is fixed here rather than taken from items.
        tvCancel.setText("取消");
        tvCancel.setGravity(Gravity.CENTER);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // -1 marks cancel; item indices are always 0 or greater, so the two never
                    // collide.
                    listener.onItemClick(-1, v);
                }
                ActionSheetDialog.this.dismiss();
            }
        });

        container.addView(tvCancel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

    }

    @Override
    public void show() {
        // Exceptions from the base show are caught and ignored, and the window sizing below still
        // runs.
        try {
            super.show();
        } catch (Exception e) {

        }
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is screen width minus both paddings, e.g. 1080 - 32 - 24 = 1024 pixels.
        params.width = UnitUtils.screenWidth(getContext()) - itemPaddingH - itemPaddingV;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void dismiss() {
        // Exceptions are swallowed here, so both click handlers can call dismiss without guarding
        // it.
        try {
            super.dismiss();
        } catch (Exception e) {

        }
    }

    public interface OnItemClickListener {
        /**
         * index is the tapped row's position, or -1 for the cancel row.
         */
        void onItemClick(int index, View view);
    }
}
