/*
 * Handles the negative button of VoicePrintSubFragment2's retry dialog: it closes the dialog, then
 * reports a cancel to the parent verify fragment's response listener, passing the request code
 * given when the dialog was built.
 */
package com.meituan.android.yoda.fragment.voiceprint;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    private final VoicePrintSubFragment2 fragment;
    private final String key;

    private CancelClickListener(VoicePrintSubFragment2 fragment, String key) {
        this.fragment = fragment;
        this.key = key;
    }

    public static View.OnClickListener create(VoicePrintSubFragment2 fragment, String key) {
        return new CancelClickListener(fragment, key);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first and unconditionally, so it closes even when the cancel
        // cannot be reported.
        this.fragment.dialog.dismiss();
        // The cancel callback fires only when the parent and its fragment switcher are both
        // non-null.
        if (this.fragment.verifyFragment != null && this.fragment.verifyFragment.fragmentSwitcher != null) {
            this.fragment.verifyFragment.responseListener.onCancel(key);
        }
    }
}
