/*
 * Binds the main activity's pager and tab indicator from the inflated layout and clears them on
 * unbind. unbind may run only once, because the cleared target makes a second call throw.
 */
package com.meituan.banma.starfire.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.common.view.PagerIndicatorView;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;
        // Each lookup fails if its id is absent from the layout or the view has another type.
        target.mPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mPager'", ViewPager.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.pager_indicator, "field 'mIndicator'", PagerIndicatorView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // No listeners are bound here, so only the two fields need clearing.
        this.target = null;
        target.mPager = null;
        target.mIndicator = null;
    }
}
