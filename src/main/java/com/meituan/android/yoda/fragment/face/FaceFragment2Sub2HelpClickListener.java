/*
 * Help-button action for the non-retryable error dialog built in FaceFragment2Sub2.onFailure: it
 * dismisses the dialog, clears errorShown and asks the host to show help.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

final class FaceFragment2Sub2HelpClickListener implements View.OnClickListener {
    private final FaceFragment2Sub2 fragment;

    private FaceFragment2Sub2HelpClickListener(FaceFragment2Sub2 fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(FaceFragment2Sub2 fragment) {
        return new FaceFragment2Sub2HelpClickListener(fragment);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        fragment.outer.dialog.dismiss();
        fragment.outer.errorShown = false;
        fragment.outer.host.showHelp();
    }
}
