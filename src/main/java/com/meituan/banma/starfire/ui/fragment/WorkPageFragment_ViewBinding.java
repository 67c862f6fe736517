package com.meituan.banma.starfire.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meituan.banma.starfire.R;

/**
 * Connects WorkPageFragment's contentRoot field to the layout's content_root FrameLayout and
 * clears it again on unbind.
 */
public class WorkPageFragment_ViewBinding implements Unbinder {
    private WorkPageFragment target;

    public WorkPageFragment_ViewBinding(WorkPageFragment target, View source) {
        this.target = target;

        // Throws if content_root is missing or is not a FrameLayout.
        target.contentRoot = Utils.findRequiredViewAsType(source, R.id.content_root, "field 'contentRoot'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        WorkPageFragment target = this.target;
        // A second unbind throws, because target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentRoot = null;
    }

}
