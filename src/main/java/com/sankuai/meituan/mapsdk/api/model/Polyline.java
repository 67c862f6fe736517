/*
 * Presents one drawn polyline to callers as a thin handle over a single EmergeTarget core: each
 * getter, setter, erase, animation and removal call goes straight to the core, and results come
 * back unchanged, so all line state lives in the core. Equality and hashing also use the core,
 * making two handles around the same core interchangeable. Apart from equality, the only
 * conversion done here is the cast in getOptions, which turns the core's options back into a
 * PolylineOptions.
 */
package com.sankuai.meituan.mapsdk.api.model;

import com.sankuai.meituan.mapsdk.api.model.animation.Animation;
import com.sankuai.meituan.mapsdk.core.interfaces.EmergeTarget;

import java.util.List;

/**
 * 折线对象<br/>
 * <ul>
 * <strong>指定一个PolylineOptions，创建Polyline：</strong>
 * <li>
 * 可绑定多个点，依次将绑定的点连成线</li>
 * </ul>
 */
public class Polyline {

    /**
     * Final and set only by the constructor, so a handle refers to the same core for its whole
     * life.
     */
    private final EmergeTarget core;

    /**
     * 折线对象的构造函数
     */
    public Polyline(EmergeTarget emergeTarget) {
        core = emergeTarget;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass() keeps subclass instances from ever equaling a plain Polyline.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Polyline polyline = (Polyline) o;
        // Delegating to core.equals means equality follows whatever the core defines, not the
        // identity of this handle.
        return core.equals(polyline.core);
    }

    /**
     * The three erase overloads differ in argument order and count; each passes its arguments
     * unchanged to the core overload of the same shape.
     */
    public void eraseFromStartToPoint(int pointIndex,LatLng endPoint){
        core.eraseFromStartToPoint(pointIndex,endPoint);
    }

    public void eraseFromStartToPoint(LatLng point,int pointIndex){
        core.eraseFromStartToPoint(point,pointIndex);
    }

    public void eraseFromStartToPoint(LatLng point,int pointIndex,int lineSegIndex){
        core.eraseFromStartToPoint(point,pointIndex,lineSegIndex);
    }

    public List<PolylineOptions.SegmentText> getAllSegmentText() {
        return core.getAllSegmentText();
    }

    public int[] getBorderColors() {
        return core.getBorderColors();
    }

    public float getBorderWidth() {
        return core.getBorderWidth();
    }

    /**
     * 获取折线颜色（描边颜色）
     *
     * @return 折线线条颜色 (带透明度)
     */
    public int getColor() {
        return core.getColor();
    }

    /**
     * 获取当前折线颜色
     */
    public int[] getColors() {
        return core.getColors();
    }

    public String getId() {
        // The id comes from the core, so every handle around one core reports the same id.
        return core.getId();
    }

    /**
     * 获取当前线段段尾的绘制的样式
     */
    public PolylineOptions.LineCapType getLineCapType() {
        return core.getLineCapType();
    }

    /**
     * 获取当前线段拐角接头绘制的样式
     */
    public PolylineOptions.LineJoinType getLineJoinType() {
        return core.getLineJoinType();
    }

    public Object getObject() {
        return core.getObject();
    }

    /**
     * 获取折线配置项
     */
    public PolylineOptions getOptions() {
        // The core's options are not declared as PolylineOptions; this cast assumes they are one
        // and throws ClassCastException if they are another type.
        return (PolylineOptions) core.getOptions();
    }

    public List<LatLng> getPoints() {
        return core.getPoints();
    }

    /**
     * 获取线的标记文字
     */
    public String getText() {
        return core.getText();
    }

    public int getTextColor() {
        return core.getTextColor();
    }

    /**
     * 获取焦点文字尺寸 默认 16
     */
    public int getTextSize() {
        return core.getTextSize();
    }

    public int getTextStrokeColor() {
        return core.getTextStrokeColor();
    }

    /**
     * 获取当前线的纹理间距
     */
    public float getTextureSpacing() {
        return core.getTextureSpacing();
    }

    /**
     * 获取当前折线线条的线条宽度
     *
     * @return 折线线条宽度（单位:像素）
     */
    public float getWidth() {
        return core.getWidth();
    }

    /**
     * 获取当前线段的图层层级
     */
    public float getZIndex() {
        return core.getZIndex();
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since both depend only on the core.
        return core.hashCode();
    }

    /**
     * 查询当前线是否可被避让
     */
    public boolean isAvoidable() {
        return core.isAvoidable();
    }

    /**
     * 是否支持点击事件
     *
     * @return 否支持点击事件
     */
    public boolean isClickable() {
        return core.isClickable();
    }

    /**
     * 获取当前 Polyline 是否为虚线 <br/>
     * true：虚线 <br/>
     * false：实线
     *
     * @return isDottedLine
     */
    public boolean isDottedLine() {
        return core.isDottedLine();
    }

    public boolean isErasable() {
        return core.isErasable();
    }

    /**
     * 查询当前线是否支持画大地线
     */
    public boolean isGeodesic() {
        return core.isGeodesic();
    }

    /**
     * 查询当前线是否可见
     */
    public boolean isVisible() {
        return core.isVisible();
    }

    /**
     * 移除当前折线对象
     */
    public void remove() {
        // The handle keeps its core after removal, so later calls still reach it.
        core.remove();
    }

    /**
     * 设置当前线的所有线段的文字
     */
    public void setAllSegmentText(List<PolylineOptions.SegmentText> segmentTexts) {
        core.setAllSegmentText(segmentTexts);
    }

    /**
     * 设置动画
     */
    public void setAnimation(Animation animation) {
        core.setAnimation(animation);
    }

    /**
     * 设置当前线是否可被避让
     */
    public void setAvoidable(boolean avoidable) {
        core.setAvoidable(avoidable);
    }

    /**
     * 设置边框颜色
     *
     * @param borderColors int[]
     */
    public void setBorderColors(int[] borderColors) {
        core.setBorderColors(borderColors);
    }

    /**
     * 设置描边宽度，单位像素
     */
    public void setBorderWidth(float borderWidth) {
        core.setBorderWidth(borderWidth);
    }

    /**
     * 设置折线是否可点击
     */
    public void setClickable(boolean clickable) {
        core.setClickable(clickable);
    }

    /**
     * 设置折线颜色（描边颜色）
     *
     * @param color 折线线条颜色 (带透明度)
     */
    public void setColor(int color) {
        core.setColor(color);
    }

    /**
     * 设置当前线的颜色（数组）
     *
     * @param colors int[]
     */
    public void setColors(int[] colors) {
        core.setColors(colors);
    }

    /**
     * 设置自定义纹理
     */
    public void setCustomTexture(BitmapDescriptor bitmapDescriptor) {
        core.setCustomTexture(bitmapDescriptor);
    }

    /**
     * 设置当前 Polyline 是否为虚线 <br/>
     * true：虚线 <br/>
     * false：实线 <br/>
     */
    public void setDottedLine(boolean dottedLine) {
        core.setDottedLine(dottedLine);
    }

    public void setErasable(boolean erasable) {
        core.setErasable(erasable);
    }

    /**
     * 设置当前线是否支持大地线类型
     */
    public void setGeodesic(boolean geodesic) {
        core.setGeodesic(geodesic);
    }

    /**
     * 设置当前线段段尾绘制的样式
     */
    public void setLineCapType(PolylineOptions.LineCapType lineCapType) {
        // Cap and join types are the enums declared in PolylineOptions, so the same values serve
        // both the options and this live handle.
        core.setLineCapType(lineCapType);
    }

    /**
     * 设置当前线的虚线间隔
     */
    public void setLineDashArray(List<Float> lengths){
        // Dash lengths go to the core as the given list, apart from setDottedLine, which passes
        // only an on or off flag.
        core.setLineDashArray(lengths);
    }

    /**
     * 设置当前线段拐角接头绘制的样式
     */
    public void setLineJoinType(PolylineOptions.LineJoinType lineJoinType) {
        core.setLineJoinType(lineJoinType);
    }

    public void setObject(Object object) {
        // Stores an arbitrary caller object in the core for getObject to hand back; neither method
        // looks at it.
        core.setObject(object);
    }

    /**
     * 设置折线配置项
     */
    public void setOptions(PolylineOptions options) {
        // Replaces the options held by the core in one call; getOptions reads them back through a
        // cast.
        core.setOptions(options);
    }

    /**
     * 设置折线点位
     */
    public void setPoints(List<LatLng> points) {
        // The given list goes to the core unchanged; getPoints returns whatever list the core then
        // reports.
        core.setPoints(points);
    }

    /**
     * 设置线段的标记文字
     */
    public void setText(String text) {
        // One text for the whole line, kept apart from the per-segment texts set through
        // setAllSegmentText.
        core.setText(text);
    }

    public void setTextColor(int color) {
        core.setTextColor(color);
    }

    /**
     * 设置焦点文字尺寸
     */
    public void setTextSize(int textSize) {
        core.setTextSize(textSize);
    }

    public void setTextStrokeColor(int strokeColor) {
        core.setTextStrokeColor(strokeColor);
    }

    /**
     * 设置当前线的纹理间距
     */
    public void setTextureSpacing(float textureSpacing) {
        core.setTextureSpacing(textureSpacing);
    }

    /**
     * 设置当前折线对象可见状态
     */
    public void setVisible(boolean visible) {
        core.setVisible(visible);
    }

    /**
     * 设置当前折线线条的宽度
     *
     * @param width 折线宽度 (单位：像素)
     */
    public void setWidth(float width) {
        core.setWidth(width);
    }

    /**
     * 设置当前线段图层层级
     */
    public void setZIndex(float zIndex) {
        core.setZIndex(zIndex);
    }

    /**
     * 用于使用动画对象启动动画
     */
    public void startAnimation(Animation animator) {
        core.startAnimation(animator);
    }

    /**
     * 启动设置的动画
     */
    public boolean startAnimation() {
        // Returns the core's result unchanged; unlike startAnimation(Animation), it takes no
        // animation and starts the one supplied earlier through setAnimation.
        return core.startAnimation();
    }

}
