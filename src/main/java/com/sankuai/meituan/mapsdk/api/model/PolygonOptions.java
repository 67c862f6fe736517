/*
 * Collects the settings for drawing a polygon: outline points, hole outlines, stroke and fill
 * colors, stroke width, dotted-line flag, visibility, draw level, z-index, clickability and a fill
 * texture. Each setter stores one value and returns the same object so calls can chain, and each
 * getter returns what was stored. The object is Parcelable, and its Parcel constructor reads back
 * the values writeToParcel writes, in the same order.
 */
package com.sankuai.meituan.mapsdk.api.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 多边形参数项，多边形绘制参数
 */
public class PolygonOptions implements Parcelable {
    /**
     * 当前PolygonOptions的点位 list
     */
    private List<LatLng> points = new ArrayList<>();

    /**
     * 多边形的镂空参数
     */
    private List<PolygonHoleOptions> holes = new ArrayList<>();

    /**
     * 是否为虚线
     */
    private boolean dottedLine = false;

    /**
     * 可见性 默认可见
     */
    private boolean visible = true;

    /**
     * 描边颜色 默认蓝色
     */
    private int strokeColor = Color.BLUE;

    /**
     * 填充颜色 默认蓝色
     */
    private int fillColor = Color.BLUE;

    /**
     * 描边线条宽度 默认值为5
     */
    private float strokeWidth = 5.0f;

    /**
     * 默认绘制图层优先级
     */
    private int level = 2;

    /**
     * 默认多边形图层层级为0
     */
    private float zIndex = 0.0f;

    /**
     * 是否可点击
     */
    private boolean clickable = false;

    /**
     * 纹理化填充区的纹理
     */
    private BitmapDescriptor fillTexture;

    public PolygonOptions() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, since a Parcel holds only
     * values; booleans come back true for any nonzero byte.
     */
    protected PolygonOptions(Parcel in) {
        points = in.createTypedArrayList(LatLng.CREATOR);
        holes = in.createTypedArrayList(PolygonHoleOptions.CREATOR);
        dottedLine = in.readByte() != 0;
        visible = in.readByte() != 0;
        strokeColor = in.readInt();
        fillColor = in.readInt();
        strokeWidth = in.readFloat();
        level = in.readInt();
        zIndex = in.readFloat();
        clickable = in.readByte() != 0;
    }

    public static final Creator<PolygonOptions> CREATOR = new Creator<PolygonOptions>() {
        @Override
        public PolygonOptions createFromParcel(Parcel in) {
            return new PolygonOptions(in);
        }

        @Override
        public PolygonOptions[] newArray(int size) {
            return new PolygonOptions[size];
        }
    };

    /**
     * 添加点位
     */
    public PolygonOptions add(LatLng latLng) {
        points.add(latLng);
        return this;
    }

    /**
     * 添加点位
     */
    public PolygonOptions add(LatLng... latLngs) {
        // Appends the arguments in the order given; a call with no arguments leaves the list
        // unchanged.
        points.addAll(Arrays.asList(latLngs));
        return this;
    }

    /**
     * 添加点位
     */
    public PolygonOptions addAll(Iterable<LatLng> iterable) {
        // Points are first gathered into a separate list so that passing this object's own
        // getPoints() list works: appending to an ArrayList while iterating it would throw
        // ConcurrentModificationException.
        List<LatLng> latLngs = new ArrayList<>();
        for (LatLng latLng : iterable) {
            latLngs.add(latLng);
        }
        points.addAll(latLngs);
        return this;
    }

    /**
     * 添加矢量图镂空的点位
     */
    public PolygonOptions addHole(PolygonHoleOptions polygonHoleOptions) {
        // Holes keep insertion order and duplicates are allowed, so the same PolygonHoleOptions
        // added twice is stored twice.
        holes.add(polygonHoleOptions);
        return this;
    }

    /**
     * 添加镂空点位的list
     */
    public PolygonOptions addHoles(List<PolygonHoleOptions> polygonHoleOptions) {
        // Appends each hole in list order after any holes already added.
        for (PolygonHoleOptions options : polygonHoleOptions) {
            holes.add(options);
        }
        return this;
    }

    /**
     * 设置是否能够被点击
     */
    public PolygonOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 设置是否为虚线
     */
    public PolygonOptions dottedLine(boolean dotted) {
        this.dottedLine = dotted;
        return this;
    }

    /**
     * 设置想要的填充区颜色
     * 前8位是alpha值，后24位是RGB值
     */
    public PolygonOptions fillColor(int fillColor) {
        // Example: 0x800000FF is blue with alpha 0x80 in the top byte, about half opacity.
        this.fillColor = fillColor;
        return this;
    }

    /**
     * 填充区纹理
     */
    public PolygonOptions fillTexture(BitmapDescriptor fillTexture) {
        this.fillTexture = fillTexture;
        return this;
    }

    public int getFillColor() {
        return fillColor;
    }

    /**
     * 获取纹理化多边形区的纹理
     */
    public BitmapDescriptor getFillTexture() {
        return fillTexture;
    }

    public List<PolygonHoleOptions> getHoles() {
        // Returns the internal list itself, so changes a caller makes to it change these options.
        return holes;
    }

    public int getLevel() {
        return level;
    }

    public List<LatLng> getPoints() {
        // Like getHoles, this is the live list, not a copy.
        return points;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public float getzIndex() {
        return zIndex;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * 当前多边形绘制优先级
     */
    public PolygonOptions level(int level) {
        this.level = level;
        return this;
    }

    /**
     * 设置想要的描边颜色
     * 前8位是alpha值，后24位是RGB值
     *
     * @return PolygonOptions
     */
    public PolygonOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    /**
     * 设置多边形边框宽度
     */
    public PolygonOptions strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    /**
     * 设置是否显示
     */
    public PolygonOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes each element through its own writeToParcel, so LatLng and
        // PolygonHoleOptions need CREATORs that read the same layout back.
        dest.writeTypedList(points);
        dest.writeTypedList(holes);
        // Booleans go out as one byte each, 1 or 0, matching the != 0 test in the Parcel
        // constructor.
        dest.writeByte((byte) (dottedLine ? 1 : 0));
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeInt(strokeColor);
        dest.writeInt(fillColor);
        dest.writeFloat(strokeWidth);
        dest.writeInt(level);
        dest.writeFloat(zIndex);
        dest.writeByte((byte) (clickable ? 1 : 0));
    }

    /**
     * 设置多边形zIndex值
     */
    public PolygonOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
