/*
 * Builds a horizontal row of equal-width tabs from the string list held in a selector model. Each
 * tab is a text label followed by an up/down icon, and thin vertical divider views can sit between
 * tabs. setData stores the model and rebuilds the children through setTabsData and createTabView,
 * while the divider setters rebuild the row through updateTabs, which then reapplies the stored
 * selection. A click or setSelectedTab records the position, marks only the matching tab view
 * selected through applySelection and notifies the model's item click listener. Tab views read
 * text size, background and text colors from the shared model and write defaults back into it.
 */
package com.meituan.android.common.ui.selector;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.common.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MtTabSelector extends LinearLayout {

    /**
     * Means no tab is selected; applySelection numbers tabs from 0, so this value matches none of
     * them.
     */
    public static final int TAB_INVALID_POSITION = -1;
    private int mSelectedTabPosition = TAB_INVALID_POSITION;
    private MtSelectorModel mTabsData;

    // 特有的分隔线属性
    private boolean mTabSplitVisiable;
    /**
     * Divider height in pixels; a value of zero or less is replaced by 15 when the first divider
     * is created.
     */
    private int mTabSplitHeight;
    private int mTabSplitColor;

    public MtTabSelector(Context context) {
        this(context, null);
    }

    public MtTabSelector(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MtTabSelector(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The four-argument constructor does not chain to this one, so it repeats this orientation
        // and gravity setup.
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MtTabSelector(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setData(@Nullable MtSelectorModel tabsModel) {
        // An incomplete or null model is ignored, leaving the previous model and tab views in
        // place.
        if (tabsModel != null && tabsModel.data != null && tabsModel.data.data != null) {
            mTabsData = tabsModel;
            setTabsData(mTabsData.data.data);
        }
    }

    public MtSelectorModel getData(){
        return mTabsData;
    }

    /**
     * Callers pass either the model's list or a copy of it, so it is never null here; the old
     * children are dropped before the tabs are recreated.
     */
    private void setTabsData(@Nullable final List<String> tabs) {
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            createTabView(tabs.get(i), i);
        }
    }


    /*package*/
    void setTabSplitVisible(boolean tabSplitVisiable) {
        mTabSplitVisiable = tabSplitVisiable;
        updateTabs();
    }

    /*package*/
    boolean getTabSplitVisible() {
        return mTabSplitVisiable;
    }

    /*package*/
    void setTabSplitHeight(int tabSplitHeight) {
        mTabSplitHeight = tabSplitHeight;
        updateTabs();
    }

    /*package*/
    int getTabSplitHeight() {
        return mTabSplitHeight;
    }

    /*package*/
    void setTabSplitColor(int tabSplitColor) {
        mTabSplitColor = tabSplitColor;
        updateTabs();
    }

    /*package*/
    int getTabSplitColor() {
        return mTabSplitColor;
    }

    public void setSelectedTab(int position) {
        // Out-of-range positions return silently and keep the old selection; with 3 tabs,
        // setSelectedTab(3) or setSelectedTab(-1) changes nothing and fires no callback.
        if (position < 0 || mTabsData == null || position >= mTabsData.data.data.size()) {
            return;
        }
        mSelectedTabPosition = position;
        // Every tab gets its selected flag reset, so the previously selected tab is cleared.
        applySelection();
        // The callback fires on every valid call, including reselecting the current tab, always
        // with 0 as its first argument.
        if (mTabsData.onSelectorItemClickListener != null) {
            mTabsData.onSelectorItemClickListener.onItemClick(0,position);
        }
    }

    private void createTabView(@Nullable String tab, int position) {
        if (mTabsData == null || mTabsData.data == null || mTabsData.data.data == null) {
            return;
        }
        final String text = tab;
        MtLayeredSelectorTabView view = new MtLayeredSelectorTabView(getContext());
        view.setContent(tab);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up by label when the click happens; if labels repeat,
                // indexOf returns the position of the first match.
                setSelectedTab(mTabsData.data.data.indexOf(text));
            }
        });
        addView(view, createLayoutParamsForTab(tab));
        // A divider follows every tab except the last, so 3 tabs give 5 children (tab, divider,
        // tab, divider, tab); this is why applySelection counts tab views separately from child
        // indexes.
        if (mTabSplitVisiable && position < mTabsData.data.data.size() - 1) {
            View splitLine = new View(getContext());
            if (mTabSplitHeight <= 0) {
                // Writing 15 back into the field means getTabSplitHeight returns 15 from then on.
                mTabSplitHeight = 15;
            }
            splitLine.setLayoutParams(new LayoutParams(1, mTabSplitHeight));
            try {
                splitLine.setBackgroundColor(mTabSplitColor);
            } catch (Exception e) {

            }
            addView(splitLine);
        }
    }

    private LayoutParams createLayoutParamsForTab(String tag) {
        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // A width of 0 with weight 1 overrides WRAP_CONTENT, so tabs share the width that remains
        // after the 1 px dividers in equal parts.
        lp.width = 0;
        lp.weight = 1;
        return lp;
    }

    private void updateTabs() {
        if (mTabsData == null || mTabsData.data == null || mTabsData.data.data == null) {
            return;
        }
        // Rebuilds from a copy of the model's list, then reapplies the selection because the new
        // tab views start unselected; the click listener is not notified here.
        List<String> lists = new ArrayList<>();
        lists.addAll(mTabsData.data.data);
        removeAllViews();
        setTabsData(lists);
        lists.clear();
        applySelection();
    }

    private void applySelection() {
        // Counts tab views only, skipping dividers; with dividers shown and position 1 selected,
        // the tab at child index 2 is the one marked selected.
        int tab = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MtLayeredSelectorTabView) {
                child.setSelected(tab++ == mSelectedTabPosition);
            }
        }
    }


    /**
     * The inner class reads the outer mTabsData, so every tab shares the same style settings and
     * the defaults written into them.
     */
    private class MtLayeredSelectorTabView extends LinearLayout {

        private TextView mText;
        private ImageView mIcon;

        private MtLayeredSelectorTabView(Context context) {
            super(context);
        }

        @Override
        public void setSelected(boolean selected) {
            // Passing the flag on to the TextView lets its color state list switch colors; the
            // icon is swapped between the up and down drawables.
            super.setSelected(selected);
            if (mText != null) {
                mText.setSelected(selected);
            }
            //TODO 根据相应id来获取Icon信息，此处应有icon的id
            if (selected) {
                mIcon.setBackgroundResource(R.drawable.commonui_layeredselector_tab_icon_up);
            } else {
                mIcon.setBackgroundResource(R.drawable.commonui_layeredselector_tab_icon_down);
            }
        }

        /**
         * Views are created lazily and added only when they are not already children, so calling
         * this again updates the tab rather than duplicating the label or icon.
         */
        void setContent(@Nullable CharSequence text) {
            this.setGravity(Gravity.CENTER);
            if (mTabsData == null) return;
            // Set up the TextView
            if (mText == null) {
                mText = new TextView(getContext());
                mText.setSingleLine(true);
                mText.setEllipsize(TextUtils.TruncateAt.END);
                mText.setId(UUID.randomUUID().hashCode());
                mText.setGravity(Gravity.CENTER);
            }
            mText.setText(text);
            mText.setVisibility(VISIBLE);

            //Set up icon View
            if (mIcon == null) {
                mIcon = new ImageView(getContext());
            }
            //TODO 根据相应id来获取Icon信息，此处应有icon的id
            mIcon.setBackgroundResource(R.drawable.commonui_layeredselector_tab_icon_down);
            mIcon.setScaleType(ImageView.ScaleType.CENTER);
            mIcon.setVisibility(VISIBLE);

            // 设置title的大小和text颜色
            if (mTabsData.itemTextSize <= 0) {
                // The default size is read as pixels, while a model size goes through
                // setTextSize(float), which Android treats as scaled pixels.
                mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.commonui_text_size_h5));
            } else {
                mText.setTextSize(mTabsData.itemTextSize);
            }

            // The default resource id is written into the shared model, so later tabs and any
            // other reader of the model see it.
            if (mTabsData.itemBackgroundResId <= 0) {
                // 使用默认背景
                mTabsData.itemBackgroundResId = R.drawable.commonui_gridselector_item_background;
            }

            // mutate gives each tab its own drawable state instead of one state shared by every
            // tab using the same resource.
            setBackground(ContextCompat.getDrawable(getContext(), mTabsData.itemBackgroundResId).mutate());

            if (mTabsData.itemTextColors == null) {
                // Like the background, this default color list is stored in the model and reused
                // by later tabs.
                mTabsData.itemTextColors = ContextCompat.getColorStateList(getContext(), R.color.commonui_tab_text_selecter_color_default);
            }
            mText.setTextColor(mTabsData.itemTextColors);

            LayoutParams textLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LayoutParams IconLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setOrientation(LinearLayout.HORIZONTAL);
            // Add the TextView

            if (mText != null) {
                if (indexOfChild(mText) < 0) {
                    addView(mText, textLp);
                }
            }

            // Add the icon View
            if (mIcon != null) {
                if (indexOfChild(mIcon) < 0) {
                    // An 8 px left margin separates the icon from the label.
                    IconLp.setMargins(8, 0, 0, 0);
                    addView(mIcon, IconLp);
                }
            }
        }
    }
}
