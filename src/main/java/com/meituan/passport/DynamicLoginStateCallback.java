/*
 * StateListener that passes each boolean state change, with its DynamicLoginFragment, to
 * DynamicLoginFragment.access$4500; it differs from DynamicLoginFlagCallback only in the accessor
 * it calls.
 */
package com.meituan.passport;

import com.meituan.passport.listener.StateListener;

final class DynamicLoginStateCallback implements StateListener {
    private final DynamicLoginFragment fragment;

    private DynamicLoginStateCallback(DynamicLoginFragment fragment) {
        this.fragment = fragment;
    }

    public static StateListener create(DynamicLoginFragment fragment) {
        return new DynamicLoginStateCallback(fragment);
    }

    @Override
    public void onStateChanged(boolean b) {
        DynamicLoginFragment.access$4500(fragment, b);
    }
}
