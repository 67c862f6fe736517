/*
 * Fills the three view fields of a PermissionListItemView by looking up ids under a given root
 * view, and clears them again on unbind. unbind can succeed once; the next call throws.
 */
package com.meituan.banma.base.common.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.banma.base.common.ui.ResIds;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PermissionListItemView_ViewBinding implements Unbinder {
    private PermissionListItemView target;

    @UiThread
    public PermissionListItemView_ViewBinding(PermissionListItemView permissionListItemView, View view) {
        this.target = permissionListItemView;
        // findRequiredViewAsType fails with an exception naming the field if the id is absent or
        // the view has another type. The three fields are then only partly set.
        permissionListItemView.mIvIcon = Utils.findRequiredViewAsType(view, ResIds.ViewIds.iv_icon, "field 'mIvIcon'", ImageView.class);
        permissionListItemView.mTvPermissionName = Utils.findRequiredViewAsType(view, ResIds.ViewIds.tv_permission_name, "field 'mTvPermissionName'", TextView.class);
        permissionListItemView.mTvPermissionDesc = Utils.findRequiredViewAsType(view, ResIds.ViewIds.tv_permission_desc, "field 'mTvPermissionDesc'", TextView.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        PermissionListItemView permissionListItemView = this.target;
        // A null target means unbind already ran, so a repeat call throws IllegalStateException.
        if (permissionListItemView == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields so that a later call is caught by the check
        // above.
        this.target = null;
        permissionListItemView.mIvIcon = null;
        permissionListItemView.mTvPermissionName = null;
        permissionListItemView.mTvPermissionDesc = null;
    }
}
