/*
 * Clickable hover-capable container view whose constructor sets the hover stay time to 600 through
 * setHoverStayTime.
 */
package com.meituan.msc.mmpviews.navigator;

import android.content.Context;

import com.meituan.msc.mmpviews.view.MPBaseHoverViewGroup;
import com.meituan.msc.uimanager.IClickableContainer;

public class MSCNavigatorView extends MPBaseHoverViewGroup implements IClickableContainer {
    public MSCNavigatorView(Context context) {
        super(context);
        setHoverStayTime(600);
    }
}
