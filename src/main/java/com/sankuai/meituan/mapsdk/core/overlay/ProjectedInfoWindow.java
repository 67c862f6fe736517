/*
 * Places an info window on screen by projecting the marker's LatLng to pixels and moving the
 * container with setX and setY over the map view. show builds and measures the content, then on
 * the main thread adds the container to the map view with the marker's info-window z-index and
 * positions it. updatePosition recomputes the spot from the marker's icon, anchor, scale and
 * offsets. hide detaches the content and the container, and destroy also drops the references and
 * tells the delegate.
 */
package com.sankuai.meituan.mapsdk.core.overlay;

import android.graphics.Point;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.mapcore.utils.ThreadUtils;

import com.sankuai.meituan.mapsdk.core.interfaces.Overlay2;

/**
 * 按屏幕投影坐标定位的信息窗
 */
class ProjectedInfoWindow extends InfoWindowBase {

    ProjectedInfoWindow(Overlay2 marker, InfoWindowManager delegate) {
        super(marker, delegate);
    }

    @Override
    public void attachView() {
        super.attachView();
        // View changes are posted to the main thread, and the container is positioned right after
        // it is added, so it never sits at 0,0.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (containerRef.get() != null) {
                    ViewGroup cache = containerRef.get();
                    // Uses the size measured in super.attachView.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(infoWindowView.getMeasuredWidth(),
                            infoWindowView.getMeasuredHeight());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // setZ exists only from API 21, so on older devices stacking falls back to
                        // the order in which views are added.
                        container.setZ(marker.getInfoWindowZIndex());
                    }
                    cache.addView(container, layoutParams);
                    updatePosition();

                }
            }
        });

    }

    @Override
    public void setZIndex(float zIndex) {
        //no-op
    }

    @Override
    public boolean show() {
        // shown becomes true only when content was produced; the delegate is notified only in that
        // case.
        attachView();
        if (infoWindowView != null) {
            delegate.onInfoWindowShown(marker);
            shown = true;
        }
        return shown;
    }

    @Override
    public void updatePosition() {
        if (container != null) {

            float[] offset = calculatePosition();

            // A null result, meaning no position, no view or no projection, leaves the container
            // where it was.
            if (offset != null) {
                container.setX(offset[0]);
                container.setY(offset[1]);
            }
        }
    }

    @Override
    public void hide() {
        if (shown) {
            shown = false;
            if (container != null && infoWindowView != null && container != null && containerRef.get() != null) {
                container.removeView(infoWindowView);
                containerRef.get().removeView(container);
            }
        }
    }

    @Nullable
    private float[] calculatePosition() {
        LatLng position = marker.getPosition();
        if (position == null || infoWindowView == null) {
            return null;
        }
        Point point = null;

        if (delegate.getMap() != null && delegate.getMap() != null && delegate.getMap().getProjection() != null) {
            point = delegate.getMap().getProjection().toScreenLocation(position);
        }

        if (point == null) {
            return null;
        }

        // The window's own offset and the marker's offset are added together and applied on both
        // paths below.
        int offsetX = marker.getInfoWindowOffsetX() + marker.getOffsetX();
        int offsetY = marker.getInfoWindowOffsetY() + marker.getOffsetY();

        // A measure spec of 0 is UNSPECIFIED, so this reads the content's natural size again.
        infoWindowView.measure(0, 0);
        // 1.确定渲染bitmap
        BitmapDescriptor bitmap;
        bitmap = marker.getIcon();
        // With an icon, x shifts by icon width times (0.5 - anchorU) and y rises by icon height
        // times anchorV, both scaled; a 40x60 icon with anchor (0.5, 1) and scale 1 raises the
        // window by 60 px so it sits above the icon.
        if (bitmap == null && marker.getIcons().length != 0) {
            bitmap = marker.getIcons()[0];
        }
        // 2.无icon时以标记点为基准，窗口居中位于其上方
        if (bitmap == null) {
            // Point (500, 800), a 200x80 window and zero offsets give (400, 720): centred on x
            // with its bottom edge at the point.
            return new float[]{point.x - infoWindowView.getMeasuredWidth() / 2f + offsetX,
                    point.y - infoWindowView.getMeasuredHeight() + offsetY};
        }

        // 3.自定义icon，利用anchor信息对窗口偏移
        return new float[]{point.x - infoWindowView.getMeasuredWidth() / 2f + bitmap.getWidth() * (0.5f - marker.getAnchorU())
                * marker.getScale() + offsetX,
                point.y - infoWindowView.getMeasuredHeight() - bitmap.getHeight() * marker.getAnchorV()
                        * marker.getScale() + offsetY};
    }

    @Override
    public void destroy() {
        // hide runs first, while the container and map view references are still set.
        hide();
        container = null;
        containerRef = null;
        delegate.onInfoWindowDestroyed(marker);
    }
}
