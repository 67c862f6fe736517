/*
 * Collects the settings for drawing a polyline: points, single and gradient colors, border, width,
 * texture and its spacing, dash and visibility flags, draw level, z-index, alpha, geodesic, click
 * and avoidance flags, plus a line label and per-segment labels. Setters store one value and
 * return this object for chaining; getters return what is stored, lists and arrays included,
 * without copying. Every field goes to and from a Parcel in one fixed order, which copy() also
 * relies on. getSegmentLengths fills a cached length array from the points and sums it into
 * totalLength.
 */
package com.sankuai.meituan.mapsdk.api.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.sankuai.meituan.mapsdk.api.utils.MapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 折线绘制参数配置项<br/>
 * 配置绘制Polyline的参数
 * <ul>
 * <strong>可配置项：</strong>
 * <li>
 * 选配：折线宽度，折线颜色（或折线类型）</li>
 * <li>
 * 选配：可见性，默认可见</li>
 * </ul>
 */
public class PolylineOptions implements Parcelable {
    /**
     * 当前折线的点位list
     */
    private List<LatLng> points = new ArrayList<>();

    //线的标记
    /**
     * 段落文字
     */
    private String text;

    /**
     * 段落内容的全局文字大小，对整条线都起作用
     */
    private int textSize;

    /**
     * 段落内容的全局文字颜色，对整条线都起作用
     */
    private int textColor;

    /**
     * 段落内容的描边颜色
     */
    private int textStrokeColor;

    /**
     * 段落内容的文字的集合
     */
    private List<PolylineOptions.SegmentText> allSegmentText = new ArrayList<>();

    /**
     * 是否为虚线
     */
    private boolean dottedLine = false;

    /**
     * 可见性 默认可见
     */
    private boolean visible = true;

    /**
     * 折线宽度，折线宽度 (单位：像素), 默认宽度为5.0f
     */
    private float width;

    /**
     * 折线色彩，默认为透明
     */
    private int color;
    /**
     * 当前绘制图层的优先级，默认值为2
     */
    private int level;

    /**
     * 图层层级，默认值为0
     */
    private float zIndex;
    /**
     * 渐变色颜色
     */
    private int[] colors;
    /**
     * 描边颜色
     */
    private int borderColor;
    /**
     * 描边颜色数组
     */
    private int[] borderColors;

    /**
     * 描边宽度
     */
    private float borderWidth;

    /**
     * 纹理图片
     */
    private BitmapDescriptor texture;

    /**
     * 带纹理 polyline 的纹理间隔 (单位：像素)
     */
    private float textureSpacing;

    /**
     * 每段线段的长度
     */
    private float[] segmentLengths;
    /**
     * 线的总长度
     */
    private float totalLength;

    /**
     * 是否支持点击事件
     */
    private boolean clickable;

    /**
     * 线条透明度 [0,1]
     */
    private float alpha;

    /**
     * 是否支持画大地线
     */
    private boolean geodesic;

    /**
     * 是否可被避让
     */
    private boolean avoidable;

    /**
     * Field initializers run first and this body then sets every field again, so these are the
     * defaults that count: line, border and text stroke colors are transparent, text color is
     * black, alpha 1, text size 16, width 5, level 2, and colors, borderColors, texture,
     * segmentLengths and text start null.
     */
    public PolylineOptions() {
        this.textSize = 16;
        this.textColor = Color.BLACK;
        this.textStrokeColor = Color.TRANSPARENT;
        this.geodesic = false;
        this.points = new ArrayList<>();
        this.dottedLine = false;
        this.visible = true;
        this.clickable = false;
        this.color = Color.TRANSPARENT;
        this.width = 5.0f;
        this.level = 2;
        this.zIndex = 0f;
        this.alpha = 1;
        this.colors = null;
        this.borderColor = Color.TRANSPARENT;
        this.borderColors = null;
        this.borderWidth = 0;
        this.texture = null;
        this.textureSpacing = 0;
        this.segmentLengths = null;
        this.totalLength = 0;
        this.text = null;
        this.allSegmentText = new ArrayList<>();
        this.avoidable = false;
    }

    /**
     * Reads must follow writeToParcel's order exactly, since a Parcel carries no field names.
     */
    protected PolylineOptions(Parcel in) {
        points = in.createTypedArrayList(LatLng.CREATOR);
        dottedLine = in.readByte() != 0;
        visible = in.readByte() != 0;
        color = in.readInt();
        width = in.readFloat();
        level = in.readInt();
        zIndex = in.readFloat();
        // createIntArray returns null when writeIntArray was given null, so an unset gradient or
        // border array comes back as null rather than empty.
        colors = in.createIntArray();
        borderColor = in.readInt();
        borderColors = in.createIntArray();
        borderWidth = in.readFloat();
        // The texture is read with BitmapDescriptor's class loader so Parcel can find its CREATOR;
        // a null texture written by writeParcelable reads back as null.
        texture = in.readParcelable(BitmapDescriptor.class.getClassLoader());
        textureSpacing = in.readFloat();
        // The cached lengths and totalLength are restored as a pair, so an object whose cache was
        // filled before writing keeps it without recomputing.
        segmentLengths = in.createFloatArray();
        totalLength = in.readFloat();
        text = in.readString();
        textSize = in.readInt();
        textColor = in.readInt();
        textStrokeColor = in.readInt();
        allSegmentText = in.createTypedArrayList(PolylineOptions.SegmentText.CREATOR);
        avoidable = in.readByte() != 0;
        clickable = in.readByte() != 0;
        geodesic = in.readByte() != 0;
        alpha = in.readFloat();
    }

    public static final Creator<PolylineOptions> CREATOR = new Creator<PolylineOptions>() {
        // Lets readParcelable and createTypedArrayList rebuild instances through the Parcel
        // constructor; copy() reaches it when it reads back.
        @Override
        public PolylineOptions createFromParcel(Parcel in) {
            return new PolylineOptions(in);
        }

        @Override
        public PolylineOptions[] newArray(int size) {
            return new PolylineOptions[size];
        }
    };

    /**
     * 折线点位
     */
    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    /**
     * 折线点位
     */
    public PolylineOptions add(LatLng... points) {
        // Arguments are appended in the given order after existing points; a call with no
        // arguments changes nothing.
        this.points.addAll(Arrays.asList(points));
        return this;
    }

    /**
     * 折线点位（集合）
     */
    public PolylineOptions addAll(Iterable<LatLng> points) {
        // Copies into a temporary list first, so passing this object's own getPoints() list
        // doubles the points instead of throwing ConcurrentModificationException from iterating
        // and appending to one ArrayList.
        List<LatLng> latLngs = new ArrayList<>();
        for (LatLng point : points) {
            latLngs.add(point);
        }
        this.points.addAll(latLngs);
        return this;
    }

    /**
     * 添加段落文字（集合）
     */
    public PolylineOptions addAllSegmentText(Iterable<PolylineOptions.SegmentText> allSegmentText) {
        // Same buffering as addAll, so this object's own getAllSegmentText() list may be passed
        // in.
        List<PolylineOptions.SegmentText> segmentTexts = new ArrayList<>();
        for (PolylineOptions.SegmentText segmentText : allSegmentText) {
            segmentTexts.add(segmentText);
        }
        this.allSegmentText.addAll(segmentTexts);
        return this;
    }

    /**
     * 设置折线透明度<br/>
     * 范围[0,1]，0全透明，1不透明
     */
    public PolylineOptions alpha(float alpha) {
        // Stored as given; values outside [0,1] are not clamped here.
        this.alpha = alpha;
        return this;
    }

    /**
     * 设置是否可被避让
     */
    public PolylineOptions avoidable(boolean avoidable){
        this.avoidable = avoidable;
        return this;
    }

    /**
     * 设置描边颜色，前8位是alpha值，后24位是RGB值
     */
    public PolylineOptions borderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    /**
     * 设置线的描边颜色
     */
    public PolylineOptions borderColors(int[] borderColors) {
        // Stored by reference, and kept and parceled separately from the single borderColor.
        this.borderColors = borderColors;
        return this;
    }

    /**
     * 设置线的描边宽度
     */
    public PolylineOptions borderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        return this;
    }

    /**
     * 是否支持点击事件 默认为false
     *
     * @param clickable 是否支持点击事件
     * @return 折线配置项
     */
    public PolylineOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    /**
     * 同 {@link Polyline#setColor(int)} 设置折线颜色
     */
    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /**
     * 设置渐变色数组 前8位是alpha值，后24位是RGB值
     */
    public PolylineOptions colors(int[] color) {
        // The array is stored by reference, so later edits the caller makes to it show up in these
        // options and in what writeToParcel writes.
        this.colors = color;
        return this;
    }

    /**
     * Copies by a round trip through a Parcel: write this object with its class name, rewind to
     * position 0 so reading starts at the beginning, then read it back through CREATOR and the
     * Parcel constructor. The result gets new lists and arrays and carries everything
     * writeToParcel writes, including the segment-length cache.
     */
    public PolylineOptions copy() {
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.writeParcelable(this, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(getClass().getClassLoader());
        } finally {
            // The Parcel goes back to the pool whether or not reading succeeded.
            parcel.recycle();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 同Polyline setDottedLine 设置折线是否为虚线
     *
     * @param dotted <br/>
     *               true：虚线 <br/>
     *               false：实线
     * @return 折线配置项
     */
    public PolylineOptions dottedLine(boolean dotted) {
        this.dottedLine = dotted;
        return this;
    }

    /**
     * 设置线是否需要支持画大地线
     *
     * @param geodesic <br/>
     *                 true:画大地线 <br/>
     *                 false:不画大地线 <br/>
     */
    public PolylineOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    public List<PolylineOptions.SegmentText> getAllSegmentText() {
        // Returns the live list; adding to it has the same effect as addAllSegmentText.
        return allSegmentText;
    }

    /**
     * 获取 Polyline 透明度, 默认是1
     *
     * @return float
     */
    public float getAlpha() {
        return this.alpha;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int[] getBorderColors() {
        // Like getColors, the live array, null by default.
        return borderColors;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    /**
     * 获取当前折线线条颜色
     *
     * @return 折线线条颜色 (带透明度)
     */
    public int getColor() {
        return color;
    }

    /**
     * 获取当前折线线条的渐变色数组
     *
     * @return 折线线条的渐变色数组 (带透明度)
     */
    public int[] getColors() {
        // Returns the stored array itself, or null when no gradient was set, so callers must check
        // for null before reading it.
        return colors;
    }

    public boolean getGeodesic() {
        return this.geodesic;
    }

    public int getLevel() {
        return level;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float[] getSegmentLengths() {
        // Computed only on the first call, while the cache is null; later calls return the same
        // array even if the points have changed since.
        if (this.segmentLengths == null) {
            // Length is one less than the point count, floored at zero: 3 points give 2 segments,
            // while 1 or 0 points give an empty array and the loop below never runs.
            this.segmentLengths = new float[Math.max(0, this.points.size() - 1)];
            for (int i = 0; i < this.points.size() - 1; i++) {
                this.segmentLengths[i] = MapUtils.calculateLineDistance(this.points.get(i), this.points.get(i + 1));
                // totalLength is accumulated only here, so it stays 0 until this method runs.
                // Example: segments of 120 and 80 give totalLength 200.
                totalLength += this.segmentLengths[i];
            }
        }
        return segmentLengths;
    }

    /**
     * 获取线的标记（文本）
     */
    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * 获取焦点文字尺寸 默认 16
     *
     * @return 焦点文字尺寸
     */
    public int getTextSize() {
        return textSize;
    }

    public int getTextStrokeColor() {
        return textStrokeColor;
    }

    public BitmapDescriptor getTexture() {
        // Null unless texture(...) was called or a texture came in through a Parcel.
        return texture;
    }

    /**
     * 获取当前线的纹理间距
     *
     * @return float
     */
    public float getTextureSpacing() {
        return textureSpacing;
    }

    public float getTotalLength() {
        // Reads the sum built by getSegmentLengths; call that first, since nothing else fills it.
        return totalLength;
    }

    /**
     * 获取当前折线线条的线条宽度
     *
     * @return 折线线条宽度（单位:像素）
     */
    public float getWidth() {
        return width;
    }

    /**
     * 获取当前polyline的图层层级
     */
    public float getzIndex() {
        return zIndex;
    }

    /**
     * 获取当前线是否可被避让，默认值为false
     */
    public boolean isAvoidable() {
        return avoidable;
    }

    /**
     * 获取当前折线是否为可点击
     *
     * @return 是否可点击
     */
    public boolean isClickable() {
        return clickable;
    }

    /**
     * 获取当前 Polyline 是否为虚线 <br/>
     * true：虚线 <br/>
     * false：实线
     *
     * @return isDottedLine
     */
    public boolean isDottedLine() {
        return dottedLine;
    }

    /**
     * 获取当前 Polyline 是否可见
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * 设置当前polyline的绘制图层
     */
    public PolylineOptions level(int level) {
        this.level = level;
        return this;
    }

    /**
     * 折线点位（集合）
     */
    public PolylineOptions points(List<LatLng> points) {
        // Replaces rather than appends: the list is cleared, then filled from the argument. When
        // points is null the call changes nothing.
        if (this.points != null) {
            this.points.clear();
            this.points.addAll(points);
        }
        return this;
    }

    /**
     * 设置段落文字
     */
    public PolylineOptions text(String text) {
        this.text = text;
        return this;
    }

    /**
     * 设置全局文字颜色
     */
    public PolylineOptions textColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /**
     * 设置焦点文字大小
     * 默认16
     */
    public PolylineOptions textSize(int textSize) {
        // Any int is kept as given, zero and negative values included.
        this.textSize = textSize;
        return this;
    }

    /**
     * 设置焦点文字描边颜色
     */
    public PolylineOptions textStrokeColor(int textStrokeColor) {
        this.textStrokeColor = textStrokeColor;
        return this;
    }

    /**
     * 设置带纹理的 Polyline 的纹理
     *
     * @return PolylineOptions
     */
    public PolylineOptions texture(BitmapDescriptor texture) {
        this.texture = texture;
        return this;
    }

    /**
     * 设置带纹理的 Polyline 的纹理间隔 (单位:像素)
     *
     * @param textureSpacing 带纹理的 Polyline 的纹理间隔
     * @return PolylineOptions
     */
    public PolylineOptions textureSpacing(float textureSpacing) {
        this.textureSpacing = textureSpacing;
        return this;
    }

    /**
     * 设置折线对象可见状态
     */
    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /**
     * 同Polyline setWidth 设置折线线条的宽度
     *
     * @param width 折线宽度 (单位：像素), 默认宽度为5.0f
     * @return 折线配置项
     */
    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList calls each LatLng's writeToParcel, and the Parcel constructor rebuilds
        // them with LatLng.CREATOR, so both sides must agree on the element type.
        dest.writeTypedList(points);
        dest.writeByte((byte) (dottedLine ? 1 : 0));
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeInt(color);
        dest.writeFloat(width);
        dest.writeInt(level);
        dest.writeFloat(zIndex);
        // writeIntArray, writeFloatArray, writeString and writeParcelable each accept null and
        // record it, so null arrays, text and texture survive the round trip.
        dest.writeIntArray(colors);
        dest.writeInt(borderColor);
        dest.writeIntArray(borderColors);
        dest.writeFloat(borderWidth);
        dest.writeParcelable(texture, flags);
        dest.writeFloat(textureSpacing);
        dest.writeFloatArray(segmentLengths);
        dest.writeFloat(totalLength);
        dest.writeString(text);
        dest.writeInt(textSize);
        dest.writeInt(textColor);
        dest.writeInt(textStrokeColor);
        dest.writeTypedList(allSegmentText);
        // Booleans are one byte each, 1 or 0, read back with a != 0 test.
        dest.writeByte((byte) (avoidable ? 1 : 0));
        dest.writeByte((byte) (clickable ? 1 : 0));
        dest.writeByte((byte) (geodesic ? 1 : 0));
        // Adding a field means adding one write here and one read at the same position in the
        // Parcel constructor.
        dest.writeFloat(alpha);
    }

    /**
     * 设置线层叠属性<br/>
     * 默认值为0
     *
     * @param zIndex 线层叠属性，默认值为0
     */
    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * 段落文字
     */
    public static final class SegmentText implements Parcelable {
        /**
         * 段落内容在当前线的开始索引
         */
        private int startIndex;
        /**
         * 段落内容在当前线的结束索引
         */
        private int endIndex;
        /**
         * 段落内容的文字
         */
        private String text;

        /**
         * Reads startIndex, endIndex and text in the order writeToParcel writes them.
         */
        protected SegmentText(Parcel in) {
            startIndex = in.readInt();
            endIndex = in.readInt();
            text = in.readString();
        }

        /**
         * Copies the builder's three values; an index the builder never set arrives as -1.
         */
        public SegmentText(Builder builder) {
            startIndex = builder.startIndex;
            endIndex = builder.endIndex;
            text = builder.text;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(startIndex);
            dest.writeInt(endIndex);
            dest.writeString(text);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The outer class uses this in createTypedArrayList for allSegmentText, so the read order
         * here must stay paired with this class's writeToParcel.
         */
        public static final Creator<PolylineOptions.SegmentText> CREATOR = new Creator<PolylineOptions.SegmentText>() {
            @Override
            public PolylineOptions.SegmentText createFromParcel(Parcel in) {
                return new PolylineOptions.SegmentText(in);
            }

            @Override
            public PolylineOptions.SegmentText[] newArray(int size) {
                return new PolylineOptions.SegmentText[size];
            }
        };

        /**
         * 获取段落内容在当前线的结束索引
         */
        public int getEndIndex() {
            return endIndex;
        }

        /**
         * 获取段落内容在当前线的开始索引
         */
        public int getStartIndex() {
            return startIndex;
        }

        /**
         * 获取段落内容的文字
         */
        public String getText() {
            return text;
        }

        /**
         * Each setter returns the builder, and create() copies the current values, so one builder
         * can produce several SegmentText objects by changing values between create() calls.
         */
        public static class Builder {
            /**
             * 段落内容在当前线的开始索引
             */
            private int startIndex = -1;
            /**
             * 段落内容在当前线的结束索引
             */
            private int endIndex = -1;
            /**
             * 段落内容的文字
             */
            private String text;

            public Builder() {

            }

            /**
             * 创建段落文字
             */
            public PolylineOptions.SegmentText create() {
                return new PolylineOptions.SegmentText(this);
            }

            /**
             * 设置段落内容在当前线的结束索引
             */
            public Builder endIndex(int endIndex) {
                this.endIndex = endIndex;
                return this;
            }

            /**
             * 设置段落内容在当前线的开始索引
             */
            public Builder startIndex(int startIndex) {
                this.startIndex = startIndex;
                return this;
            }

            /**
             * 段落内容的文字
             */
            public Builder text(String text) {
                this.text = text;
                return this;
            }
        }
    }

    /**
     * 描述折线渐变色的渐变方式
     */
    public enum LineGradientType {
        /**
         * 间接渐变，两个点位之间的间隔渐变
         */
        Interval,
        /**
         * 连续渐变，从起始点位到结束点位依次渐变
         */
        Linear
    }

    /**
     * 折线连接处的形状（两条线的连接处）<br/>
     * 可选参数：<br/>
     * 1.尖角 PolylineOptions.LineJoinType.Miter <br/>
     * 2.平角 PolylineOptions.LineJoinType.Bevel <br/>
     * 3.圆角 PolylineOptions.LineJoinType.Round <br/>
     *
     * @see Polyline#getLineJoinType()
     */
    public enum LineJoinType {
        /**
         * 尖角
         */
        Miter,
        /**
         * 平角
         */
        Bevel,
        /**
         * 圆角
         */
        Round
    }

    /**
     * 折线起始点和终止点的形状<br/>
     * 可选参数：<br/>
     * 1.圆形 PolylineOptions.LineCapType.Round <br/>
     * 2.平面型 PolylineOptions.LineCapType.Butt <br/>
     * 3.矩形 PolylineOptions.LineCapType.Square <br/>
     *
     * @see Polyline#getLineCapType()
     */
    public enum LineCapType {
        /**
         * 圆形
         */
        Round,
        /**
         * 平面型
         */
        Butt,
        /**
         * 矩形
         */
        Square
    }
}
