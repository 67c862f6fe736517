/*
 * Copies views out of a source view tree into fields of a BaseQRScanActivity, and later clears
 * them. The constructor looks up each view by its resource id and casts it to the field's type, so
 * the activity's fields can be used as soon as construction ends. unbind nulls the same fields and
 * drops the target, so it can run only once per binding; a second call throws
 * IllegalStateException.
 */
package com.meituan.banma.base.common.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BaseQRScanActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; unbind sets it to null, and that null is what marks the binding as
     * already cleared.
     */
    private BaseQRScanActivity target;

    @UiThread
    public BaseQRScanActivity_ViewBinding(BaseQRScanActivity target, View source) {
        this.target = target;

        // Each required ButterKnife lookup throws if the id is absent from source or the view is
        // not of the given class, and the quoted field name goes into that error message.
        target.container = Utils.findRequiredViewAsType(source, ResIds.ViewIds.mask_container, "field 'container'", FrameLayout.class);
        target.titleTV = Utils.findRequiredViewAsType(source, ResIds.ViewIds.title, "field 'titleTV'", TextView.class);
        target.backBtn = Utils.findRequiredViewAsType(source, ResIds.ViewIds.mbar_icon_back, "field 'backBtn'", ImageView.class);
        target.bottomArea = Utils.findRequiredViewAsType(source, ResIds.ViewIds.bottom_area, "field 'bottomArea'", LinearLayout.class);
        target.flashLightArea = Utils.findRequiredViewAsType(source, ResIds.ViewIds.ll_flash_light, "field 'flashLightArea'", LinearLayout.class);
        target.flashlightBtn = Utils.findRequiredViewAsType(source, ResIds.ViewIds.mbar_flashlight, "field 'flashlightBtn'", ImageView.class);
        target.flashLightTip = Utils.findRequiredViewAsType(source, ResIds.ViewIds.flash_light_tip, "field 'flashLightTip'", TextView.class);
        target.inputCodeArea = Utils.findRequiredViewAsType(source, ResIds.ViewIds.ll_input_area, "field 'inputCodeArea'", LinearLayout.class);
        target.inputCodeIcon = Utils.findRequiredViewAsType(source, ResIds.ViewIds.input_code_icon, "field 'inputCodeIcon'", ImageView.class);
        target.inputCodeTV = Utils.findRequiredViewAsType(source, ResIds.ViewIds.input_code_text, "field 'inputCodeTV'", TextView.class);
        target.tipTextView = Utils.findRequiredViewAsType(source, ResIds.ViewIds.mbar_tip, "field 'tipTextView'", TextView.class);
        target.scanAnimView = Utils.findRequiredViewAsType(source, ResIds.ViewIds.banma_anim_view, "field 'scanAnimView'", BaseScanAnimView.class);
        target.cancelTV = Utils.findRequiredViewAsType(source, ResIds.ViewIds.mbar_cancel, "field 'cancelTV'", ImageView.class);
        // chooseMask is fetched as a plain View with no type check, so any view with this id
        // satisfies it.
        target.chooseMask = Utils.findRequiredView(source, ResIds.ViewIds.choose_mask, "field 'chooseMask'");
        target.direct_to_fetch = Utils.findRequiredViewAsType(source, ResIds.ViewIds.to_fetch, "field 'direct_to_fetch'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local and the field cleared before the views are nulled, so
        // the binding keeps no reference to the activity afterwards.
        BaseQRScanActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.container = null;
        target.titleTV = null;
        target.backBtn = null;
        target.bottomArea = null;
        target.flashLightArea = null;
        target.flashlightBtn = null;
        target.flashLightTip = null;
        target.inputCodeArea = null;
        target.inputCodeIcon = null;
        target.inputCodeTV = null;
        target.tipTextView = null;
        target.scanAnimView = null;
        target.cancelTV = null;
        target.chooseMask = null;
        target.direct_to_fetch = null;
    }
}
