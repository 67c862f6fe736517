package com.meituan.msc.modules.api.msi.components.coverview;

import android.view.View;

import com.meituan.msc.modules.api.msi.ViewContextHolder;

/**
 * Makes a view a cover view of its page: the touches on it go to JS (onTouchStart, onTouchMove,
 * onTouchEnd, onTouchCancel) and its update observer hears each registration.
 */
public class CoverViewHelper {

    public static void register(View view) {
        if (view instanceof ViewContextHolder && ((ViewContextHolder) view).getViewContext() != null) {
            MSCCoverViewTouchHelper.setTouchTracking(view, ((ViewContextHolder) view).getViewContext(), Boolean.TRUE);
        }
        if (view instanceof CoverViewComponent && ((CoverViewComponent) view).getCoverUpdateObserver() != null) {
            ((CoverViewComponent) view).getCoverUpdateObserver().onCoverUpdate(view);
        }
    }
}
