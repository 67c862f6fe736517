/*
 * Binds the activity's single view field to the view with id auth_content and clears it on unbind.
 */
package com.meituan.banma.starfire.sso;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meituan.banma.starfire.R;

public class AuthorizationActivity_ViewBinding implements Unbinder {
  private AuthorizationActivity target;

  @UiThread
  public AuthorizationActivity_ViewBinding(AuthorizationActivity target, View source) {
    this.target = target;

    // Fails with a message naming the field if the layout lacks this id.
    target.mAuthContent = Utils.findRequiredView(source, R.id.auth_content, "field 'mAuthContent'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthorizationActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAuthContent = null;
  }
}
