/*
 * Backs a ViewPager with a list of PageItem entries and creates each page's fragment by reflection
 * from its class and args. After notifyDataSetChanged, getItemPosition and the needsRefresh flag
 * decide whether existing fragments are kept or rebuilt.
 */
package com.meituan.banma.starfire.common.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.meituan.banma.starfire.mrn.ui.MePageFragment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private boolean needsRefresh = false;
    /**
     * Starts empty, so getCount is 0 before setItems. setItems keeps the caller's own list, and a
     * null list makes getCount throw.
     */
    private List<PageItem> items = new CopyOnWriteArrayList<>();

    public PagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    /**
     * Setting the flag alone changes nothing; it takes effect on the next notifyDataSetChanged.
     */
    public void setNeedsRefresh(boolean refresh) {
        needsRefresh = refresh;
    }

    public void setItems(List<PageItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        PageItem pageItem = items.get(position);
        // Stamps the index into the item's args before instantiation, so the fragment always
        // receives the index it is being built at.
        pageItem.setPosition(position);
        String fragmentName = pageItem.getFragmentClass().getName();
        Bundle args = pageItem.getArgs();
        return Fragment.instantiate(context, fragmentName, args);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getTitle();
    }

    @Override
    public int getItemPosition(Object object) {
        // While needsRefresh is set, every fragment checked gets POSITION_NONE and is recreated.
        // The flag clears when a MePageFragment is checked, so fragments checked after it in the
        // same pass stay POSITION_UNCHANGED.
        if (needsRefresh) {
            if (object instanceof MePageFragment) {
                needsRefresh = false;
            }
            return POSITION_NONE;
        } else {
            return POSITION_UNCHANGED;
        }
    }
}
