/*
 * Negative-button action for the network-error dialog: it closes the dialog, clears errorShown,
 * notifies the host's listener when present, then either runs the other-way action or shows help.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

final class FaceFragment2Sub2OptionClickListener implements View.OnClickListener {
    private final FaceFragment2Sub2 fragment;

    private FaceFragment2Sub2OptionClickListener(FaceFragment2Sub2 fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(FaceFragment2Sub2 fragment) {
        return new FaceFragment2Sub2OptionClickListener(fragment);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        fragment.outer.dialog.dismiss();
        fragment.outer.errorShown = false;
        if (!(fragment.outer.host == null || fragment.outer.host.listener == null)) {
            fragment.outer.host.notifyListener();
        }
        // Chosen from hasOtherWay at click time, which matches the button label set when the
        // dialog was built unless the flag changed in between.
        if (fragment.outer.hasOtherWay) {
            fragment.outer.doAction(fragment.outer.otherWayAction);
        } else {
            fragment.outer.host.showHelp();
        }
    }
}
