/*
 * Holds the display settings for the my-location marker: accuracy-circle stroke and fill colours,
 * stroke width, icon, anchor, layer zIndex, interval, visibility and a bit-flag location mode.
 * Each setter stores its argument as given and returns this, so calls can be chained, and the
 * getters return the stored value with no checks. Only five fields go through a Parcel. The others
 * come back with their initial values after unparcelling.
 */
package com.sankuai.meituan.mapsdk.api.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 定位蓝点展示风格
 */
public class MyLocationStyle implements Parcelable {

    /**
     * 精确度圆圈边颜色
     */
    private int strokeColor = Color.argb(255, 0, 0, 220);
    /**
     * 精确度圆圈填充颜色
     */
    private int fillColor = Color.argb(100, 0, 0, 180);
    /**
     * 精确度圆圈边宽，默认为0
     */
    private float strokeWidth;
    /**
     * 定位小蓝点图标
     */
    private BitmapDescriptor locationIcon;
    /**
     * 图层的zIndex
     */
    private int zIndex = 30000;
    /**
     * 定位模式，默认：连续定位 | 移动到中心 | 旋转图标 | 使用罗盘传感器
     */
    private int locationType = 46;

    /**
     * Only anchor() sets these, and it sets both at once. They are not parcelled, so a restored
     * style always reads 0.5, 0.5.
     */
    private float anchorU = 0.5f;
    private float anchorV = 0.5f;

    /**
     * This is returned by getInterval(). It is not written to a Parcel, so a restored style goes
     * back to 3000.
     */
    private long interval = 3000;

    private boolean myLocationShowing = true;

    //定位模式
    public static final int LOCATION_TYPE_SHOW = 0x1;
    /**
     * Each composite mode is an OR of the BASE_ bits below. For example, FOLLOW 0x6 is
     * LOCATE_CONTINUOUS 0x2 | MOVE_TO_CENTER 0x4, and the default locationType 46 is 0x2 | 0x4 |
     * 0x8 | 0x20.
     */
    public static final int LOCATION_TYPE_FOLLOW = 0x6;
    /**
     * MAP_ROTATE 0x16 is 0x2 | 0x4 | 0x10. The NO_CENTER form 0x12 leaves out MOVE_TO_CENTER 0x4.
     */
    public static final int LOCATION_TYPE_MAP_ROTATE = 0x16;
    /**
     * LOCATE 0x5 is LOCATE_ONCE 0x1 | MOVE_TO_CENTER 0x4, which is the only composite built on the
     * once bit.
     */
    public static final int LOCATION_TYPE_LOCATE = 0x5;
    public static final int LOCATION_TYPE_FOLLOW_NO_CENTER = 0x2;
    public static final int LOCATION_TYPE_MAP_ROTATE_NO_CENTER = 0x12;
    /**
     * 0xa is 0x2 | ROTATE_ICON 0x8. Adding MOVE_TO_CENTER 0x4 gives LOCATION_ROTATE 0xe.
     */
    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 0xa;
    public static final int LOCATION_TYPE_LOCATION_ROTATE = 0xe;

    //基础模式 1，只定位一次，2，定位且跟随，4，移动到中心，8，根据传感器旋转图标（受限于传感器），16：根据地图旋转，32 使用罗盘传感器数据
    public static final int BASE_LOCATE_ONCE = 0x1;
    /**
     * Every BASE_ value is a distinct single bit, so modes can be combined with | and tested with
     * & without collisions.
     */
    public static final int BASE_LOCATE_CONTINUOUS = 0x2;
    public static final int BASE_MOVE_TO_CENTER = 0x4;
    public static final int BASE_ROTATE_ICON = 0x8;
    public static final int BASE_ROTATE_MAP = 0x10;
    public static final int BASE_USE_COMPASS_SENSOR = 0x20;

    public MyLocationStyle() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Reordering either method
     * shifts every later read onto the wrong field.
     */
    protected MyLocationStyle(Parcel in) {
        strokeColor = in.readInt();
        strokeWidth = in.readFloat();
        fillColor = in.readInt();
        // If a null icon was written, readParcelable returns null here, so locationIcon stays
        // unset.
        locationIcon = in.readParcelable(BitmapDescriptor.class.getClassLoader());
        locationType = in.readInt();
    }

    public static final Creator<MyLocationStyle> CREATOR = new Creator<MyLocationStyle>() {
        @Override
        public MyLocationStyle createFromParcel(Parcel in) {
            return new MyLocationStyle(in);
        }

        @Override
        public MyLocationStyle[] newArray(int size) {
            return new MyLocationStyle[size];
        }
    };

    /**
     * 定位蓝点锚点
     */
    public MyLocationStyle anchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
        return this;
    }

    /**
     * 描述Parcel中包含的特殊内容。
     *
     * @return 内容描述位掩码
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 设置定位小蓝点精度圆圈填充色
     * @param value 颜色值
     * @return  MyLocationStyle自身
     */
    public MyLocationStyle fillColor(int value) {
        fillColor = value;
        return this;
    }

    /**
     * 获取定位蓝点偏移
     */
    public float getAnchorU() {
        return anchorU;
    }

    /**
     * 获取定位蓝点偏移
     */
    public float getAnchorV() {
        return anchorV;
    }

    /**
     * 获取定位小蓝点精度圈的填充色。
     * @return 精度圈的填充色
     */
    public int getFillColor() {
        return fillColor;
    }

    /**
     * 获取定位图标刷新或者定位时间间隔
     */
    public long getInterval() {
        return interval;
    }

    /**
     * 获取定位小蓝点图标
     *
     * @return 定位小蓝点图标
     */
    public BitmapDescriptor getLocationIcon() {
        return locationIcon;
    }

    /**
     * 获取定位模式
     */
    public int getLocationType() {
        return locationType;
    }

    /**
     * 获取定位小蓝点精度圈的边框颜色。
     * @return 定位小蓝点精度圈的边框颜色
     */
    public int  getStrokeColor() {
        return strokeColor;
    }

    /**
     * 获取定位小蓝点精度圈的边框宽度
     * @return 精度圈边框宽度
     */
    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getZIndex() {
        return zIndex;
    }

    /**
     * 设置显示定位蓝点间隔
     * @param value 设置的值
     */
    public MyLocationStyle interval(long value) {
        this.interval = value;
        return this;
    }

    /**
     * 判断定位显示属性是否开启或关闭
     * @return 定位显示属性是否开启或关闭
     */
    public boolean isMyLocationShowing() {
        return myLocationShowing;
    }

    /**
     * 设置定位小蓝点图标
     * @param value 定位小蓝点图标
     *
     * @return MyLocationStyle自身
     */
    public MyLocationStyle locationIcon(BitmapDescriptor value) {
        locationIcon = value;
        return this;
    }

    /**
     * 设置定位模式
     */
    public MyLocationStyle locationType(int locationType) {
        // The whole mask is replaced, not OR-ed into the current one. To add a behaviour, combine
        // the flags first: LOCATION_TYPE_FOLLOW | BASE_ROTATE_ICON gives 0xe.
        this.locationType = locationType;
        return this;
    }

    /**
     * 设置定位显示属性是否开启或关闭。
     * @param visible 定位显示属性
     *          true：开启定位显示属性；false：关闭定位显示属性。
     * @return 定位可视属性
     */
    public MyLocationStyle showMyLocation(boolean visible) {
        // The default is true. This flag is not parcelled, so a restored style always reports
        // showing.
        myLocationShowing = visible;
        return this;
    }

    /**
     * 设置定位小蓝点精度圈的边框颜色。
     * @param value 精度圈的边框颜色
     * @return MyLocationStyle自身
     */
    public MyLocationStyle strokeColor(int value) {
        strokeColor = value;
        return this;
    }

    /**
     * 设置定位小蓝点精度圈的边框宽度。
     * @param value 精度圈的边框宽度
     * @return MyLocationStyle自身
     */
    public MyLocationStyle strokeWidth(float value) {
        strokeWidth = value;
        return this;
    }
    /**
     * 把对象写入Parcel
     *
     * @param dest 目标Parcel
     * @param flags 写入标志
     */
    @Override
    public void writeToParcel(Parcel dest, final int flags) {
        // The order must mirror the Parcel constructor: strokeColor, strokeWidth, fillColor, icon,
        // locationType.
        dest.writeInt(strokeColor);
        dest.writeFloat(strokeWidth);
        dest.writeInt(fillColor);
        dest.writeParcelable(locationIcon, flags);
        dest.writeInt(locationType);
    }

    /**
     * 图层zIndex，设置定位图层的显示层级
     *
     * @param value 图层的zIndex
     */
    public MyLocationStyle zIndex(int value) {
        // The value is kept only in this object. writeToParcel leaves it out, so a restored style
        // reads 30000.
        zIndex = value;
        return this;
    }

    /**
     * 模式
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {

    }
}
