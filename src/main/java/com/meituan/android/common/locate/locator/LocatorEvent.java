/*
 * Integer codes and bundle keys that locators write into result extras. TYPE holds the source
 * locator and STEP holds the stage of locating, as AssistLocator does with TYPEASSIST and
 * LOCATIONGETLOCATION.
 */
package com.meituan.android.common.locate.locator;

public class LocatorEvent {

    //Locator type information
    public static final int TYPEGPS = 0;
    /**
     * Codes are unique only within their own group, and type and step values overlap, so a number
     * means nothing without its key.
     */
    public static final int TYPEPASSIVEGPS = 3;
    public static final int TYPEGEAR = 1;
    public static final int TYPEGOOGLE = 2;
    public static final int TYPEINERTIAL = 4;
    public static final int TYPEASSIST = 5;
    public static final String TYPE = "type";

    //Locator step information
    public static final int LOCATIONSTARTING = 0;
    public static final int LOCATIONGETLOCATION = 1;
    public static final int LOCATIONGETGPSNMEA = 2;
    public static final int LOCATIONGETGPSSATELLITES = 3;
    public static final int LOCATIONSTOP = 4;
    public static final int LOCATIONINERTIAL = 5;
    public static final String STEP = "step";

}
