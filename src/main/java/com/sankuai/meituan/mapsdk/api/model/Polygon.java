/*
 * Presents one drawn polygon to callers by keeping a single CircleItem core and passing each query
 * and change to it, so this class holds no drawing state of its own. Equality and hashing also go
 * to the core, which makes two Polygon objects built around the same core equal. Only the
 * fill-texture getter and setter test for a null core before calling it.
 */
package com.sankuai.meituan.mapsdk.api.model;

import com.sankuai.meituan.mapsdk.core.interfaces.CircleItem;

import java.util.List;

public class Polygon {

    /**
     * Set once in the constructor and never replaced; every method reads it.
     */
    private final CircleItem core;

    /**
     * 矢量图构造函数
     */
    public Polygon(CircleItem circleItem) {
        core = circleItem;
    }

    public boolean contains(LatLng latLng) {
        return core.contains(latLng);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass() rather than using instanceof means a subclass instance never equals
        // a plain Polygon, even around the same core.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Polygon polygon = (Polygon) o;
        return core.equals(polygon.core);
    }

    public int getFillColor() {
        return core.getFillColor();
    }

    /**
     * 获取填充区域的纹理
     */
    public BitmapDescriptor getFillTexture() {
        // A null core yields null here instead of an exception.
        if (core == null) {
            return null;
        }
        return core.getFillTexture();
    }

    /**
     * 获取ID
     */
    public String getId() {
        return core.getId();
    }

    public Object getObject() {
        return core.getObject();
    }

    public List<LatLng> getPoints() {
        return core.getPoints();
    }

    public int getStrokeColor() {
        return core.getStrokeColor();
    }

    public float getStrokeWidth() {
        return core.getStrokeWidth();
    }

    public float getZIndex() {
        return core.getZIndex();
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since both depend only on the core, so equal wrappers hash
        // alike.
        return core.hashCode();
    }

    public boolean isClickable() {
        return core.isClickable();
    }

    /**
     * 获取当前多边形是否为虚线 <br/>
     * true：虚线 <br/>
     * false：实线
     *
     * @return isDottedLine
     */
    public boolean isDottedLine() {
        return core.isDottedLine();
    }

    /**
     * 获取多边形的可见性
     */
    public boolean isVisible() {
        return core.isVisible();
    }

    /**
     * Removal happens in the core; this wrapper keeps its reference and still forwards later calls
     * to it.
     */
    public void remove() {
        core.remove();
    }

    /**
     * 设置当前多边形是否可点击
     */
    public void setClickable(boolean clickable) {
        core.setClickable(clickable);
    }

    /**
     * 设置当前多边形是否为虚线 <br/>
     * true：虚线 <br/>
     * false：实线 <br/>
     */
    public void setDottedLine(boolean dottedLine) {
        core.setDottedLine(dottedLine);
    }

    /**
     * 设置多边形的填充区填充颜色
     */
    public void setFillColor(int color) {
        core.setFillColor(color);
    }

    /**
     * 设置填充区域的纹理
     */
    public void setFillTexture(BitmapDescriptor fillTexture) {
        // With no core the texture is dropped without any error.
        if (core == null) {
            return;
        }
        core.setFillTexture(fillTexture);
    }

    public void setObject(Object object) {
        core.setObject(object);
    }

    public void setPoints(List<LatLng> points) {
        core.setPoints(points);
    }

    /**
     * 设置多边形的描边颜色
     */
    public void setStrokeColor(int color) {
        core.setStrokeColor(color);
    }

    public void setStrokeWidth(float width) {
        core.setStrokeWidth(width);
    }

    /**
     * 设置当前多边形的可见性
     */
    public void setVisible(boolean visible) {
        core.setVisible(visible);
    }

    public void setZIndex(float zIndex) {
        core.setZIndex(zIndex);
    }
}
