/*
 * Binds ChooseAccountActivity's three annotated views in the ButterKnife style. The constructor
 * looks each one up by id in the source view and assigns it to the activity's package-private
 * field. unbind nulls those fields and the target, so a second call throws IllegalStateException.
 */
package com.meituan.banma.starfire.sso;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meituan.banma.starfire.R;

public class ChooseAccountActivity_ViewBinding implements Unbinder {
    private ChooseAccountActivity target;

    @UiThread
    public ChooseAccountActivity_ViewBinding(ChooseAccountActivity target, View source) {
        this.target = target;

        target.accountBindingView = Utils.findRequiredViewAsType(source, R.id.account_binding_phone, "field 'accountBindingView'", TextView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.lv_accounts, "field 'listView'", ListView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.choose_account_toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseAccountActivity target = this.target;
        // target is null only after a previous unbind, which is the state this check detects.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.accountBindingView = null;
            target.listView = null;
            target.toolbar = null;
        }
    }
}
