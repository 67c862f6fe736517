/*
 * Holder for the one-line layout: a title, a hint, an optional leading image and a right arrow.
 * bindView caches the four child views and does nothing for a null view; initAttribute then
 * applies the XML attributes through the setters. The image's visibility also decides whether
 * setImageSize has any effect, so initAttribute must call setImage before setImageSize. Tag,
 * second description and title color are not supported, and their setters do nothing.
 */
package com.meituan.android.common.ui.listview.holder;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.common.ui.R;
import com.meituan.android.common.ui.utils.UIUtil;

/**
 * Title, Description, (Image), (Arrow) 的一行 Holder
 */
public class MtListItemOneLineHolder extends BaseMtListItemHolder {
    public TextView text;
    public ImageView rightArrow;
    public ImageView image;
    public TextView hint;

    /* --------------------- public methods ------------------ */
    @Override
    public void bindView(View view) {
        if (view == null) {
            return;
        }

        image = (ImageView) view.findViewById(R.id.commonui_list_item_image);
        text = (TextView) view.findViewById(R.id.commonui_list_item_title);
        hint = (TextView) view.findViewById(R.id.commonui_list_item_hint);
        rightArrow = (ImageView) view.findViewById(R.id.commonui_list_item_rightarrow);
    }

    @Override
    public View inflate(Context context, ViewGroup root) {
        return LayoutInflater.from(context).inflate(R.layout.commonui_list_item_oneline, root, false);
    }

    @Override
    public void initAttribute(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MtListItem);
        String mainTitle = typedArray.getString(R.styleable.MtListItem_itemMainTitle);
        String description = typedArray.getString(R.styleable.MtListItem_itemDescription);
        Drawable drawable = typedArray.getDrawable(R.styleable.MtListItem_itemImage);
        // The image size attribute is a plain number, 22 when unset. It is passed through
        // UIUtil.dip2px before it reaches setImageSize.
        int imageSize = typedArray.getInteger(R.styleable.MtListItem_itemImageStyle, 22);
        boolean showRightArrow = typedArray.getBoolean(R.styleable.MtListItem_showRightArrow, true);
        // An unset color style falls to 0, which setDescriptionColorStyle handles in its final
        // else branch.
        int descriptionColorStyle = typedArray.getInteger(R.styleable.MtListItem_itemDescriptionColorStyle, 0);
        typedArray.recycle();

        setText(mainTitle);
        setDescription(description);
        // setImage runs before setImageSize. With no itemImage, the image is GONE and the size is
        // skipped.
        setImage(drawable);
        showRightArrow(showRightArrow);
        setImageSize(UIUtil.dip2px(context, imageSize));
        setDescriptionColorStyle(descriptionColorStyle);
    }

    @Override
    public String getText() {
        return toString(text.getText());
    }

    @Override
    public void setText(String mainText) {
        text.setText(mainText);
    }

    @Override
    public void setTextColor(int colorResId) {
    }

    @Override
    public String getDescription() {
        return toString(hint.getText());
    }

    @Override
    public void setDescription(String description) {
        // Unlike the address and question holders, an empty description leaves the hint visible,
        // just with empty text.
        hint.setText(description);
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
        // 1: 红色，2: 黑色，其余: 灰色
        if (style == 1) {
            hint.setTextColor(Color.rgb(236, 83, 48));
        } else if (style == 2) {
            hint.setTextColor(Color.rgb(51, 51, 51));
        } else {
            hint.setTextColor(Color.rgb(153, 153, 153));
        }
    }

    @Override
    public Drawable getImage() {
        return image.getDrawable();
    }

    @Override
    public void setImage(Drawable image) {
        if (image == null) {
            this.image.setVisibility(View.GONE);
        } else {
            this.image.setVisibility(View.VISIBLE);
            this.image.setImageDrawable(image);
        }
    }

    @Override
    public boolean isShowRightArrow() {
        return rightArrow.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showRightArrow(boolean show) {
        rightArrow.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setImageSize(int size) {
        // Only a visible image is resized. A size set while the image is GONE is dropped, not kept
        // for a later setImage.
        if (image.getVisibility() == View.VISIBLE) {
            // Edits the layout params from the inflated layout in place, then sets them back so
            // the view lays out again.
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            layoutParams.height = size;
            layoutParams.width = size;
            image.setLayoutParams(layoutParams);
        }
    }

    @Override
    public String getTag() {
        // Returns null rather than the "" that the address and three-line holders return.
        return null;
    }

    @Override
    public void setTag(String tag) {
    }

    @Override
    public void setTagColor(int colorResId) {
    }

    @Override
    public void setShowMoreStyle(int moreStyle) {

    }
}
