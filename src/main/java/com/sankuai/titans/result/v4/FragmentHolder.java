/*
 * Keeps one headless fragment per holder subclass in the given activity. The fragment is found by
 * a tag equal to the subclass name, and is created and attached on first use so requests can be
 * routed through it.
 */
package com.sankuai.titans.result.v4;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * 说明：提供Fragment管理功能。
 */
public abstract class FragmentHolder<T extends Fragment> {

    protected FragmentActivity activity;

    /** Fragment TAG */
    private final String tag = getClass().getName();

    public FragmentHolder(FragmentActivity activity) {
        this.activity = activity;
    }

    /** 构造Fragment */
    protected abstract T createFragment();

    /** 必须在主线程进行 */
    protected T getFragment() {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = createFragment();
            FragmentManager manager = activity.getSupportFragmentManager();
            // Executing pending transactions attaches the fragment at once, so a later lookup by
            // tag finds it rather than creating a duplicate.
            manager.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        return (T)fragment;
    }
}
