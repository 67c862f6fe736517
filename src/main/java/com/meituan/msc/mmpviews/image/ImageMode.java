package com.meituan.msc.mmpviews.image;

import android.support.annotation.Nullable;

import com.meituan.msc.jse.bridge.ReactContext;

/**
 * The mode prop of an image: how it fills its box (scaleToFill, aspectFit, aspectFill), which
 * side follows the image (widthFix, heightFix), or where it sits uncropped and unscaled (top,
 * bottom, center, left, right and the corners, written without spaces: "topleft").
 */
public enum ImageMode {
    scaleToFill, aspectFit, aspectFill, widthFix, heightFix,
    top, bottom, center, left, right, topleft, topright, bottomleft, bottomright;

    /**
     * The mode named, or null (reported to the page's runtime) for an unknown name.
     */
    @Nullable
    public static ImageMode parse(String name, @Nullable ReactContext context) {
        for (ImageMode mode : values()) {
            if (mode.name().equalsIgnoreCase(name)) {
                return mode;
            }
        }
        if (context != null && context.getRuntimeDelegate() != null) {
            context.getRuntimeDelegate().reportMessage("unknown image mode: " + name);
        }
        return null;
    }
}
