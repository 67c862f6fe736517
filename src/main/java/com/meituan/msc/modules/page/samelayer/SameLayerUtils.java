/*
 * Attaches PageSameLayerProvider to a web view and decides whether same-layer rendering can be
 * used for a view.
 */
package com.meituan.msc.modules.page.samelayer;

import android.view.View;

import com.meituan.msc.common.config.MSCConfig;
import com.meituan.mtwebkit.MTWebView;
import com.meituan.mtwebkit.internal.hyper.SameLayerManager;

public class SameLayerUtils {

    public static void bindProvider(MTWebView webView) {
        SameLayerManager.bindProvider(webView, new PageSameLayerProvider());
    }

    public static boolean isSameLayerSupported(final View view) {
        if (view instanceof MTWebView) {
            // True only for an MTWebView when the MSC config switch is on and the web view reports
            // support; the config check runs first and short-circuits.
            return MSCConfig.isSameLayerEnabled() && SameLayerManager.checkIfSupportSameLayer((MTWebView) view);
        }
        return false;
    }

}
