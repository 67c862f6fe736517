/*
 * Binds BottomBannerView's text, operator button, button label and close button fields from a
 * source view, and clears them on unbind. The constructor fails if any of the four ids is missing
 * or holds a view of another type. unbind can run once; after that the target is released and a
 * repeat call throws.
 */
package com.meituan.banma.base.common.ui.view.banner;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meituan.banma.base.common.ui.ResIds;

public class BottomBannerView_ViewBinding implements Unbinder {
    private BottomBannerView target;

    @UiThread
    public BottomBannerView_ViewBinding(BottomBannerView target, View source) {
        this.target = target;
        target.bannerTextView = Utils.findRequiredViewAsType(source, ResIds.ViewIds.banner_view_text, "field 'bannerTextView'", TextView.class);
        target.bannerOperatorButton = Utils.findRequiredViewAsType(source, ResIds.ViewIds.banner_view_operator_button, "field 'bannerOperatorButton'", CardView.class);
        target.bannerOperatorButtonText = Utils.findRequiredViewAsType(source, ResIds.ViewIds.banner_view_operator_button_text, "field 'bannerOperatorButtonText'", TextView.class);
        target.bannerCloseButton = Utils.findRequiredViewAsType(source, ResIds.ViewIds.banner_view_close_button, "field 'bannerCloseButton'", ImageView.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        BottomBannerView target = this.target;
        if (target != null) {
            // Clearing target before the fields is what makes a later unbind call fall through to
            // the exception.
            this.target = null;
            target.bannerTextView = null;
            target.bannerOperatorButton = null;
            target.bannerOperatorButtonText = null;
            target.bannerCloseButton = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
