/*
 * Assigns BaseTabView's four view fields by looking their ids up in a source view, and nulls them
 * on unbind. Each lookup is required, so a layout missing an id fails at binding time.
 */
package com.meituan.banma.base.common.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meituan.banma.base.common.ui.ResIds.ViewIds;

public class BaseTabView_ViewBinding implements Unbinder {
  private BaseTabView target;

  @UiThread
  public BaseTabView_ViewBinding(BaseTabView target, View source) {
    this.target = target;

    // ButterKnife throws IllegalStateException when the id is absent or the view is of another
    // type.
    target.containerView = Utils.findRequiredViewAsType(source, ViewIds.container, "field 'containerView'", LinearLayout.class);
    target.extraView = Utils.findRequiredViewAsType(source, ViewIds.extra, "field 'extraView'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, ViewIds.title, "field 'tvTitle'", TextView.class);
    target.separatorView = Utils.findRequiredView(source, ViewIds.separator, "field 'separatorView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseTabView target = this.target;
    // A second unbind throws; target is cleared first so this binding holds no reference to the
    // tab view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerView = null;
    target.extraView = null;
    target.tvTitle = null;
    target.separatorView = null;
  }
}
