/*
 * Converts zoom levels between the renderer's scale and the selected provider's scale. It applies
 * a fixed offset per provider, clamping to the provider's range when converting to the render
 * scale.
 */
package com.sankuai.meituan.mapsdk.core.util;

import android.support.annotation.NonNull;

import com.meituan.mtmap.rendersdk.IZoomUtil;
import com.sankuai.meituan.mapsdk.api.MapView.ZoomMode;

public final class ProviderZoomUtil implements IZoomUtil {
    private ZoomMode provider = ZoomMode.MEITUAN;

    public void setProvider(@NonNull ZoomMode provider) {
        this.provider = provider;
    }

    public ZoomMode getProvider() {
        return provider;
    }

    @Override
    public double fromRenderZoom(double zoom) {
        // MEITUAN has no case here, so its zoom passes through unchanged.
        switch (provider) {
            case TENCENT:
                zoom += 0.9999325295624536d;
                break;
            case AMAP:
                zoom += 1.5849625007211563d;
        }
        return zoom;
    }

    @Override
    public double toRenderZoom(double zoom) {
        switch (provider) {
            case TENCENT:
                // Input is clamped to [3, 20] before the offset is subtracted, so 25 becomes 20
                // and then about 19.0001. fromRenderZoom adds the same offset back and so returns
                // the clamped value.
                zoom = Math.max(3d, Math.min(20d, zoom)) - 0.9999325295624536d;
                break;
            case AMAP:
                zoom = Math.max(3d, Math.min(20d, zoom)) - 1.5849625007211563d;
                break;
            case MEITUAN:
                zoom = Math.max(2d, Math.min(19d, zoom));
        }
        return zoom;
    }
}
