/*
 * Holder for the address layout: a title, an optional hint line and a right arrow, with no image
 * or tag. bindView must run on the inflated view before initAttribute, because initAttribute
 * writes the XML title, description and arrow flag through the bound views. Every image, tag,
 * second-description and color setter is a no-op, and the matching getters return "" or null.
 */
package com.meituan.android.common.ui.listview.holder;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.common.ui.R;

/**
 * 显示主要标题、描述、向右箭头的Holder类
 */
public class MtListItemAddressHolder extends BaseMtListItemHolder {
    public TextView text;
    public ImageView rightArrow;
    public TextView hint;

    /* ===================== public methods ==================== */
    @Override
    public void bindView(View view) {
        text = (TextView) view.findViewById(R.id.commonui_list_item_title);
        hint = (TextView) view.findViewById(R.id.commonui_list_item_hint);
        rightArrow = (ImageView) view.findViewById(R.id.commonui_list_item_rightarrow);
    }

    @Override
    public View inflate(Context context, ViewGroup root) {
        return LayoutInflater.from(context).inflate(R.layout.commonui_list_item_address, root, false);
    }

    @Override
    public void initAttribute(Context context, AttributeSet attrs) {
        // All attribute values are copied into locals and the array is recycled before any setter
        // runs. The arrow is shown unless showRightArrow is set to false.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MtListItem);
        String mainTitle = typedArray.getString(R.styleable.MtListItem_itemMainTitle);
        String description = typedArray.getString(R.styleable.MtListItem_itemDescription);
        boolean showRightArrow = typedArray.getBoolean(R.styleable.MtListItem_showRightArrow, true);

        typedArray.recycle();

        setText(mainTitle);
        setDescription(description);
        showRightArrow(showRightArrow);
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
        // A null or empty description collapses the hint with GONE instead of leaving a blank
        // line. The hint's earlier text is not cleared, so getDescription still returns it, or ""
        // if there never was any.
        if (TextUtils.isEmpty(description)) {
            hint.setVisibility(View.GONE);
        } else {
            hint.setVisibility(View.VISIBLE);
            hint.setText(description);
        }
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
    public void setImage(Drawable image) {

    }

    @Override
    public void setImageSize(int size) {

    }

    @Override
    public boolean isShowRightArrow() {
        // Reads the arrow's visibility, so it reflects both initAttribute and any later
        // showRightArrow call.
        return rightArrow.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showRightArrow(boolean show) {
        // Hiding uses GONE, so the arrow frees its space in the row.
        rightArrow.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getTag() {
        return "";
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
