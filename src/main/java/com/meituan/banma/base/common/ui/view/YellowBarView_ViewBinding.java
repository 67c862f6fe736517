/*
 * Connects YellowBarView's text and arrow fields to the child views with matching ids under a
 * source view and clears them again on unbind. The target is remembered so that unbind can null
 * the fields, and unbind can succeed only once.
 */
package com.meituan.banma.base.common.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meituan.banma.base.common.ui.ResIds;

public class YellowBarView_ViewBinding implements Unbinder {
    private YellowBarView target;

    @UiThread
    public YellowBarView_ViewBinding(YellowBarView target, View source) {
        this.target = target;

        // Each lookup requires the view to exist with the given type; the quoted field name
        // identifies the failing binding.
        target.tvContent = Utils.findRequiredViewAsType(source, ResIds.ViewIds.tv_base_yellow_bar, "field 'tvContent'", TextView.class);
        target.ivForward = Utils.findRequiredViewAsType(source, ResIds.ViewIds.iv_forward, "field 'ivForward'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        YellowBarView target = this.target;
        // A cleared target means unbind already ran, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvContent = null;
        target.ivForward = null;
    }
}
