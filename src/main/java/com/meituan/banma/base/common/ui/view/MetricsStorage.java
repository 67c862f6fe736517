/*
 * Holds one page's title, the Fragment class to create and the arguments for it, plus an index
 * that setIndex records.
 */
package com.meituan.banma.base.common.ui.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * One page of a PagerAdapter: its title, the fragment class shown and that fragment's arguments.
 */
public class MetricsStorage {
    private final String title;
    private final Class<? extends Fragment> fragmentClass;
    private final Bundle arguments;
    /**
     * Starts at 0 and changes only through setIndex.
     */
    private int index;

    /**
     * Keeps the given references as they are, null included; the Bundle is shared, not copied, so
     * later changes to it show in getArguments.
     */
    public MetricsStorage(String title, Class<? extends Fragment> fragmentClass, Bundle arguments) {
        this.title = title;
        this.fragmentClass = fragmentClass;
        this.arguments = arguments;
    }

    public String getTitle() {
        return title;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
