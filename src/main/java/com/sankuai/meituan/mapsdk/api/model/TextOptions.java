/*
 * Collects the settings for a map text label as a fluent builder: each setter stores one value and
 * returns this same instance, so calls can be chained, and the getters read the values back.
 * Fields that are never set keep their defaults: transparent background, black font of size 16,
 * alignment 0.5 on both axes, z-index and rotation 0, visible, and null text, typeface, position
 * and positions. Values are stored as given, with no range checks and no copies.
 */
package com.sankuai.meituan.mapsdk.api.model;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.List;

public class TextOptions {
    /**
     * Color.TRANSPARENT is 0, so a label with no background color set draws no background.
     */
    private int backgroundColor = Color.TRANSPARENT;

    private int fontSize = 16;

    private float zIndex = 0.0f;

    /**
     * 0.5 is the default on both axes; align replaces both values in a single call.
     */
    private float alignX = 0.5f;

    private float alignY = 0.5f;

    /**
     * position and positions are stored independently; setting one leaves the other unchanged.
     */
    private LatLng position;

    /**
     * The caller's list is kept by reference, so later edits to that list show up here.
     */
    private List<LatLng> positions;

    private String text;

    private int fontColor = Color.BLACK;

    private float rotation;

    private Typeface typeface;

    private boolean visible = true;

    /**
     * 设置标注的对齐属性
     */
    public TextOptions align(float alignX, float alignY) {
        // Neither value is checked, so values outside 0..1 are kept as they are.
        this.alignX = alignX;
        this.alignY = alignY;
        return this;
    }

    public TextOptions backgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public TextOptions fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    /**
     * 获取文本横向对齐值.
     *
     * @return x轴方向对齐值
     */
    public float getAlignX() {
        return alignX;
    }

    /**
     * 获取文本纵向对齐值.
     *
     * @return y轴方向对齐值
     */
    public float getAlignY() {
        return alignY;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    /**
     * 获取文本位置.
     * @return 文本位置坐标
     */
    public LatLng getPosition() {
        return position;
    }

    /**
     * 获取文本位置序列.
     * @return 文本位置坐标序列
     */
    public List<LatLng> getPositions() {
        return positions;
    }

    /**
     * 获取文本旋转角度.
     * @return 文本旋转角度
     */
    public float getRotate() {
        return rotation;
    }

    /**
     * 获取文本标注内容.
     * @return 文本内容
     */
    public String getText() {
        return text;
    }

    /**
     * 获取文本字体样式.
     * @return 文本字体样式Typeface对象
     */
    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * 获取Z轴顺序.
     * @return Z轴顺序
     */
    public float getzIndex() {
        return zIndex;
    }

    /**
     * 获取文本可见性.
     * @return 文本是否可见
     */
    public boolean isVisible() {
        return visible;
    }

    public TextOptions position(LatLng latLng) {
        this.position = latLng;
        return this;
    }

    public TextOptions positions(List<LatLng> latLng) {
        this.positions = latLng;
        return this;
    }

    public TextOptions rotate(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions typeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public TextOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public TextOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

}
