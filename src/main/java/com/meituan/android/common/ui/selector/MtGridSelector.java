/*
 * Shows an optional single-line title above a GridView of string options and lets the user pick
 * one option at a time. The constructors read the title size, title color and column count from
 * XML attributes before init() builds the grid, so those values are fixed once the view is
 * constructed. setData() rebuilds the children from an MtSelectorModel, attaches an adapter that
 * is created on first use and stored back on the model, and passes item taps to the model's
 * listener. Item cells read their styling from the same model and write default values back into
 * it the first time they are drawn.
 */
package com.meituan.android.common.ui.selector;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.common.ui.R;

public class MtGridSelector extends LinearLayout {
    /**
     * Model last accepted by setData(). Item cells read their styling from this field, and they
     * draw nothing while it is null.
     */
    private MtSelectorModel mData = null;
    private Context mContext = null;
    private GridView mGridView = null;

    private float mTitleTextSize;
    private int mTitleTextColor;
    private TextView mTitle;
    private int mGridColumnCount;

    public MtGridSelector(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Attributes are read before init() because init() uses the column count they supply. The
        // TypedArray is recycled right after it is read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MtGridSelector, defStyleAttr, 0);
        initTypedArray(typedArray);
        typedArray.recycle();
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MtGridSelector(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MtGridSelector, defStyleAttr, defStyleRes);
        initTypedArray(typedArray);
        typedArray.recycle();
        init();
    }

    public MtGridSelector(Context context) {
        this(context, null);
    }

    public MtGridSelector(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * When an attribute is absent, the title size falls back to the commonui_text_size_h5
     * dimension in pixels, and the title color falls back to commonui_title_color.
     */
    private void initTypedArray(TypedArray typedArray) {
        mTitleTextSize = typedArray.getDimensionPixelSize(R.styleable.MtGridSelector_title_textSize, getResources().getDimensionPixelSize(R.dimen.commonui_text_size_h5));
        mTitleTextColor = typedArray.getColor(R.styleable.MtGridSelector_title_color, ContextCompat.getColor(getContext(), R.color.commonui_title_color));
        mGridColumnCount = typedArray.getColor(R.styleable.MtGridSelector_column_count, 4);
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        mGridView = new GridView(mContext);
        mGridView.setNumColumns(mGridColumnCount);
        mGridView.setHorizontalSpacing(10);
        mGridView.setVerticalSpacing(10);
        // Single choice mode lets the grid hold at most one checked position at a time.
        mGridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
    }

    /**
     * A null model, or a model whose data is null, leaves the current children and stored model
     * untouched. Otherwise the title and grid are removed and re-added, so calling this again with
     * an empty title drops the title.
     */
    public void setData(@Nullable MtSelectorModel data) {
        if (data == null || data.data == null) {
            return;
        }
        this.mData = data;
        this.removeAllViews();
        if (!TextUtils.isEmpty(mData.data.title)) {
            // The title TextView is created once and reused across later setData() calls.
            if (mTitle == null) {
                mTitle = new TextView(getContext());
                mTitle.setSingleLine(true);
                mTitle.setEllipsize(TextUtils.TruncateAt.END);
                mTitle.setGravity(Gravity.CENTER);
            }
            mTitle.setText(mData.data.title);
            // A non-positive size leaves the TextView's default text size in place.
            if (mTitleTextSize > 0) {
                // mTitleTextSize is already in pixels
                mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleTextSize);
            }
            try {
                mTitle.setTextColor(mTitleTextColor);
            } catch (Exception ex) {
                // ignored
            }
            if (this.indexOfChild(mTitle) < 0) {
                this.addView(mTitle);
            }
        }
        // The adapter is kept on the model, so passing the same model again reuses its adapter
        // instead of creating a new one.
        if (mData.adapter == null) {
            mData.adapter = new GridViewAdapter();
        }
        mData.adapter.setData(mData);
        mGridView.setAdapter(mData.adapter);
        mData.adapter.notifyDataSetChanged();
        if (this.indexOfChild(mGridView) < 0) {
            // The grid fills the space left below the title.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.addView(mGridView, layoutParams);
        }
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Touch-mode focus and setSelection() make the tapped cell the grid's selection
                // before the listener is told.
                mGridView.requestFocusFromTouch();
                mGridView.setSelection(position);

                // The grid always reports layer 0, because it has only one level. The second
                // argument is the tapped position in the string list.
                if (mData.onSelectorItemClickListener != null) {
                    mData.onSelectorItemClickListener.onItemClick(0, position);
                }
            }
        });
    }

    public MtSelectorModel getData() {
        return mData;
    }

    /**
     * Adapter over the model's string list, mData.data.data. Each accessor checks every link of
     * that chain for null, so a missing list reads as zero items.
     */
    private class GridViewAdapter extends MtSelectorBaseAdapter {
        MtSelectorModel mData;

        GridViewAdapter() {
        }

        @Override
        void setData(MtSelectorModel data) {
            mData = data;
        }

        @Override
        public int getCount() {
            return (mData != null && mData.data != null && mData.data.data != null) ?
                    mData.data.data.size() : 0;
        }

        /**
         * Out-of-range positions return null instead of throwing, and getItemId returns 0 for
         * them.
         */
        @Override
        public String getItem(int position) {
            return (mData != null && mData.data != null && mData.data.data != null) ?
                    ((position >= 0 && position < mData.data.data.size()) ?
                            mData.data.data.get(position) : null) : null;
        }

        @Override
        public long getItemId(int position) {
            return (mData != null && mData.data != null && mData.data.data != null) ?
                    ((position >= 0 && position < mData.data.data.size()) ?
                            position : 0) : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItem(position) == null) {
                return null;
            }
            // A recycled cell is reused and only has its text and style rebound. Only a null
            // convertView creates a new ItemView.
            if (convertView == null) {
                convertView = new ItemView(mContext);
            }
            ((ItemView) convertView).setContent(getItem(position));
            return convertView;
        }
    }

    /**
     * Grid cell holding one centered, single-line TextView. It takes its style from the enclosing
     * selector's mData, not from a copy of its own.
     */
    private class ItemView extends LinearLayout {
        private TextView mText;

        private ItemView(Context context) {
            super(context);
            this.setOrientation(LinearLayout.HORIZONTAL);
            this.setGravity(Gravity.CENTER);
        }

        /**
         * Passes the selected state down to the text so its color state list can follow it.
         */
        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            if (mText != null) {
                mText.setSelected(selected);
            }
        }

        void setContent(@Nullable CharSequence text) {
            // Returns without drawing when either the text or the selector's model is missing.
            if (text == null || mData == null) {
                return;
            }
            if (mText == null) {
                mText = new TextView(getContext());
                mText.setSingleLine(true);
                mText.setEllipsize(TextUtils.TruncateAt.END);
                mText.setGravity(Gravity.CENTER);
            }
            mText.setText(text);
            // A positive itemTextSize goes through the one-argument setTextSize, which takes
            // scaled pixels. The fallback dimension is applied in raw pixels.
            if (mData.itemTextSize <= 0) {
                mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.commonui_text_size_h5));
            } else {
                mText.setTextSize(mData.itemTextSize);
            }

            // Defaults are written back into the shared model, so later cells and later calls
            // reuse the resolved background, colors and height instead of looking them up again.
            if (mData.itemBackgroundResId <= 0) {
                mData.itemBackgroundResId = R.drawable.commonui_gridselector_item_background;
            }
            setBackground(ContextCompat.getDrawable(
                    getContext(), mData.itemBackgroundResId).mutate());

            if (mData.itemTextColors == null) {
                mData.itemTextColors = ContextCompat.getColorStateList(
                        getContext(), R.color.commonui_tab_text_selecter_color_default);
            }
            mText.setTextColor(mData.itemTextColors);

            if (mData.itemHeight <= 0) {
                mData.itemHeight = getResources().getDimension(R.dimen.commonui_listselector_item_height);
            }

            // Cell height is itemHeight cast to int, so 44.5 becomes 44. Existing AbsListView
            // params are updated in place on a recycled cell.
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mData.itemHeight);
            } else {
                layoutParams.height = (int) mData.itemHeight;
            }
            setLayoutParams(layoutParams);

            // The text is added only on the first setContent() call for this cell. Rebinding just
            // updates it.
            if (indexOfChild(mText) < 0) {
                addView(mText);
            }
        }
    }
}
