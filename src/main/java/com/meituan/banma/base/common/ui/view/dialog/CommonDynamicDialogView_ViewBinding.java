/*
 * Connects a CommonDynamicDialogView to its two text views. The constructor finds base_tv_content
 * and base_tv_vice_content in source, casts them to TextView and stores them on the target; unbind
 * clears both fields and drops the target.
 */
package com.meituan.banma.base.common.ui.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.meituan.banma.base.common.ui.ResIds;

public class CommonDynamicDialogView_ViewBinding implements Unbinder {
  private CommonDynamicDialogView target;

  @UiThread
  public CommonDynamicDialogView_ViewBinding(CommonDynamicDialogView target, View source) {
    this.target = target;

    // Throws if the id is missing from source or the view is not a TextView.
    target.mTvContent = butterknife.internal.Utils.findRequiredViewAsType(source, ResIds.ViewIds.base_tv_content, "field 'mTvContent'", TextView.class);
    target.mTvViceContent = butterknife.internal.Utils.findRequiredViewAsType(source, ResIds.ViewIds.base_tv_vice_content, "field 'mTvViceContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonDynamicDialogView target = this.target;
    // Calling unbind a second time throws, because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvContent = null;
    target.mTvViceContent = null;
  }
}
