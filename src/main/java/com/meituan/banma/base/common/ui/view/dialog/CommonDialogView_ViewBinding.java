/*
 * Connects a CommonDialogView to its child views. The constructor looks up each required view by
 * id in source, casts it to the field's type and stores it on the target; unbind sets those fields
 * back to null. ButterKnife.bind in CommonDialogView reaches this class through its name, and the
 * annotation asks for it to be built on the UI thread.
 */
package com.meituan.banma.base.common.ui.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.meituan.banma.base.common.ui.ResIds;
import com.meituan.banma.base.common.ui.view.MaxHeightScrollView;

public class CommonDialogView_ViewBinding implements Unbinder {
  private CommonDialogView target;

  @UiThread
  public CommonDialogView_ViewBinding(CommonDialogView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // description string goes into that error.
    target.mIvBg = butterknife.internal.Utils.findRequiredViewAsType(source, ResIds.ViewIds.iv_bg, "", ImageView.class);
    target.mTvTitle = butterknife.internal.Utils.findRequiredViewAsType(source, ResIds.ViewIds.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvContent = butterknife.internal.Utils.findRequiredViewAsType(source, ResIds.ViewIds.tv_content, "field 'mTvContent'", TextView.class);
    target.mTvViceContent = butterknife.internal.Utils.findRequiredViewAsType(source, ResIds.ViewIds.tv_vice_content, "field 'mTvViceContent'", TextView.class);
    target.mCheckBox = butterknife.internal.Utils.findRequiredViewAsType(source, ResIds.ViewIds.check_box, "field 'mCheckBox'", CheckBox.class);
    target.scrollView = butterknife.internal.Utils.findRequiredViewAsType(source, ResIds.ViewIds.scroll_view, "field 'scrollView'", MaxHeightScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is held locally so that the binding can drop its own reference before the view
    // fields are cleared.
    CommonDialogView target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBg = null;
    target.mTvTitle = null;
    target.mTvContent = null;
    target.mTvViceContent = null;
    target.mCheckBox = null;
    target.scrollView = null;
  }
}
