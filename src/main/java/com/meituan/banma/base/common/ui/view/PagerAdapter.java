/*
 * A fragment pager adapter driven by a list of MetricsStorage items. The page count, each page
 * title and each page's fragment all come from the item at that position. A fragment is created
 * from the item's fragment class name and arguments. The base class saves and restores fragment
 * state as pages leave and return.
 */
package com.meituan.banma.base.common.ui.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class PagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private List<MetricsStorage> items;

    protected PagerAdapter() {
        super(null);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int i) {
        MetricsStorage item = items.get(i);
        // The item's index is refreshed on every fragment creation, so it matches the page
        // position at that moment.
        item.setIndex(i);
        // Fragment.instantiate creates the fragment by reflection through its public no-argument
        // constructor and attaches the item's arguments.
        return Fragment.instantiate(context, item.getFragmentClass().getName(), item.getArguments());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getTitle();
    }
}
