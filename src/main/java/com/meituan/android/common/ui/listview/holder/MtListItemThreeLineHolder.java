/*
 * Holder for the three-line layout: a title, two description lines, an optional leading image and
 * a right arrow. bindView caches the five child views and must run on the inflated view before
 * initAttribute. initAttribute reads the title, both descriptions, the image and the arrow flag
 * from XML and applies them through the setters. Image size, description color, title color and
 * tag are not supported here.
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
 * Title, Description1, Description2, (Image), (Arrow) 的 三行 Holder
 */
public class MtListItemThreeLineHolder extends BaseMtListItemHolder {
    public TextView text;
    public ImageView rightArrow;
    public ImageView image;
    public TextView hint;
    public TextView hint2;

    /* ---------------------- public methods ------------------- */
    @Override
    public void bindView(View view) {
        this.image = (ImageView) view.findViewById(R.id.commonui_list_item_image);
        this.text = (TextView) view.findViewById(R.id.commonui_list_item_title);
        this.hint = (TextView) view.findViewById(R.id.commonui_list_item_hint);
        this.rightArrow = (ImageView) view.findViewById(R.id.commonui_list_item_rightarrow);

        // hint2 is the second description line, looked up after the other four views.
        this.hint2 = (TextView) view.findViewById(R.id.commonui_list_item_hint2);
    }

    @Override
    public View inflate(Context context, ViewGroup root) {
        return LayoutInflater.from(context).inflate(R.layout.commonui_list_item_threeline, root, false);
    }

    @Override
    public void initAttribute(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MtListItem);
        String mainTitle = typedArray.getString(R.styleable.MtListItem_itemMainTitle);
        String description = typedArray.getString(R.styleable.MtListItem_itemDescription);
        // The second description is read like the first; it is null when the attribute is absent.
        String description2 = typedArray.getString((R.styleable.MtListItem_itemDescription2));
        Drawable drawable = typedArray.getDrawable(R.styleable.MtListItem_itemImage);
        // The arrow is shown unless the XML sets showRightArrow to false.
        boolean showRightArrow = typedArray.getBoolean(R.styleable.MtListItem_showRightArrow, true);
        typedArray.recycle();

        setText(mainTitle);
        setDescription(description);
        setImage(drawable);
        setDescription2(description2);
        showRightArrow(showRightArrow);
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
        // The first description collapses when null or empty, and getDescription keeps returning
        // any earlier text.
        if (TextUtils.isEmpty(description)) {
            this.hint.setVisibility(View.GONE);
        } else {
            this.hint.setVisibility(View.VISIBLE);
            this.hint.setText(description);
        }
    }

    @Override
    public String getDescription2() {
        return this.toString(this.hint2.getText());
    }

    @Override
    public void setDescription2(String description) {
        // The second line is never hidden. Null or empty text just leaves it blank, and
        // getDescription2 then returns "".
        this.hint2.setText(description);
    }

    @Override
    public void setDescriptionColorStyle(int style) {

    }

    @Override
    public Drawable getImage() {
        return this.image.getDrawable();
    }

    @Override
    public void setImage(Drawable drawable) {
        // Null hides the image with GONE; getImage still returns any drawable that was set
        // earlier.
        if (drawable == null) {
            this.image.setVisibility(View.GONE);
        } else {
            this.image.setVisibility(View.VISIBLE);
            this.image.setImageDrawable(drawable);
        }
    }

    /**
     * A no-op: unlike the one-line holder, this holder keeps the image at the size its layout
     * defines.
     */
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

    /**
     * Returns a fixed "", since this holder binds no tag view.
     */
    @Override
    public String getTag() {
        return "";
    }

    public void setTag(String tag) {
    }

    @Override
    public void setTagColor(int colorResId) {
    }

    @Override
    public void setShowMoreStyle(int moreStyle) {

    }
}
