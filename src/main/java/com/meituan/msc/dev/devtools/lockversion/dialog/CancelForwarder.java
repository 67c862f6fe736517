/*
 * Refreshes the owning BizLockButton's label whenever the dialog it is attached to is cancelled;
 * instances come only from create.
 */
package com.meituan.msc.dev.devtools.lockversion.dialog;

import android.content.DialogInterface;

final class CancelForwarder implements DialogInterface.OnCancelListener {
    private final BizLockButton owner;
    private CancelForwarder(BizLockButton owner) {
        this.owner = owner;
    }

    public static DialogInterface.OnCancelListener create(BizLockButton owner) {
        return new CancelForwarder(owner);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.owner.updateButtonText();
    }
}
