package com.sankuai.meituan.mapsdk.api.model;

import android.graphics.Typeface;

import com.sankuai.meituan.mapsdk.core.interfaces.TextInterface;

import java.util.List;

/**
 * 地图文本标注
 */
public class Text {

    /**
     * Every method forwards to this delegate without any checks, so all state lives in the
     * delegate and a null delegate fails on the first call.
     */
    private final TextInterface delegate;

    public Text(TextInterface delegate) {
        this.delegate = delegate;
    }

    /**
     * 获取文本横向对齐值.
     * @return x轴方向对齐值
     */
    public float getAlignX() {
        return delegate.getAlignX();
    }

    /**
     * 获取文本纵向对齐值.
     * @return y轴方向对齐值
     */
    public float getAlignY() {
        return delegate.getAlignY();
    }

    /**
     * 获取文本背景色.
     * @return 文本背景色
     */
    public int getBackgroundColor() {
        return delegate.getBackgroundColor();
    }

    /**
     * 获取文本字体颜色.
     * @return 文本字体颜色
     */
    public int getFontColor() {
        return delegate.getFontColor();
    }

    /**
     * 获取文本字体大小.
     * @return 文本字体大小
     */
    public int getFontSize() {
        return delegate.getFontSize();
    }

    /**
     * 获取唯一标识.
     * @return 文本唯一标识
     */
    public String getId() {
        return delegate.getId();
    }

    /**
     * 获取文本最大可显示级别
     * @return 文本最大可显示级别
     */
    public float getMaxZoomLevel() {
        return delegate.getMaxZoomLevel();
    }

    /**
     * 获取文本最小可显示级别
     * @return 文本最小可显示级别
     */
    public float getMinZoomLevel() {
        return delegate.getMinZoomLevel();
    }

    /**
     * 获取文本关联的对象.
     * @return 文本关联的用户对象
     */
    public Object getObject() {
        return delegate.getObject();
    }

    /**
     * 获取文本位置.
     * @return 文本位置坐标
     */
    public LatLng getPosition() {
        return delegate.getPosition();
    }

    /**
     * 获取文本位置序列.
     * @return 文本位置坐标序列
     */
    public List<LatLng> getPositions() {
        return delegate.getPositions();
    }

    /**
     * 获取文本旋转角度.
     * @return 文本旋转角度
     */
    public float getRotate() {
        return delegate.getRotate();
    }

    /**
     * 获取文本标注内容.
     * @return 文本内容
     */
    public String getText() {
        return delegate.getText();
    }

    /**
     * 获取文本字体样式.
     * @return 文本字体样式Typeface对象
     */
    public Typeface getTypeface() {
        return delegate.getTypeface();
    }

    /**
     * 获取Z轴顺序.
     * @return Z轴顺序
     */
    public float getZIndex() {
        return delegate.getZIndex();
    }

    /**
     * 获取文本可见性.
     * @return 文本是否可见
     */
    public boolean isVisible() {
        return delegate.isVisible();
    }

    /**
     * 删除文本覆盖物.
     */
    public void remove() {
        delegate.remove();
    }

    /**
     * 设置文本标注相对于显示位置的对齐方式.
     * @param alignX 横向对齐方式
     * @param alignY 纵向对齐方式
     */
    public void setAlign(int alignX, int alignY) {
        // Takes ints, while getAlignX and getAlignY return floats; both values go to the delegate
        // as passed.
        delegate.setAlign(alignX, alignY);
    }

    /**
     * 设置文本标注背景颜色.
     * @param color 背景色
     */
    public void setBackgroundColor(int color) {
        delegate.setBackgroundColor(color);
    }

    /**
     * 设置文本标注颜色.
     * @param color 字体颜色
     */
    public void setFontColor(int color) {
        delegate.setFontColor(color);
    }

    /**
     * 设置文本字体大小.
     * @param fontSize 字体大小
     */
    public void setFontSize(int fontSize) {
        delegate.setFontSize(fontSize);
    }

    /**
     * 设置文本标注显示的最大级别
     * @param maxZoomLevel 最大级别
     */
    public void setMaxZoomLevel(float maxZoomLevel) {
        // Min and max levels are set separately, and nothing here keeps min below max; each value
        // goes to the delegate as is.
        delegate.setMaxZoomLevel(maxZoomLevel);
    }

    /**
     * 设置文本标注显示的最小级别
     * @param minZoomLevel 最小级别
     */
    public void setMinZoomLevel(float minZoomLevel) {
        delegate.setMinZoomLevel(minZoomLevel);
    }

    /**
     * 给文本标注绑定用户对象.
     * @param object 用户object.
     */
    public void setObject(Object object) {
        delegate.setObject(object);
    }

    /**
     * 设置文本位置经纬度.
     * @param position 文本点经纬度
     */
    public void setPosition(LatLng position) {
        delegate.setPosition(position);
    }

    /**
     * 设置文本位置经纬度序列.
     * @param positions 文本点经纬度数组
     */
    public void setPositions(List<LatLng> positions) {
        // The list goes to the delegate as passed, and getPositions returns whatever the delegate
        // holds, so neither side's list is copied here.
        delegate.setPositions(positions);
    }

    /**
     * 设置文本旋转角度.
     * @param rotate 文本旋转角度
     */
    public void setRotate(float rotate) {
        delegate.setRotate(rotate);
    }

    /**
     * 设置文本标注内容.
     * @param text 文本内容
     */
    public void setText(String text) {
        delegate.setText(text);
    }

    /**
     * 设置文本字间距.
     * @param spacing 文本字间距
     */
    public void setTextSpacing(float spacing) {
        delegate.setTextSpacing(spacing);
    }

    /**
     * 设置文本标注字体样式.
     * @param typeface 文本标注字体样式Typeface对象
     */
    public void setTypeface(Typeface typeface) {
        delegate.setTypeface(typeface);
    }

    /**
     * 设置文本标注可见性.
     * @param visible 是否可见
     */
    public void setVisible(boolean visible) {
        delegate.setVisible(visible);
    }

    /**
     * 设置Z轴顺序.
     * @param zIndex Z轴顺序
     */
    public void setZIndex(float zIndex) {
        delegate.setZIndex(zIndex);
    }
}
