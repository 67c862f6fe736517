/*
 * Builds a "show more" row by reusing the one-line item layout. The title view carries the link
 * text, the right arrow is tinted with the text color, and the leading image is hidden. inflate
 * keeps the root LinearLayout, bindView caches the child views, and initAttribute then applies the
 * text, arrow style and color, so bindView must run before initAttribute. The holder returns false
 * from allowExtension and from isShowRightArrow, while the description, image and tag methods do
 * nothing or return null or "".
 */
package com.meituan.android.common.ui.listview.holder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.common.ui.R;
import com.meituan.android.common.ui.listview.extension.BaseMtListItemExtension;

/**
 * "查看全部 >" Holder
 */
public class MtListItemShowMoreHolder extends BaseMtListItemHolder {

    LinearLayout rootView;
    TextView showmore;
    AppCompatImageView arrow;
    ImageView image;

    @Override
    public void initAttribute(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, com.meituan.android.common.ui.R.styleable.MtListItem);
        // The title color defaults to the grey rgb(153, 153, 153), and the style defaults to 0,
        // which setShowMoreStyle renders with the down-right arrow.
        int textColor = ta.getColor(R.styleable.MtListItem_itemTitleColor, Color.rgb(153, 153, 153));
        int moreStyle = ta.getInteger(R.styleable.MtListItem_itemShowMoreStyle, 0);
        String text = ta.getString(R.styleable.MtListItem_itemMainTitle);
        ta.recycle();

        // A fixed size of 14, in the scaled-pixel unit that TextView.setTextSize(float) uses,
        // applied whatever the attributes say.
        showmore.setTextSize(14);
        // The one-line layout's leading image is never used by this holder.
        image.setVisibility(View.GONE);

        setText(text);
        // The style is applied before the color, so the arrow background chosen by the style is
        // then tinted by setTextColor.
        setShowMoreStyle(moreStyle);
        setTextColor(textColor);
    }

    @Override
    public View inflate(Context context, ViewGroup root) {
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.commonui_list_item_oneline, root, false);
        return rootView;
    }

    @Override
    public void bindView(View view) {
        if (view == null) {
            return;
        }
        showmore = (TextView) view.findViewById(R.id.commonui_list_item_title);
        arrow = (AppCompatImageView) view.findViewById(R.id.commonui_list_item_rightarrow);
        image = (ImageView) view.findViewById(R.id.commonui_list_item_image);
    }

    @Override
    public String getText() {
        return toString(showmore.getText());
    }

    @Override
    public void setText(String text) {
        showmore.setText(text);
    }

    @Override
    public void setTextColor(int colorResId) {
        // The value is a color, not a resource id. It colors the text and also tints the arrow's
        // background, where setShowMoreStyle places the arrow drawable.
        showmore.setTextColor(colorResId);

        ViewCompat.setBackgroundTintList(arrow, ColorStateList.valueOf(colorResId));
    }

    @Override
    public void setShowMoreStyle(int moreStyle) {
        // Style 1 gives the title weight 1 and width 0, so it fills the row and pushes the plain
        // right arrow to the far end.
        if (moreStyle == 1) {
            arrow.setBackgroundResource(R.drawable.commonui_list_item_ic_arrow_right);
            LinearLayout.LayoutParams showMoreLayoutParams = (LinearLayout.LayoutParams) showmore.getLayoutParams();
            showMoreLayoutParams.weight = 1;
            showMoreLayoutParams.width = 0;
            showmore.setLayoutParams(showMoreLayoutParams);
        } else {
            // Any other style shrinks the title to its text width with no right margin, so the
            // down-right arrow follows the text directly. Style 0 and style 2, for example, both
            // land here.
            arrow.setBackgroundResource(R.drawable.commonui_list_item_ic_arrow_right_down);
            LinearLayout.LayoutParams showMoreLayoutParams = (LinearLayout.LayoutParams) showmore.getLayoutParams();
            showMoreLayoutParams.weight = 0;
            showMoreLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            showMoreLayoutParams.rightMargin = 0;
            showmore.setLayoutParams(showMoreLayoutParams);
        }
    }

    @Override
    public boolean allowExtension(BaseMtListItemExtension extension) {
        // Returns false for every extension, overriding the base default of true.
        return false;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public void setDescription(String description) {

    }

    @Override
    public String getDescription2() {
        return "";
    }

    @Override
    public void setDescription2(String description) {

    }

    @Override
    public void setDescriptionColorStyle(int style) {

    }

    @Override
    public Drawable getImage() {
        return null;
    }

    @Override
    public void setImage(Drawable drawable) {

    }

    @Override
    public void setImageSize(int size) {

    }

    @Override
    public void showRightArrow(boolean show) {

    }

    @Override
    public boolean isShowRightArrow() {
        // Always false, because showRightArrow is ignored and this holder never changes the
        // arrow's visibility.
        return false;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public void setTag(String tag) {

    }

    @Override
    public void setTagColor(int colorResId) {

    }
}
