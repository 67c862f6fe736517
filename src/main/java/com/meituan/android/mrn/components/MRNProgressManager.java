/*
 * A deprecated React Native view manager that is exposed to JavaScript under the name
 * MRNProgressBar and renders the common loading layout as a plain view.
 */
package com.meituan.android.mrn.components;

import android.view.LayoutInflater;
import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.R;

@Deprecated
public class MRNProgressManager extends SimpleViewManager<View> {

    public static final String REACT_CLASS = "MRNProgressBar";

    @Override
    protected View createViewInstance(ThemedReactContext context) {
        View view = LayoutInflater.from(context).inflate(R.layout.mrn_common_loading_layout, null);
        if(view != null) {
            // The inflated view is made visible before it is returned, whatever visibility the
            // layout declares.
            view.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
