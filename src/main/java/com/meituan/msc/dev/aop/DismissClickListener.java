/*
 * Stateless singleton click listener that dismisses whatever dialog
 * ContainerDebugAop.debuggerDialog holds at click time; it serves as the launch-debugger dialog's
 * OK button.
 */
package com.meituan.msc.dev.aop;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    private static final DismissClickListener INSTANCE = new DismissClickListener();

    private DismissClickListener() {
    }

    public static View.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View v) {
        ContainerDebugAop.debuggerDialog.dismiss();
    }
}
