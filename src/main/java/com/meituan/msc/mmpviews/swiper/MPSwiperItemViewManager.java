/*
 * Registers the swiper item component under "MSCSwiperItem". It creates SwiperItemView instances
 * and builds SwiperItemShadowNode shadow nodes through createLayoutShadowNode. It converts the
 * itemId prop to a string before passing it to the view.
 */
package com.meituan.msc.mmpviews.swiper;

import android.view.View;

import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.jse.bridge.ReadableType;
import com.meituan.msc.jse.module.annotations.ReactModule;
import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.mmpviews.shell.MPShellDelegateViewGroupManager;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.annotations.ReactProp;

@ReactModule(name = "MSCSwiperItem")
public class MPSwiperItemViewManager extends MPShellDelegateViewGroupManager {

    @Override
    public String getName() {
        return "MSCSwiperItem";
    }

    @Override
    public View createViewInstance(ViewContext context) {
        return createSwiperItemView(context);
    }

    @Override
    public ShadowNode createShadowNodeInstance() {
        // Goes through createLayoutShadowNode, so a subclass overriding that one method changes
        // both creation paths; getShadowNodeClass names the same class.
        return createLayoutShadowNode();
    }

    @Override
    public MPLayoutShadowNode createLayoutShadowNode() {
        return new SwiperItemShadowNode();
    }

    @Override
    public Class<? extends MPLayoutShadowNode> getShadowNodeClass() {
        return SwiperItemShadowNode.class;
    }

    public SwiperItemView createSwiperItemView(ViewContext context) {
        return new SwiperItemView(context);
    }

    @ReactProp(name = "itemId")
    public void setItemId(SwiperItemView view, Dynamic value) {
        // Numbers go through asDouble, so 3 becomes "3.0"; a null value or a type other than
        // string, number or boolean leaves the view's item id unchanged.
        if (value == null) {
            return;
        }

        if (value.getType() == ReadableType.String) {
            view.setItemId(value.asString());
        } else if (value.getType() == ReadableType.Number) {
            view.setItemId(String.valueOf(value.asDouble()));
        } else if (value.getType() == ReadableType.Boolean) {
            view.setItemId(String.valueOf(value.asBoolean()));
        }
    }
}
