package com.facebook.react.views.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * React Native stand-in (outside code): the native view of a React &lt;View&gt;. Its children are
 * placed by the React layout, so it lays out nothing itself.
 */
public class ReactViewGroup extends ViewGroup {

    public ReactViewGroup(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
