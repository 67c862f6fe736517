/*
 * Refreshes the owning BizLockButton's label whenever the dialog it is attached to is dismissed;
 * instances come only from create.
 */
package com.meituan.msc.dev.devtools.lockversion.dialog;

import android.content.DialogInterface;

final class DismissForwarder implements DialogInterface.OnDismissListener {
    private final BizLockButton owner;
    private DismissForwarder(BizLockButton owner) {
        this.owner = owner;
    }

    public static DialogInterface.OnDismissListener create(BizLockButton owner) {
        return new DismissForwarder(owner);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.owner.updateButtonText();
    }
}
