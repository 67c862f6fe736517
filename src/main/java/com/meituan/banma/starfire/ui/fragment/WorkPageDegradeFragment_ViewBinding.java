/*
 * Binds the fragment's content_root FrameLayout to its contentRoot field, and clears it on unbind,
 * which may run only once.
 */
package com.meituan.banma.starfire.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meituan.banma.starfire.R;

public class WorkPageDegradeFragment_ViewBinding implements Unbinder {
    private WorkPageDegradeFragment target;

    public WorkPageDegradeFragment_ViewBinding(WorkPageDegradeFragment target, View source) {
        this.target = target;
        // Throws if content_root is absent or not a FrameLayout, naming contentRoot in the
        // message.
        target.contentRoot = Utils.findRequiredViewAsType(source, R.id.content_root, "field 'contentRoot'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        WorkPageDegradeFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes a second unbind throw.
        this.target = null;
        target.contentRoot = null;
    }
}
