package com.meituan.msc.modules.api.msi.components.coverview;

import android.view.View;

/**
 * Hears each time a cover view is registered again after new params were applied to it.
 */
public interface CoverUpdateObserver {

    void onCoverUpdate(View coverView);
}
