/*
 * Other-way button action for the upload-failure dialog: it closes the dialog, clears errorShown,
 * notifies the host's listener when one is set, and then runs the fragment's otherWayAction.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

final class FaceFragment2Sub1RetryClickListener implements View.OnClickListener {
    private final FaceFragment2Sub1 outer;

    private FaceFragment2Sub1RetryClickListener(FaceFragment2Sub1 outer) {
        this.outer = outer;
    }

    public static View.OnClickListener create(FaceFragment2Sub1 outer) {
        return new FaceFragment2Sub1RetryClickListener(outer);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        outer.outer.dialog.dismiss();
        outer.outer.errorShown = false;
        // Only the notification depends on this check; doAction runs even when the host or its
        // listener is null.
        if (!(outer.outer.host == null || outer.outer.host.listener == null)) {
            outer.outer.host.notifyListener();
        }
        outer.outer.doAction(outer.outer.otherWayAction);
    }
}
