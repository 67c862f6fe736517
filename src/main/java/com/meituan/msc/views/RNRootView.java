package com.meituan.msc.views;

import android.content.Context;

/**
 * The root view of a native page (or of a page container's popup layer) drawn by the MSC
 * renderers; held by an {@link MSCRNView}.
 */
public class RNRootView extends ReactRootView {

    public RNRootView(Context context) {
        super(context);
    }
}
