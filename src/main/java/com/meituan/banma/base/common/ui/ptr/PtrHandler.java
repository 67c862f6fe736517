package com.meituan.banma.base.common.ui.ptr;

import android.view.View;

/**
 * Implemented by the host: checkCanDoRefresh decides whether a pull may start, and onRefresh is
 * called when refresh begins.
 */
public interface PtrHandler {

    /**
     * Check can do refresh or not. For example the content is empty or the first child is in view.
     *
     * @return Checking can do refresh or not.
     */
    boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

    /**
     * When refresh begin
     *
     * @param frame
     */
    void onRefresh(final PtrFrameLayout frame);
}
