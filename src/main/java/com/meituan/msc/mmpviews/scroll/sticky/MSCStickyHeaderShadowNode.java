/*
 * Holds the props of a sticky header node and feeds them into the layout style. Prop updates call
 * setOffsetTop and setPadding. Later, fillLayoutStyle writes a column flex direction plus any
 * stored padding into the layout JSON. getOffsetTop hands the pixel offset to whoever positions
 * the header.
 */
package com.meituan.msc.mmpviews.scroll.sticky;

import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.jse.bridge.ReadableType;
import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.uimanager.LayoutProvider;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.annotations.ReactProp;

import org.json.JSONException;
import org.json.JSONObject;

public class MSCStickyHeaderShadowNode extends MPLayoutShadowNode {

    /**
     * Stored in pixels, since the prop value goes through PixelUtil.toPixel; it stays 0 until an
     * offsetTop prop arrives.
     */
    private double offsetTop;

    /**
     * Null until the first padding prop, and fillLayoutStyle writes padding keys only when this is
     * non-null.
     */
    private LayoutProvider padding;

    public MSCStickyHeaderShadowNode(ReactContext context) {
    }

    @ReactProp(name = "offsetTop")
    public void setOffsetTop(Dynamic offsetTopDynamic) {
        this.offsetTop = PixelUtil.toPixel(DynamicValueConverter.dynamicToNumber(offsetTopDynamic));
    }

    @ReactProp(name = "padding")
    public void setPadding(Dynamic paddingDynamic) {
        if (padding == null) {
            padding = new LayoutProvider();
        }
        // A value that is not an array leaves the stored slots as they were.
        if (paddingDynamic.getType() == ReadableType.Array) {
            // Incoming order is top, right, bottom, left; stored as left, top, right, bottom.
            ReadableArray paddings = paddingDynamic.asArray();
            // Example: [10, 20, 30, 40] gives slot 0 (left) = 40, slot 1 (top) = 10, slot 2
            // (right) = 20 and slot 3 (bottom) = 30.
            padding.set(0, (float) DynamicValueConverter.dynamicToNumber(paddings.getDynamic(3)));
            padding.set(1, (float) DynamicValueConverter.dynamicToNumber(paddings.getDynamic(0)));
            padding.set(2, (float) DynamicValueConverter.dynamicToNumber(paddings.getDynamic(1)));
            padding.set(3, (float) DynamicValueConverter.dynamicToNumber(paddings.getDynamic(2)));
        }
    }

    @Override
    public void fillLayoutStyle(JSONObject fullJsonObj) throws JSONException {
        if (fullJsonObj == null) {
            return;
        }
        // put replaces any flexDirection already in the object, so this node always lays out its
        // children vertically.
        fullJsonObj.put("flexDirection", "column");
        if (padding != null) {
            fullJsonObj.put("paddingLeft", padding.get(0));
            fullJsonObj.put("paddingTop", padding.get(1));
            fullJsonObj.put("paddingRight", padding.get(2));
            fullJsonObj.put("paddingBottom", padding.get(3));
        }
    }

    public double getOffsetTop() {
        return offsetTop;
    }

}
