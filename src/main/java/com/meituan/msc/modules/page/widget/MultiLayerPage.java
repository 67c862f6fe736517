package com.meituan.msc.modules.page.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A page's view in layers: the renderer's content below and, over it, the layer the page's cover
 * views are put in; popups of the page are shown over both, in this view.
 */
public class MultiLayerPage extends FrameLayout {

    private final FrameLayout coverViewContainer;

    public MultiLayerPage(Context context) {
        super(context);
        coverViewContainer = new FrameLayout(context);
        addView(coverViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public FrameLayout getCoverViewContainer() {
        return coverViewContainer;
    }
}
