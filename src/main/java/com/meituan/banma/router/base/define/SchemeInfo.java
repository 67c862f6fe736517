/*
 * Mutable holder for one annotated field's route data. The defaults stand in when an annotation is
 * absent.
 */
package com.meituan.banma.router.base.define;

public class SchemeInfo {
    public String routeId = "UNDEFINED";
    public String target = "UNDEFINED";
    public int routeType = 1;
    public Class nativeClass = null;
    public int priority = 0;
}
