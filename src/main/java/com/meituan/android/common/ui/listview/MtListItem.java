/*
 * A horizontal row whose inner layout and content are managed by a holder picked from an integer
 * style code. The style comes either from an enum passed in code or from the itemStyle XML
 * attribute. Text, hint, image, arrow, tag and colour setters forward to that holder and do
 * nothing when it is absent. An optional extension can add its own view and intercept clicks
 * before the public listener. Static helpers convert between the Style enum and the integer codes,
 * which also serve as adapter view types.
 */
package com.meituan.android.common.ui.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.meituan.android.common.ui.R;
import com.meituan.android.common.ui.listview.extension.BaseMtListItemExtension;
import com.meituan.android.common.ui.listview.holder.BaseMtListItemHolder;
import com.meituan.android.common.ui.utils.UIUtil;

public class MtListItem extends LinearLayout {
    public static final int SHOWMORE_STYLE_CENTER = 0;
    public static final int SHOWMORE_STYLE_SIDE = 1;
    public static final int HINT_COLOR_STYLE_GARY = 0;
    public static final int HINT_COLOR_STYLE_RED = 1;
    public static final int HINT_COLOR_STYLE_BLACK = 2;
    /**
     * Bounds in dp that setImageSize clamps to.
     */
    public static final int IMAGE_SIZE_SMALL = 14;
    public static final int IMAGE_SIZE_NORMAL = 22;
    /**
     * Integer style codes; 5 and 6 are unassigned and map back to ONELINE.
     */
    public static final int STYLE_ONELINE = 0;
    public static final int STYLE_TWOLINE = 1;
    public static final int STYLE_THREELINE = 2;
    public static final int STYLE_ADDRESS = 3;
    public static final int STYLE_QUESTION = 4;
    public static final int STYLE_SHOWMORE = 7;
    private int style;
    private BaseMtListItemHolder holder;
    private BaseMtListItemExtension extension;
    /**
     * Internal click dispatcher: an extension can stop the public listener by returning false, and
     * with no extension the public listener runs whenever it is set.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        public void onClick(View v) {
            boolean result = true;
            if (MtListItem.this.extension != null) {
                result = MtListItem.this.extension.onClick(v);
            }

            if (result && MtListItem.this.publicOnClickListener != null) {
                MtListItem.this.publicOnClickListener.onClick(v);
            }

        }
    };
    private OnClickListener publicOnClickListener;

    public MtListItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MtListItem(Context context, Style style) {
        super(context);
        this.style = getStyle(style);
        this.initView(context);
    }

    public MtListItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the style first because initView selects the holder from it; the holder then reads
        // its own attributes from the same set, a step the Style constructor does not take.
        this.initAttribute(context, attrs);
        this.initView(context);
        this.holder.initAttribute(context, attrs);
    }

    public void addExtension(BaseMtListItemExtension extension) {
        // The holder decides whether this extension is accepted; a rejected one is ignored.
        if (this.holder.allowExtension(extension)) {
            this.extension = extension;
            extension.addExtensionView(this);
        }

    }

    public void removeExtension() {
        if (this.extension != null) {
            // Lets the extension take its view back out of this row before the reference is
            // dropped.
            this.extension.removeExtensionView(this);
            this.extension = null;
        }

    }

    private void initAttribute(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MtListItem);
        // Defaults to code 0, ONELINE, when the attribute is absent.
        this.style = ta.getInteger(R.styleable.MtListItem_itemStyle, 0);
        ta.recycle();
    }

    private void initView(Context context) {
        // Horizontal padding of 12 dp converted to pixels, with no vertical padding.
        int paddingHor = UIUtil.dip2px(context, 12);
        this.holder = BaseMtListItemHolder.getHolderByStyle(this.style);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setPadding(paddingHor, 0, paddingHor, 0);
        // The holder inflates its layout against this row and binds its child views before the
        // result is added.
        View view = this.holder.inflate(context, this);
        this.holder.bindView(view);
        this.addView(view);
    }

    public Style getStyle() {
        return getStyle(this.style);
    }

    /**
     * Converts the enum to its integer code; unmatched values fall back to STYLE_ONELINE.
     */
    public static int getStyle(Style style) {
        switch(style) {
            case ONELINE:
                return STYLE_ONELINE;
            case TWOLINE:
                return STYLE_TWOLINE;
            case THREELINE:
                return STYLE_THREELINE;
            case ADDRESS:
                return STYLE_ADDRESS;
            case QUESTION:
                return STYLE_QUESTION;
            case SHOWMORE:
                return STYLE_SHOWMORE;
            default:
                return STYLE_ONELINE;
        }
    }

    /**
     * Reverse mapping, in which codes 5, 6 and any unknown value become ONELINE, so
     * getStyle(getStyle(6)) returns 0 rather than 6.
     */
    public static Style getStyle(int style) {
        switch(style) {
            case STYLE_ONELINE:
                return Style.ONELINE;
            case STYLE_TWOLINE:
                return Style.TWOLINE;
            case STYLE_THREELINE:
                return Style.THREELINE;
            case STYLE_ADDRESS:
                return Style.ADDRESS;
            case STYLE_QUESTION:
                return Style.QUESTION;
            case 5:
            default:
                return Style.ONELINE;
            case STYLE_SHOWMORE:
                return Style.SHOWMORE;
        }
    }

    public String getText() {
        return this.holder != null ? this.holder.getText() : null;
    }

    public void setText(String text) {
        if (this.holder != null) {
            this.holder.setText(text);
        }

    }

    public String getHint() {
        return this.holder != null ? this.holder.getDescription() : null;
    }

    public void setHint(String hint) {
        if (this.holder != null) {
            this.holder.setDescription(hint);
        }

    }

    public Drawable getImage() {
        return this.holder != null ? this.holder.getImage() : null;
    }

    public void setImage(Drawable drawable) {
        if (this.holder != null) {
            this.holder.setImage(drawable);
        }

    }

    public boolean isShowRightArrow() {
        return this.holder != null ? this.holder.isShowRightArrow() : false;
    }

    public void showRightArrow(boolean show) {
        if (this.holder != null) {
            this.holder.showRightArrow(show);
        }

    }

    public void setImageSize(int sizeDp) {
        // Clamps to the range 14 to 22 dp before converting to pixels, so 30 becomes 22 and 10
        // becomes 14.
        sizeDp = Math.min(Math.max(sizeDp, IMAGE_SIZE_SMALL), IMAGE_SIZE_NORMAL);
        if (this.holder != null) {
            this.holder.setImageSize(UIUtil.dip2px(this.getContext(), sizeDp));
        }

    }

    public void setHintColorStyle(int style) {
        if (this.holder != null) {
            this.holder.setDescriptionColorStyle(style);
        }

    }

    public void setTextColor(int color) {
        if (this.holder != null) {
            this.holder.setTextColor(color);
        }

    }

    public void setShowMoreStyle(int style) {
        if (this.holder != null) {
            this.holder.setShowMoreStyle(style);
        }

    }

    /**
     * Overloads View.setTag(Object): a String goes to the holder, while any other object goes to
     * the View's own tag.
     */
    public void setTag(String tag) {
        if (this.holder != null) {
            this.holder.setTag(tag);
        }

    }

    /**
     * Overrides View.getTag, so it returns the holder's tag and not an object stored through
     * setTag(Object).
     */
    public String getTag() {
        return this.holder != null ? this.holder.getTag() : null;
    }

    public void setTagColor(int color) {
        if (this.holder != null) {
            this.holder.setTagColor(color);
        }

    }

    /**
     * Only records the listener. Clicks reach it only after the no-argument setOnClickListener()
     * has registered the internal dispatcher with the View.
     */
    public void setOnClickListener(@Nullable OnClickListener onClickListener) {
        this.publicOnClickListener = onClickListener;
    }

    public void setOnClickListener() {
        super.setOnClickListener(this.onClickListener);
    }

    /**
     * Enum counterpart of the STYLE_ codes; its declaration order does not match the codes, since
     * SHOWMORE maps to 7.
     */
    public static enum Style {
        ONELINE,
        TWOLINE,
        THREELINE,
        ADDRESS,
        QUESTION,
        SHOWMORE;

        private Style() {
        }
    }
}
