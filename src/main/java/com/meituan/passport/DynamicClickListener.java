/*
 * Click listener that keeps a DynamicLoginFragment and one PassportEditText, and on each click
 * forwards the fragment, that edit text and the clicked view to DynamicLoginFragment.access$4400.
 */
package com.meituan.passport;

import android.view.View;

import com.meituan.passport.view.PassportEditText;

final class DynamicClickListener implements View.OnClickListener {
    private final DynamicLoginFragment fragment;
    private final PassportEditText editText;

    private DynamicClickListener(DynamicLoginFragment fragment, PassportEditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    /**
     * The constructor is private, so this is the only way in; each call makes a new listener.
     */
    public static View.OnClickListener create(DynamicLoginFragment fragment, PassportEditText editText) {
        return new DynamicClickListener(fragment, editText);
    }

    @Override
    public void onClick(View view) {
        DynamicLoginFragment.access$4400(fragment, editText, view);
    }
}
