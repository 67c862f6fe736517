/*
 * Binds BannerView's view fields to child views of a source view and later releases them. The
 * constructor finds each field's view by its id from ResIds.ViewIds, checks its type and assigns
 * it directly into the target's package-visible fields. unbind nulls the same eight fields and
 * drops the target, and it can run only once per binding.
 */
package com.meituan.banma.base.common.ui.view.banner;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meituan.banma.base.common.ui.ResIds;

public class BannerView_ViewBinding implements Unbinder {
    private BannerView target;

    @UiThread
    public BannerView_ViewBinding(BannerView target, View source) {
        this.target = target;
        // Every lookup is required: Butter Knife throws an exception naming the field if the id is
        // absent from source, so a layout missing any of these views cannot be bound.
        target.viewPager = Utils.findRequiredViewAsType(source, ResIds.ViewIds.bannerViewPager, "field 'viewPager'", BannerViewPager.class);
        target.bannerTitle = Utils.findRequiredViewAsType(source, ResIds.ViewIds.bannerTitle, "field 'bannerTitle'", TextView.class);
        target.numIndicator = Utils.findRequiredViewAsType(source, ResIds.ViewIds.numIndicator, "field 'numIndicator'", TextView.class);
        target.numIndicatorInside = Utils.findRequiredViewAsType(source, ResIds.ViewIds.numIndicatorInside, "field 'numIndicatorInside'", TextView.class);
        target.titleView = Utils.findRequiredViewAsType(source, ResIds.ViewIds.titleView, "field 'titleView'", LinearLayout.class);
        target.indicator = Utils.findRequiredViewAsType(source, ResIds.ViewIds.circleIndicator, "field 'indicator'", LinearLayout.class);
        target.indicatorInside = Utils.findRequiredViewAsType(source, ResIds.ViewIds.indicatorInside, "field 'indicatorInside'", LinearLayout.class);
        target.bannerDefaultImage = Utils.findRequiredViewAsType(source, ResIds.ViewIds.bannerDefaultImage, "field 'bannerDefaultImage'", ImageView.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        BannerView target = this.target;
        // The target reference also serves as the state flag. It is cleared first, so a second
        // unbind call falls through to the exception below.
        if (target != null) {
            this.target = null;
            target.viewPager = null;
            target.bannerTitle = null;
            target.numIndicator = null;
            target.numIndicatorInside = null;
            target.titleView = null;
            target.indicator = null;
            target.indicatorInside = null;
            target.bannerDefaultImage = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
