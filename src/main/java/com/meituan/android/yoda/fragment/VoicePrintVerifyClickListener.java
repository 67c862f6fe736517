/*
 * Adapts a VoicePrintVerifyFragment to a View.OnClickListener: create wraps the fragment, and each
 * click passes the fragment and the clicked view to VoicePrintVerifyFragment.access$3900.
 */
package com.meituan.android.yoda.fragment;

import android.view.View;

final class VoicePrintVerifyClickListener implements View.OnClickListener {

    private final VoicePrintVerifyFragment fragment;

    private VoicePrintVerifyClickListener(VoicePrintVerifyFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(VoicePrintVerifyFragment fragment) {
        return new VoicePrintVerifyClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        VoicePrintVerifyFragment.access$3900(fragment, v);
    }
}
