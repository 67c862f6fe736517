/*
 * Other-way button action for the retryable error dialog: it dismisses the dialog, leaves
 * errorShown false, notifies the host's listener when one exists, then runs the fragment's
 * otherWayAction.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

final class FaceFragment2Sub2SwitchClickListener implements View.OnClickListener {
    private final FaceFragment2Sub2 fragment;

    private FaceFragment2Sub2SwitchClickListener(FaceFragment2Sub2 fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(FaceFragment2Sub2 fragment) {
        return new FaceFragment2Sub2SwitchClickListener(fragment);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        fragment.outer.errorShown = true;
        fragment.outer.dialog.dismiss();
        fragment.outer.errorShown = false;
        // The notification comes before doAction, so the listener hears of the switch before the
        // other way starts.
        if (!(fragment.outer.host == null || fragment.outer.host.listener == null)) {
            fragment.outer.host.notifyListener();
        }
        fragment.outer.doAction(fragment.outer.otherWayAction);
    }
}
