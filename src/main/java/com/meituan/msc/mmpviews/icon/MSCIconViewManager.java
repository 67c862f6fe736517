/*
 * Registers the "MSCIcon" component: it creates MSCIcon views, pairs them with MSCIconShadowNode
 * for layout, and forwards the type and color props to the view. The shadow node also reads the
 * type prop, so the view uses it for drawing while the node uses it for measuring.
 */
package com.meituan.msc.mmpviews.icon;

import android.support.annotation.NonNull;
import android.view.View;

import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.jse.bridge.ReadableType;
import com.meituan.msc.mmpviews.shell.MPShellDelegateViewManager;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.annotations.ReactProp;

import javax.annotation.Nullable;

public class MSCIconViewManager extends MPShellDelegateViewManager {

    @Override
    protected void onAfterUpdateTransaction(@NonNull View view) {
        // The cast selects the MSCIcon overload below, which only defers to the superclass.
        onAfterUpdateTransaction((MSCIcon) view);
    }

    @NonNull
    @Override
    protected View createViewInstance(@NonNull ViewContext viewContext) {
        return createIconView(viewContext);
    }

    public ShadowNode d() {
        return createShadowNode();
    }

    @Override
    public Class<? extends MSCIconShadowNode> getShadowNodeClass() {
        return MSCIconShadowNode.class;
    }

    @NonNull
    @Override
    public String getName() {
        return "MSCIcon";
    }

    public MSCIconShadowNode createShadowNode() {
        return new MSCIconShadowNode();
    }

    @NonNull
    protected MSCIcon createIconView(@NonNull ViewContext reactContext) {
        return new MSCIcon(reactContext);
    }


    @ReactProp(name = "type")
    public void setType(MSCIcon view, @Nullable Dynamic type) {
        if (type != null && type.getType() == ReadableType.String) {
            // Non-string values are forwarded as "", which clears the type so nothing is drawn.
            view.setType(type.asString());
        } else {
            view.setType("");
        }
    }

    @ReactProp(name = "color")
    public void setColor(MSCIcon view, @Nullable Dynamic color) {
        if (color != null && color.getType() == ReadableType.String) {
            view.setColor(color.asString());
        } else {
            // A null or non-string color goes through the same MSCIcon.setColor parse path as an
            // empty string.
            view.setColor("");
        }
    }

    protected void onAfterUpdateTransaction(@NonNull MSCIcon view) {
        super.onAfterUpdateTransaction(view);
    }
}
