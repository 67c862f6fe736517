/*
 * Callback base with empty button hooks, so subclasses override only the ones they need.
 */
package com.meituan.banma.base.common.ui.dialog;

import android.app.Dialog;

public class DialogClickListener {

    public void onPositiveClick(Dialog dialog, int whichClick) {}

    public void onNegativeClick(Dialog dialog, int whichClick) {}
}
