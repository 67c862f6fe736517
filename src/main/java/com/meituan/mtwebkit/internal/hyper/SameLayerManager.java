package com.meituan.mtwebkit.internal.hyper;

import com.meituan.mtwebkit.MTWebView;
import com.meituan.mtwebkit.internal.PackageUtils;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Binds to each web view the provider that makes the native clients of its same-layer widgets.
 */
public final class SameLayerManager {

    public interface SameLayerProvider {

        boolean isSupported(String tag);

        SameLayerClient createSameLayerClient(SameLayerWidget widget);
    }

    private static final Map<MTWebView, SameLayerProvider> PROVIDERS = new WeakHashMap<>();

    public static void bindProvider(MTWebView webView, SameLayerProvider provider) {
        synchronized (PROVIDERS) {
            PROVIDERS.put(webView, provider);
        }
    }

    /**
     * A web view renders same-layer widgets when its kernel can and a provider is bound to it.
     */
    public static boolean checkIfSupportSameLayer(MTWebView webView) {
        synchronized (PROVIDERS) {
            return PackageUtils.isSupportSameLayer() && PROVIDERS.get(webView) != null;
        }
    }
}
