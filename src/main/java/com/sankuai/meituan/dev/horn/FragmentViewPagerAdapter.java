/*
 * Supplies a ViewPager with pages from a fixed, index-aligned list of fragments and a parallel
 * list of titles. A page's fragment, count and tab label all come from the same position in those
 * lists, so both lists must stay the same length and in the same order.
 */
package com.sankuai.meituan.dev.horn;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class FragmentViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;
    FragmentManager fragmentManager;

    public FragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
        this.fragmentManager = fm;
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
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * FragmentPagerAdapter's own destroyItem would detach the fragment, but it is not called here.
     * Only the page view is taken out of the container, so the fragment stays attached to the
     * manager when its page scrolls away.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        /* 只移除视图，不销毁 Fragment */
        container.removeView(fragments.get(position).getView());
    }
}
