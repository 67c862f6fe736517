/*
 * Registers the view type named MSCNavigator and builds MSCNavigatorView instances for it.
 * createViewInstance goes through the protected createNavigatorView, so a subclass can supply a
 * different view by overriding that one method.
 */
package com.meituan.msc.mmpviews.navigator;

import android.support.annotation.NonNull;
import android.view.View;

import com.meituan.msc.mmpviews.view.MPBaseHoverViewManager;
import com.meituan.msc.uimanager.ViewContext;

public class MSCNavigatorViewManager extends MPBaseHoverViewManager {
    @Override
    @NonNull
    protected View createViewInstance(@NonNull ViewContext reactContext) {
        return createNavigatorView(reactContext);
    }

    @NonNull
    protected MSCNavigatorView createNavigatorView(@NonNull ViewContext reactContext) {
        return new MSCNavigatorView(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "MSCNavigator";
    }
}
