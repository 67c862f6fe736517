/*
 * Pager adapter that serves fragments straight from a list the caller owns, so later edits to that
 * list show up after notifyDataSetChanged.
 */
package com.meituan.msc.dev.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TestViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public TestViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the fragment's hash, so a fragment swapped into a slot gets a new id and
        // is built as a new page instead of the old one being reattached.
        return fragments.get(position).hashCode();
    }

    /**
     * POSITION_NONE makes the pager rebuild every page on each data change.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only positions 0 to 2 have titles, and any later position gets null.
        if (position == 0) {
            return "Native";
        } else if (position == 1) {
            return "Widget1";
        } else if (position == 2) {
            return "Widget2";
        }
        return null;
    }
}
