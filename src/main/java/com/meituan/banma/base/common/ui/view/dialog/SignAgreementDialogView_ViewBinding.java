/*
 * Connects a SignAgreementDialogView to its four child views. The constructor looks up iv_bg,
 * tv_title, tv_content and tv_vice_content in source, casts each one and stores it on the target;
 * unbind nulls the four fields and drops the target.
 */
package com.meituan.banma.base.common.ui.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.meituan.banma.base.common.ui.ResIds;

public class SignAgreementDialogView_ViewBinding implements Unbinder {
  private SignAgreementDialogView target;

  @UiThread
  public SignAgreementDialogView_ViewBinding(SignAgreementDialogView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type.
    target.mIvBg = butterknife.internal.Utils.findRequiredViewAsType(source, ResIds.ViewIds.iv_bg, "", ImageView.class);
    target.mTvTitle = butterknife.internal.Utils.findRequiredViewAsType(source, ResIds.ViewIds.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvContent = butterknife.internal.Utils.findRequiredViewAsType(source, ResIds.ViewIds.tv_content, "field 'mTvContent'", TextView.class);
    target.mTvViceContent = butterknife.internal.Utils.findRequiredViewAsType(source, ResIds.ViewIds.tv_vice_content, "field 'mTvViceContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignAgreementDialogView target = this.target;
    // A second unbind throws, because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBg = null;
    target.mTvTitle = null;
    target.mTvContent = null;
    target.mTvViceContent = null;
  }
}
