/*
 * Holder for the question layout: a title, an optional hint, a tag view whose background can be
 * tinted, and a right arrow. After inflate and bindView, initAttribute reads the title,
 * description, tag color and arrow flag from XML and applies them through the setters. setTag is a
 * no-op, so the tag's text comes only from the layout, and getTag just reads it back.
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

/**
 * Description：带Tag和Title的Holder
 */
public class MtListItemQuestionHolder extends BaseMtListItemHolder {
    public TextView text;
    public ImageView rightArrow;
    public TextView hint;
    public AppCompatTextView tag;

    public MtListItemQuestionHolder() {
    }

    @Override
    public void bindView(View view) {
        this.text = (TextView)view.findViewById(R.id.commonui_list_item_title);
        this.hint = (TextView)view.findViewById(R.id.commonui_list_item_hint);
        this.rightArrow = (ImageView)view.findViewById(R.id.commonui_list_item_rightarrow);
        // The cast requires the layout's tag view to be an AppCompatTextView or a subclass of it.
        this.tag = (AppCompatTextView)view.findViewById(R.id.commonui_list_item_tag);
    }

    @Override
    public View inflate(Context context, ViewGroup root) {
        return LayoutInflater.from(context).inflate(R.layout.commonui_list_item_question, root, false);
    }

    @Override
    public void initAttribute(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MtListItem);
        String mainTitle = typedArray.getString(R.styleable.MtListItem_itemMainTitle);
        String description = typedArray.getString(R.styleable.MtListItem_itemDescription);
        // getColor returns a color value, not a resource id. -1 marks an unset attribute, and
        // setTagColor then skips the tint.
        int tagColor = typedArray.getColor(R.styleable.MtListItem_itemTagColor, -1);
        boolean showRightArrow = typedArray.getBoolean(R.styleable.MtListItem_showRightArrow, true);
        typedArray.recycle();
        this.setText(mainTitle);
        this.setDescription(description);
        this.setTagColor(tagColor);
        this.showRightArrow(showRightArrow);
    }

    @Override
    public String getText() {
        return this.toString(this.text.getText());
    }

    @Override
    public void setText(String mainText) {
        this.text.setText(mainText);
    }

    @Override
    public void setTextColor(int colorResId) {
    }

    @Override
    public String getDescription() {
        return this.toString(this.hint.getText());
    }

    @Override
    public void setDescription(String description) {
        // A null or empty description hides the hint with GONE. Its old text stays, so
        // getDescription still returns it.
        if(TextUtils.isEmpty(description)) {
            this.hint.setVisibility(View.GONE);
        } else {
            this.hint.setVisibility(View.VISIBLE);
            this.hint.setText(description);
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
        return this.rightArrow.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showRightArrow(boolean show) {
        this.rightArrow.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getTag() {
        // Reads whatever text the layout gave the tag view, or "" when it has none.
        return this.toString(this.tag.getText());
    }

    @Override
    public void setTag(String tag) {
    }

    @Override
    public void setTagColor(int colorResId) {
        // -1 leaves the current background tint untouched. An explicit opaque white, whose int
        // value is also -1 (0xFFFFFFFF), is skipped the same way.
        if(colorResId == -1) {
            return;
        }
        // Despite the parameter name, the value is used directly as a color.
        // ColorStateList.valueOf wraps it as a single tint for every state, which ViewCompat
        // applies to the tag's background.
        ViewCompat.setBackgroundTintList(this.tag, ColorStateList.valueOf(colorResId));
    }

    @Override
    public void setShowMoreStyle(int moreStyle) {

    }
}
