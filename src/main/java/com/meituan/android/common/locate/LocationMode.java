/*
 * Holds the string names of three location modes as public constants, ranging from high accuracy
 * down to sensors only.
 */
package com.meituan.android.common.locate;

public class LocationMode{

    /**
     * 高精度定位+基站+sensor
     */
    public static final String Hight_Accuracy = "Hight_Accuracy";


    /**
     * 基站+sensor
     */
    public static final String Battery_Sensors = "Battery_Sensors";

    /**
     * 传感器
     */
    public static final String Device_Sensors = "Device_Sensors";
}
