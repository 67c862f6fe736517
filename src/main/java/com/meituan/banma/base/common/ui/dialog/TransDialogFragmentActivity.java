/*
 * Hosts a BaseDialogFragment named by class in key_fragment_name, builds it with the key_args
 * bundle and shows it with the class name as its tag. It registers itself as the fragment's
 * DismissListener and finishes, without a transition, when the dialog is dismissed. It also
 * finishes when the name is empty, instantiation fails or the type check fails.
 */
package com.meituan.banma.base.common.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.ui.BaseActivity;

public class TransDialogFragmentActivity extends BaseActivity implements BaseDialogFragment.DismissListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            String fragmentName = getIntent().getStringExtra("key_fragment_name");
            if (TextUtils.isEmpty(fragmentName)) {
                finish();
                return;
            }
            // After recreation the fragment manager already holds the dialog under its tag. Only
            // the listener, a plain field, is reattached, and no second copy is shown.
            Fragment restored = getSupportFragmentManager().findFragmentByTag(fragmentName);
            if (restored instanceof BaseDialogFragment) {
                ((BaseDialogFragment) restored).setDismissListener(this);
                return;
            }
            Bundle args = getIntent().getBundleExtra("key_args");
            Fragment fragment = null;
            try {
                // Only InstantiationException is caught; it is logged and leaves fragment null,
                // which the next check turns into finish.
                fragment = Fragment.instantiate(this, fragmentName, args);
            } catch (Fragment.InstantiationException e) {
                Logger.log("TransDialogFragmentActivity", e);
            }
            // A class that is not a BaseDialogFragment is rejected, since only that type can
            // report dismissal back.
            if (fragment == null || !(fragment instanceof BaseDialogFragment)) {
                Logger.log("TransDialogFragmentActivity", "Fragment.instantiate error");
                finish();
            } else {
                BaseDialogFragment dialogFragment = (BaseDialogFragment) fragment;
                dialogFragment.setDismissListener(this);
                dialogFragment.show(getSupportFragmentManager(), fragmentName);
            }
        } else {
            finish();
        }
    }

    @Override
    public void onDismiss() {
        Logger.log("TransDialogFragmentActivity", "onDismiss");
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources remove the exit transition.
        overridePendingTransition(0, 0);
    }
}
