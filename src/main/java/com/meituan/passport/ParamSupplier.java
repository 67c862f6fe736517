/*
 * ParamProvider backed by a DynamicLoginFragment: every getParam call asks
 * DynamicLoginFragment.access$4300 again, so nothing is cached here.
 */
package com.meituan.passport;

import com.meituan.passport.param.ParamProvider;

final class ParamSupplier implements ParamProvider {
    private final DynamicLoginFragment fragment;

    private ParamSupplier(DynamicLoginFragment fragment) {
        this.fragment = fragment;
    }

    public static ParamProvider create(DynamicLoginFragment fragment) {
        return new ParamSupplier(fragment);
    }

    @Override
    public Object getParam() {
        return DynamicLoginFragment.access$4300(fragment);
    }
}
