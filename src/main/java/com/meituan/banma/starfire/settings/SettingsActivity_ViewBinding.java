/*
 * Connects SettingsActivity's annotated fields to views found by id in the given root and wires
 * the toolbar confirm button to OnConfirmClick. unbind reverses this so the activity no longer
 * holds the views. Construction needs the layout to exist already, and unbind may run only once.
 */
package com.meituan.banma.starfire.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meituan.banma.starfire.R;

public class SettingsActivity_ViewBinding implements Unbinder {
    private SettingsActivity target;

    private View viewToolbarConfirm;

    @UiThread
    public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails with an exception naming the field if the id is missing or
        // the view has another type.
        target.accountSwitch = Utils.findRequiredViewAsType(source, R.id.account_switch, "field 'accountSwitch'", SwitchCompat.class);
        target.chosenUrl = Utils.findRequiredViewAsType(source, R.id.tv_setting_url_value, "field 'chosenUrl'", TextView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.lv_urls, "field 'listView'", ListView.class);
        view = Utils.findRequiredView(source, R.id.toolbar_confirm, "method 'OnConfirmClick'");
        viewToolbarConfirm = view;
        // The debouncing listener ignores rapid repeat taps, so a double tap does not run confirm
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnConfirmClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingsActivity target = this.target;
        // The target is nulled first, so a second unbind throws IllegalStateException rather than
        // clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.accountSwitch = null;
        target.chosenUrl = null;
        target.listView = null;

        viewToolbarConfirm.setOnClickListener(null);
        viewToolbarConfirm = null;
    }
}
