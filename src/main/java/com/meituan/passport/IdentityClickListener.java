/*
 * View.OnClickListener that keeps an IdentityVerificationFragment and, on every click, passes that
 * fragment and the clicked view to IdentityVerificationFragment.access$4900, which does the
 * handling.
 */
package com.meituan.passport;

import android.view.View;

final class IdentityClickListener implements View.OnClickListener {
    private final IdentityVerificationFragment fragment;

    private IdentityClickListener(IdentityVerificationFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(IdentityVerificationFragment fragment) {
        return new IdentityClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        IdentityVerificationFragment.access$4900(fragment, view);
    }
}
