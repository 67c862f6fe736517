/*
 * Shows quick-phrase categories as a vertical, scrollable column of tab views and tracks which one
 * is selected. setCategories rebuilds the column with one tab per category in list order. Each
 * tab's click reports its index to the listener and then restyles all tabs through setCurrentItem.
 * That method styles every tab by its distance from the selected one, so only the selected tab and
 * its neighbors get rounded corners. Rebuilding does not select a tab; callers set the selection
 * separately.
 */
package com.meituan.banma.im_bz.chat.base.sendpanel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.im_bz.chat.base.bean.QuickPhraseCategoryBean;

import java.util.List;

public class ImBzQuickPhraseTabLayout extends ScrollView {

    protected LinearLayout tabContainer;
    private TabClickListener tabClickListener;
    private View extraSpace;
    /**
     * Stays -1 until setCurrentItem runs; setCategories neither resets nor reapplies it.
     */
    private int selectedIndex = -1;

    public ImBzQuickPhraseTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ImBzQuickPhraseTabLayout(Context context) {
        this(context, null);
    }

    private void initView() {
        // ViewGroups skip their own drawing by default; this turns it back on.
        setWillNotDraw(false);
        setVerticalScrollBarEnabled(false);
        setBackgroundColor(getResources().getColor(ImBzResources.ColorIds.imbz_F4F5F7));

        LayoutInflater.from(getContext()).inflate(ImBzResources.Layout.imbz_send_panel_quick_phrase_pager_indicator, this, true);
        tabContainer = (LinearLayout) findViewById(ImBzResources.Id.imbz_send_panel_quick_phrase_tab_container);
        extraSpace = findViewById(ImBzResources.Id.imbz_send_panel_quick_phrase_extra_space);
    }

    /**
     * Old tabs are removed first, so repeated calls replace rather than append; an empty list
     * leaves the column empty.
     */
    public void setCategories(@NonNull List<QuickPhraseCategoryBean> list) {
        tabContainer.removeAllViews();
        int len = list.size();
        if (len < 1) return;
        for (int index = 0; index < len; index++) {
            addTab(list.get(index).messageCategoryName);
        }
    }


    private void addTab(String tabTitle) {
        // Read before the add, so the index equals the category's position in the list, e.g. the
        // third category gets 2.
        final int index = tabContainer.getChildCount();
        ImBzQuickPhraseTabView tabView = new ImBzQuickPhraseTabView(getContext());
        tabView.setTitle(tabTitle);
        tabView.setOnClickListener(v -> {
            onTabClicked(index, v);
        });
        tabContainer.addView(tabView);
    }

    private void onTabClicked(int index, View view) {
        if (tabClickListener != null) {
            tabClickListener.onTabSelected(index);
        }
        setCurrentItem(index);
    }

    public void setCurrentItem(int position) {
        int count = tabContainer.getChildCount();
        this.selectedIndex = position;
        // Example with four tabs and position 2: tab 0 no radius, tab 1 unselected bottom, tab 2
        // selected, tab 3 unselected top; with position 0, tab 0 takes the bottom-rounded selected
        // style.
        for (int index = 0; index < count; index++) {
            // The cast relies on every child having come from addTab.
            ImBzQuickPhraseTabView tabView = (ImBzQuickPhraseTabView) tabContainer.getChildAt(index);
            if (index == position && index == 0) {
                tabView.setSelectedStatus(ImBzQuickPhraseTabView.STATUS_SELECTED_BOTTOM);
            } else if (index == position) {
                tabView.setSelectedStatus(ImBzQuickPhraseTabView.STATUS_SELECTED);
            } else if (index == position - 1) {
                tabView.setSelectedStatus(ImBzQuickPhraseTabView.STATUS_UNSELECTED_BOTTOM);
            } else if (index == position + 1) {
                tabView.setSelectedStatus(ImBzQuickPhraseTabView.STATUS_UNSELECTED_TOP);
            } else {
                tabView.setSelectedStatus(ImBzQuickPhraseTabView.STATUS_UNSELECTED_NO_RADIUS);
            }
        }
        // The spacer acts as the neighbor below a selected last tab and takes the top-rounded
        // unselected background; otherwise it is a plain fill.
        if (position == count - 1) {
            extraSpace.setBackground(getResources().getDrawable(ImBzResources.Drawable.bg_imbz_quick_phrase_unselected_top_radius));
        } else {
            extraSpace.setBackgroundColor(getResources().getColor(ImBzResources.ColorIds.imbz_F4F5F7));
        }
    }

    public void setTabClickListener(TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public int getSelectedTabIndex(){
        return selectedIndex;
    }

    public interface TabClickListener {
        void onTabSelected(int index);
    }
}
