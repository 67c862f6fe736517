/*
 * Looks up the viewer's pager and dot indicator in the inflated layout and assigns them to the
 * activity's fields, and clears those fields again on unbind.
 */
package com.meituan.banma.starfire.knb.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.common.view.ViewPagerDotIndicator;

public class ImageViewerActivity_ViewBinding implements Unbinder {
  private ImageViewerActivity target;

  public ImageViewerActivity_ViewBinding(ImageViewerActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing or the view is of another type.
    target.imageBrowser = Utils.findRequiredViewAsType(source, R.id.vpImageBrowser, "field 'imageBrowser'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", ViewPagerDotIndicator.class);
  }

  @Override
  public void unbind() {
    ImageViewerActivity target = this.target;
    // A second unbind throws, because the target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageBrowser = null;
    target.indicator = null;
  }
}
