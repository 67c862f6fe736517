package com.meituan.android.common.locate.model;

/**
 * One point of a track: its order number, position in degrees, accuracy in metres, the kind of
 * fix (type) and where it came from (source).
 */
public class LocatePoint {
    public long id;
    public double latitude;
    public double longitude;
    public float accuracy;
    public int type;
    public String source;
}
