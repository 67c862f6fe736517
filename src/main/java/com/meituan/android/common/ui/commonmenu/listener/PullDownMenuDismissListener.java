package com.meituan.android.common.ui.commonmenu.listener;

/**
 * Told by the menu view that the menu is to close (a row, the special item or the close button was
 * tapped).
 */
public interface PullDownMenuDismissListener {
    void onDismiss();
}
