/*
 * Describes one pager page: its title, type code, order, the Fragment class to create and the
 * arguments passed to that fragment.
 */
package com.meituan.banma.starfire.common.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class PageItem {
    private final String title;
    private final Bundle args;
    private final int typeCode;

    private final int order;
    private final Class<? extends Fragment> fragmentClass;

    private int position = -1;

    public PageItem(
            final String title,
            final int typeCode,
            final int order,
            final Class<? extends Fragment> fragmentClass,
            final Bundle args) {
        this.title = title;
        this.fragmentClass = fragmentClass;
        // A null args is replaced by an empty Bundle, so getArgs and setPosition never see null.
        this.args = (args == null) ? new Bundle() : args;
        this.typeCode = typeCode;
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public Bundle getArgs() {
        return args;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public int getOrder() {
        return order;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    /**
     * The position is also written into args under "_position", so the fragment created from these
     * args can read its own index; PagerAdapter calls this just before it instantiates the
     * fragment.
     */
    public void setPosition(int position) {
        this.args.putInt("_position", position);
        this.position = position;
    }
}
