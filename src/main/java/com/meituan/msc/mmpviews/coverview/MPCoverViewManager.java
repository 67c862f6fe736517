/*
 * Manager for cover view groups that sends every child operation (add, remove, remove all, get,
 * count) through helpers that check isCallout on each call. Callout groups keep children in their
 * own list; other groups use the base manager's normal child handling. The slotName prop sets the
 * callout flag, so the flag that is in effect when a child operation runs decides where that child
 * goes. After each single-view or group update, resetGroup runs the base group update and then
 * reapplies the stored scrollTop.
 */
package com.meituan.msc.mmpviews.coverview;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.config.MSCRenderConfig;
import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.jse.module.annotations.ReactModule;
import com.meituan.msc.mmpviews.shell.MPShellDelegateViewGroupManager;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.annotations.ReactProp;

@ReactModule(name = "MSCCoverView")
public class MPCoverViewManager extends MPShellDelegateViewGroupManager {
    @Override
    protected void onAfterUpdate(@NonNull View view) {
        // Both update hooks route to resetGroup, so scrollTop is reapplied after either kind of
        // update.
        resetGroup((MPCoverViewGroup) view);
    }

    @Override
    protected void onAfterUpdateGroup(@NonNull ViewGroup viewGroup) {
        resetGroup((MPCoverViewGroup) viewGroup);
    }

    @Override
    public void removeViewAt(ViewGroup viewGroup, int index) {
        removeSubview((MPCoverViewGroup) viewGroup, index);
    }

    @Override
    public void addView(ViewGroup viewGroup, View view, int index) {
        addSubview((MPCoverViewGroup) viewGroup, view, index);
    }

    @Override
    public View getChildAt(ViewGroup viewGroup, int index) {
        return getSubview((MPCoverViewGroup) viewGroup, index);
    }

    @Override
    public View createGroupView(ViewContext viewContext) {
        return createCoverViewGroup(viewContext);
    }

    @Override
    public void removeAllViews(ViewGroup viewGroup) {
        removeAllSubviews((MPCoverViewGroup) viewGroup);
    }

    @Override
    public int getChildCount(ViewGroup viewGroup) {
        return getSubviewCount((MPCoverViewGroup) viewGroup);
    }

    @Override
    @ReactProp(name = "slotName")
    public void setViewSlotName(View view, String slotName) {
        // The View-typed override casts and forwards to the typed overload, which holds the actual
        // slot logic.
        setViewSlotName((MPCoverViewGroup) view, slotName);
    }

    @Override
    public String getName() {
        return "MSCCoverView";
    }

    public MPCoverViewGroup createCoverViewGroup(ViewContext viewContext) {
        return new MPCoverViewGroup(viewContext);
    }

    @ReactProp(name = "scrollTop")
    public void setScrollTop(MPCoverViewGroup coverViewGroup, Dynamic dynamic) {
        // The value is converted to pixels and only stored; it takes effect on the next
        // resetGroup.
        coverViewGroup.setScrollTop(DynamicValueConverter.dynamicToPixels(dynamic));
    }

    @ReactProp(name = "slotName")
    public void setViewSlotName(MPCoverViewGroup coverViewGroup, String slotName) {
        if (MSCRenderConfig.isCoverViewCalloutEnabled()) {
            // Any slot name other than "callout" clears the flag; the view is made INVISIBLE for
            // every slot name while the switch is on, which keeps its layout space.
            coverViewGroup.setCallout(TextUtils.equals(slotName, "callout"));
            coverViewGroup.setVisibility(View.INVISIBLE);
        }
    }

    @ReactProp(name = "markerId")
    public void setMarkerId(MPCoverViewGroup coverViewGroup, String markerId) {
        if (MSCRenderConfig.isCoverViewCalloutEnabled()) {
            coverViewGroup.setMarkerId(markerId);
        }
    }

    public void addSubview(MPCoverViewGroup coverViewGroup, View view, int index) {
        // A child added while the flag is false stays attached through super, even if the flag
        // later becomes true.
        if (coverViewGroup.isCallout()) {
            coverViewGroup.addCalloutSubview(index, view);
        } else {
            super.addView(coverViewGroup, view, index);
        }
    }

    public void removeAllSubviews(MPCoverViewGroup coverViewGroup) {
        if (coverViewGroup.isCallout()) {
            coverViewGroup.clearCalloutSubviews();
        } else {
            super.removeAllViews(coverViewGroup);
        }
    }

    public void removeSubview(MPCoverViewGroup coverViewGroup, int index) {
        if (coverViewGroup.isCallout()) {
            coverViewGroup.removeCalloutSubview(index);
        } else {
            super.removeViewAt(coverViewGroup, index);
        }
    }

    public View getSubview(MPCoverViewGroup coverViewGroup, int index) {
        if (coverViewGroup.isCallout()) {
            return coverViewGroup.getCalloutSubview(index);
        }
        // Non-callout groups fall back to the base manager, which reads real attached children.
        return super.getChildAt(coverViewGroup, index);
    }

    public int getSubviewCount(MPCoverViewGroup coverViewGroup) {
        if (coverViewGroup.isCallout()) {
            return coverViewGroup.getCalloutSubviewsCount();
        }
        return super.getChildCount(coverViewGroup);
    }

    protected void resetGroup(@NonNull MPCoverViewGroup coverViewGroup) {
        // The base group update runs before applyScrollTop so the scroll position is set on the
        // updated child tree.
        super.onAfterUpdateGroup(coverViewGroup);
        coverViewGroup.applyScrollTop();
    }
}
