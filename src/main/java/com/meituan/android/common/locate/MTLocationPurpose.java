/*
 * Holds a config key and three purpose values naming why a location is requested; the fields are
 * static but not final.
 */
package com.meituan.android.common.locate;

public class MTLocationPurpose {
    //发起locator方法的key（type为String）
    public static String Config_Location_Purpose = "config_location_purpose";
    //运动(步行、骑行等动作力度大的、附近明显有界限的）
    public static String Sport = "Sport";
    //乘车类
    public static String Transport = "Transport";
    //签到
    public static String SignIn = "SignIn";



}
