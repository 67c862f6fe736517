/*
 * Shows several ListViews side by side, one column per non-null MtSelectorModel, each listing that
 * model's strings with single choice. Each model gets an adapter that is created on first use and
 * stored back on it. Taps are reported to the model's listener with the column's index in the
 * input list and the tapped row. Row views take their styling from their model and fill in missing
 * values with defaults that are written back into it.
 */
package com.meituan.android.common.ui.selector;

import android.annotation.TargetApi;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meituan.android.common.ui.R;

import java.util.List;
import java.util.UUID;

public class MtListSelector extends LinearLayout {
    private Context mContext;
    private List<MtSelectorModel> mData;

    public MtListSelector(Context context) {
        this(context, null);
    }

    public MtListSelector(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MtListSelector(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MtListSelector(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    private void init() {
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Null or empty input is ignored and keeps the existing columns. Otherwise every column is
     * rebuilt from scratch.
     */
    public void setData(@Nullable List<MtSelectorModel> data) {
        if (data == null || (data != null && data.size() <= 0)) {
            return;
        }
        this.mData = data;
        this.removeAllViews();

        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i) != null) {
                MtSelectorModel selectorModel = mData.get(i);
                ListView listView = new ListView(mContext);

                // An adapter already stored on the model is reused and rebound to it.
                if (selectorModel.adapter == null) {
                    selectorModel.adapter = new ListViewAdapter();
                }
                selectorModel.adapter.setData(selectorModel);
                listView.setAdapter(selectorModel.adapter);

                // Weight 1 on each column splits the width evenly, so three columns get a third
                // each.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.weight = 1;
                addView(listView, lp);

                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // The layer is the index in the input list, counting null entries. For [A, null,
                // B], taps in B's column report layer 2.
                final int layered = i;
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Touch-mode focus and setSelection() make the tapped row the list's
                        // selection before the listener is told.
                        listView.requestFocusFromTouch();
                        listView.setSelection(position);
                        if (selectorModel.onSelectorItemClickListener != null) {
                            selectorModel.onSelectorItemClickListener.onItemClick(layered, position);
                        }
                    }
                });
            }
        }
    }

    public List<MtSelectorModel> getData() {
        return mData;
    }

    /**
     * Adapter over one model's string list. Each accessor checks the chain mData, data and
     * data.data for null and treats a missing list as empty.
     */
    private class ListViewAdapter extends MtSelectorBaseAdapter {
        private MtSelectorModel mData = null;

        ListViewAdapter() {
        }

        @Override
        void setData(@Nullable MtSelectorModel data) {
            mData = data;
        }

        @Override
        public int getCount() {
            return (mData != null && mData.data != null && mData.data.data != null) ?
                    mData.data.data.size() : 0;
        }

        @Override
        public String getItem(int position) {
            // Out-of-range positions yield null, and getItemId gives 0 for them.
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
            if (mData == null || getItem(position) == null) {
                return null;
            }
            // A recycled row is restyled from the current model on every bind.
            View view = convertView;
            if (view == null) {
                view = new ItemView(mContext);
            }
            ((ItemView) view).setContent(mData, getItem(position));
            return view;
        }
    }

    /**
     * Row with an optional icon followed by a single-line label. It keeps the model it was last
     * bound to.
     */
    private class ItemView extends LinearLayout {
        private ImageView mIcon;
        private TextView mText;

        private MtSelectorModel mData;

        private ItemView(Context context) {
            super(context);
            this.setOrientation(LinearLayout.HORIZONTAL);
            this.setGravity(Gravity.CENTER);
        }

        /**
         * Passes the selected state to the label and the icon so their state-based colors and
         * drawables follow the row.
         */
        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            if (mText != null) {
                mText.setSelected(selected);
            }
            if (mIcon != null) {
                mIcon.setSelected(selected);
            }
        }

        void setContent(@Nullable MtSelectorModel data, @Nullable CharSequence text) {
            if (data == null || text == null) {
                return;
            }
            mData = data;

            // The icon is created once, and indexOfChild keeps it from being added twice when a
            // row is rebound.
            if (data.iconVisiable) {
                if (mIcon == null) {
                    mIcon = new ImageView(getContext());
                }
                mIcon.setScaleType(ImageView.ScaleType.CENTER);
                mIcon.setBackgroundResource(R.drawable.commonui_listselector_item_icon);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (indexOfChild(mIcon) < 0) {
                    iconParams.setMargins(0, 0, 0, 0);
                    addView(mIcon, iconParams);
                }
            }

            if (mText == null) {
                mText = new TextView(getContext());
                mText.setSingleLine(true);
                mText.setEllipsize(TextUtils.TruncateAt.END);
                mText.setId(UUID.randomUUID().hashCode());
                mText.setGravity(Gravity.CENTER);
            }
            mText.setText(text);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The label is added after the icon, so when both exist the icon sits to its left.
            if (indexOfChild(mText) < 0) {
                addView(mText, textParams);
            }
            // A positive itemTextSize is in scaled pixels through the one-argument setTextSize.
            // The fallback dimension is in raw pixels.
            if (mData.itemTextSize <= 0) {
                mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.commonui_text_size_h5));
            } else {
                mText.setTextSize(mData.itemTextSize);
            }

            // Defaults written here stay in the model, so every row of this column looks them up
            // once and then reuses them.
            if (mData.itemBackgroundResId <= 0) {
                mData.itemBackgroundResId = R.drawable.commonui_listselector_item_layered1_background;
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

            // Row height is itemHeight cast to int, so 48.7 becomes 48. Existing AbsListView
            // params are changed in place.
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mData.itemHeight);
            } else {
                layoutParams.height = (int) mData.itemHeight;
            }
            setLayoutParams(layoutParams);
        }

    }
}
