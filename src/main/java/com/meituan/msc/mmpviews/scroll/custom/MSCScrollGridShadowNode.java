/*
 * Shadow node holding grid props that JS sets through the @ReactProp setters. Gap and padding
 * values are converted to pixels, while the count and extent are stored as given numbers. Child
 * layout handling comes from MSCVirtualShadowNode.
 */
package com.meituan.msc.mmpviews.scroll.custom;

import android.graphics.Rect;

import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.jse.bridge.ReadableType;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.annotations.ReactProp;

public class MSCScrollGridShadowNode extends MSCVirtualShadowNode {

    /**
     * Defaults: masonry layout, two columns, no gaps and no padding until the props arrive.
     */
    public String layoutType = "masonry";
    public int crossAxisCount = 2;
    public int maxCrossAxisExtent = 0;
    public int mainAxisGap = 0;
    public int crossAxisGap = 0;
    public Rect paddingRect;
    public boolean enableDispose = false;

    public MSCScrollGridShadowNode(ReactContext reactContext) {
        super(reactContext);
    }

    @ReactProp(name = "type")
    public void setType(Dynamic dyn) {
        layoutType = DynamicValueConverter.dynamicToString(dyn);
    }

    @ReactProp(name = "crossAxisCount")
    public void setCrossAxisCount(Dynamic dyn) {
        // The cast truncates toward zero, so 2.9 becomes 2.
        crossAxisCount = (int) DynamicValueConverter.dynamicToNumber(dyn);
    }

    @ReactProp(name = "maxCrossAxisExtent")
    public void setMaxCrossAxisExtent(Dynamic dyn) {
        // Unlike the gaps, this value is stored without pixel conversion.
        maxCrossAxisExtent = (int) DynamicValueConverter.dynamicToNumber(dyn);
    }

    @ReactProp(name = "mainAxisGap")
    public void setMainAxisGap(Dynamic dyn) {
        // Converted to pixels, then truncated.
        mainAxisGap = (int) PixelUtil.toPixels(DynamicValueConverter.dynamicToNumber(dyn));
    }

    @ReactProp(name = "crossAxisGap")
    public void setCrossAxisGap(Dynamic dyn) {
        crossAxisGap = (int) PixelUtil.toPixels(DynamicValueConverter.dynamicToNumber(dyn));
    }

    @ReactProp(name = "enableDispose")
    public void setEnableDispose(Dynamic dyn) {
        enableDispose = DynamicValueConverter.isTruthy(dyn);
    }

    @ReactProp(name = "padding")
    public void setPadding(Dynamic dyn) {
        if (dyn == null) {
            return;
        }
        // Array order is top, right, bottom, left, and any missing trailing entries stay 0. For
        // example, [8,4] sets top and right and leaves bottom and left at 0. A non-array value
        // leaves the previous paddingRect unchanged.
        if (dyn.getType() == ReadableType.Array) {
            Rect rect = new Rect();
            ReadableArray readableArray = dyn.asArray();
            if (readableArray.size() > 0) {
                rect.top = (int) PixelUtil.toPixels(DynamicValueConverter.dynamicToNumber(readableArray.getDynamic(0)));
            }
            if (readableArray.size() > 1) {
                rect.right = (int) PixelUtil.toPixels(DynamicValueConverter.dynamicToNumber(readableArray.getDynamic(1)));
            }
            if (readableArray.size() > 2) {
                rect.bottom = (int) PixelUtil.toPixels(DynamicValueConverter.dynamicToNumber(readableArray.getDynamic(2)));
            }
            if (readableArray.size() > 3) {
                rect.left = (int) PixelUtil.toPixels(DynamicValueConverter.dynamicToNumber(readableArray.getDynamic(3)));
            }
            this.paddingRect = rect;
            // One negative side resets all four sides to zero, not just that side.
            if (this.paddingRect.top < 0 || this.paddingRect.left < 0 || this.paddingRect.right < 0 || this.paddingRect.bottom < 0) {
                this.paddingRect = new Rect(0, 0, 0, 0);
            }
        }
    }
}
