package com.meituan.msc.mmpviews.shell;

import android.view.View;

/**
 * A shell view whose scrolling is done by an inner view it wraps.
 */
public interface ScrollShellContent {

    View getInnerView();
}
