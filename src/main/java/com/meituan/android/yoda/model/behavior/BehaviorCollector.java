package com.meituan.android.yoda.model.behavior;

import android.view.View;

import com.meituan.android.yoda.monitor.cache.MonitorCollector;
import com.meituan.android.yoda.util.ViewUtils;

/**
 * Hands what a person types into a verification field to the risk data collector, keyed by the field.
 */
public class BehaviorCollector {

    public static void collect(View view, CharSequence text) {
        if (view == null) {
            return;
        }
        MonitorCollector.getInstance().recordInput(text, ViewUtils.getViewId(view));
    }
}
