/*
 * Adds a selectable image to an MtListItem, at its start or its end, and stores the selected flag
 * in that image view's own selected state. addExtensionView creates the image and hides the item's
 * right arrow, and removeExtensionView takes the image out and restores the arrow. Clicks reach
 * toggleState either through the item's onClick callback or through the image's own listener,
 * depending on clickArea. Every state change goes through setSelected, which reports to the
 * optional listener. The image exists only after addExtensionView runs, so the selection methods
 * and onClickArea need that call first.
 */
package com.meituan.android.common.ui.listview.extension;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meituan.android.common.ui.R;
import com.meituan.android.common.ui.listview.MtListItem;
import com.meituan.android.common.ui.utils.UIUtil;

public class MtListItemRadioButtonExtension extends BaseMtListItemExtension {

    protected boolean onLeft;
    // 0: 响应区域为整个item，1: 响应区域为扩展图片
    protected int clickArea = 0;
    /**
     * -1 means no drawable was given. addExtensionView then shows the built-in selected circle,
     * which is also what the one-argument and no-argument constructors get.
     */
    protected int drawableId = -1;
    protected ImageView imageView;
    /**
     * Arrow visibility recorded by the latest addExtensionView, and put back by
     * removeExtensionView.
     */
    private boolean hasRightArrow = false;
    protected OnStateChangeListener onStateChangeListener;
    /**
     * Toggles the selection. onClick calls it directly when clickArea is 0, and onClickArea sets
     * it on the image when clickArea is 1.
     */
    protected View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleState();
        }
    };

    public MtListItemRadioButtonExtension(@DrawableRes int drawableId, boolean onLeft) {
        this.drawableId = drawableId;
        this.onLeft = onLeft;
    }

    public MtListItemRadioButtonExtension(boolean onLeft) {
        this.onLeft = onLeft;
    }

    public MtListItemRadioButtonExtension() {
    }

    @Override
    public void addExtensionView(MtListItem mtListItem) {
        Context context = mtListItem.getContext();
        imageView = new ImageView(context);
        int itemImageSize = UIUtil.dip2px(context, 34f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemImageSize, LinearLayout.LayoutParams.MATCH_PARENT);

        imageView.setImageResource(drawableId == -1 ? R.drawable.commonui_circle_checked_button_selected : drawableId);
        // The 12dp padding sits on the side that faces the item's other content: on the right when
        // the image is inserted at index 0, on the left when it is appended.
        if (onLeft) {
            imageView.setPadding(0, 0, UIUtil.dip2px(context, 12f), 0);
            mtListItem.addView(imageView, 0, layoutParams);
        } else {
            imageView.setPadding(UIUtil.dip2px(context, 12f), 0, 0, 0);
            mtListItem.addView(imageView, layoutParams);
        }
        // Saved before the arrow is hidden, so the restore sees the item's own setting rather than
        // false.
        hasRightArrow = mtListItem.isShowRightArrow();
        mtListItem.showRightArrow(false);
        mtListItem.setOnClickListener();
    }

    @Override
    public void removeExtensionView(MtListItem mtListItem) {
        mtListItem.removeView(imageView);
        mtListItem.showRightArrow(hasRightArrow);
    }

    @Override
    public View getExtensionView() {
        return imageView;
    }

    @Override
    public boolean onClick(View v) {
        // 点击事件的响应区域是item时，不消费事件
        if (clickArea == 0) {
            onClickListener.onClick(v);
            return false;
        } else {
            // With clickArea 1 the item click does nothing here; the image's own listener, set by
            // onClickArea, does the toggling.
            return true;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }

    /**
     * Notifies the listener on every call, even when the value equals the current state.
     */
    public void setSelected(boolean selected) {
        imageView.setSelected(selected);
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChanged(this, selected);
        }
    }

    public boolean isSelected() {
        return imageView.isSelected();
    }

    public void toggleState() {
        setSelected(!isSelected());
    }

    /**
     * Values other than 0 and 1 are ignored and leave clickArea as it was.
     */
    public void onClickArea(int clickArea) {
        if (clickArea == 0) {
            this.clickArea = clickArea;
            imageView.setOnClickListener(null);
        } else if (clickArea == 1) {
            this.clickArea = clickArea;
            imageView.setOnClickListener(onClickListener);
        }
    }

    public OnStateChangeListener getOnStateChangeListener() {
        return onStateChangeListener;
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    public interface OnStateChangeListener {
        public void onStateChanged(BaseMtListItemExtension baseMtListItemExtension, boolean isSelected);
    }
}
