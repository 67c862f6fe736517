/*
 * Holds the views of a list row with an optional image, a title, an optional description line, a
 * tag and a right arrow. A caller inflates the layout with inflate, caches its children with
 * bindView, and only then calls initAttribute, because initAttribute and every setter work on the
 * fields that bindView fills. An empty description or a null image collapses its view with GONE
 * instead of leaving blank space, and the arrow stays shown unless the attribute turns it off.
 */
package com.meituan.android.common.ui.listview.holder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.common.ui.R;

public class MtListItemTwoLineHolder extends BaseMtListItemHolder {

    public ImageView image;
    public TextView text;
    public TextView hint;
    public ImageView rightArrow;
    public AppCompatTextView tag;

    @Override
    public View inflate(Context context, ViewGroup fatherView) {
        // Passing false keeps the row unattached while fatherView still supplies its layout
        // params, which leaves adding it to the caller.
        return LayoutInflater.from(context)
                .inflate(R.layout.commonui_list_item_twoline, fatherView, false);
    }

    @Override
    public void bindView(View view) {
        // Each cast assumes the layout holds these ids with these view types; an id missing from
        // the layout leaves its field null, and the setters that use it then throw
        // NullPointerException.
        image = (ImageView) view.findViewById(R.id.commonui_list_item_image);
        text = (TextView) view.findViewById(R.id.commonui_list_item_title);
        hint = (TextView) view.findViewById(R.id.commonui_list_item_hint);
        rightArrow = (ImageView) view.findViewById(R.id.commonui_list_item_rightarrow);
        tag = (AppCompatTextView) view.findViewById(R.id.commonui_list_item_tag);
    }

    @Override
    public void initAttribute(Context context, AttributeSet attrs) {
        // All values are read first and the TypedArray is recycled before any setter runs; unset
        // strings come back null, which hides the description, and an unset tag colour comes back
        // as -1, which setTagColor ignores.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MtListItem);
        String text = ta.getString(R.styleable.MtListItem_itemMainTitle);
        String bottomText = ta.getString(R.styleable.MtListItem_itemDescription);
        String mTag = ta.getString(R.styleable.MtListItem_itemMainTag);
        int mTagColor = ta.getColor(R.styleable.MtListItem_itemTagColor, -1);
        Drawable icon = ta.getDrawable(R.styleable.MtListItem_itemImage);
        boolean showRightArrow = ta.getBoolean(R.styleable.MtListItem_showRightArrow, true);
        ta.recycle();

        setText(text);
        setDescription(bottomText);
        setTag(mTag);
        setTagColor(mTagColor);
        setImage(icon);
        showRightArrow(showRightArrow);
    }

    @Override
    public void setTextColor(int color) {

    }

    @Override
    public String getText() {
        return toString(text.getText());
    }

    @Override
    public void setText(String text) {
        this.text.setText(text);
    }

    @Override
    public String getDescription() {
        return toString(hint.getText());
    }

    /**
     * The two-line row has no second description, so this always reports an empty string.
     */
    @Override
    public String getDescription2() {
        return "";
    }

    @Override
    public void setDescription(String description) {
        // Null and "" both count as empty here, so either one hides the line; any other text shows
        // it and replaces the previous text.
        if (TextUtils.isEmpty(description)) {
            hint.setVisibility(View.GONE);
        } else {
            hint.setVisibility(View.VISIBLE);
            hint.setText(description);
        }
    }

    @Override
    public void setDescription2(String description2) {

    }

    @Override
    public void setDescriptionColorStyle(int description_color) {

    }

    @Override
    public Drawable getImage() {
        return image.getDrawable();
    }

    @Override
    public void setImage(Drawable drawable) {
        if (drawable == null) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            image.setImageDrawable(drawable);
        }
    }

    @Override
    public boolean isShowRightArrow() {
        // Only VISIBLE counts as shown, so an arrow set to INVISIBLE also reports false.
        return rightArrow.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showRightArrow(boolean show) {
        rightArrow.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setImageSize(int image_resolution) {

    }

    @Override
    public void setTag(String myTag) {
        tag.setText(myTag);
    }

    @Override
    public String getTag() {
        return toString(tag.getText());
    }

    @Override
    public void setTagColor(int myTagColor) {
        // -1 is the value initAttribute passes when no colour attribute is set, so this call
        // leaves the current text colour and background tint as they are.
        if (myTagColor == -1) {
            return;
        }
        tag.setTextColor(myTagColor);
        // The same colour also tints the tag's background drawable, so the text and its background
        // always change together.
        ViewCompat.setBackgroundTintList(tag, ColorStateList.valueOf(myTagColor));
    }

    @Override
    public void setShowMoreStyle(int moreStyle) {

    }
}
