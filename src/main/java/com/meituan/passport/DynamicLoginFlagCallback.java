/*
 * StateListener bound to a DynamicLoginFragment; each state change passes the fragment and the new
 * boolean to DynamicLoginFragment.access$4600, where the handling lives.
 */
package com.meituan.passport;

import com.meituan.passport.listener.StateListener;

final class DynamicLoginFlagCallback implements StateListener {
    private final DynamicLoginFragment fragment;

    private DynamicLoginFlagCallback(DynamicLoginFragment fragment) {
        this.fragment = fragment;
    }

    public static StateListener create(DynamicLoginFragment fragment) {
        return new DynamicLoginFlagCallback(fragment);
    }

    @Override
    public void onStateChanged(boolean b) {
        DynamicLoginFragment.access$4600(fragment, b);
    }
}
