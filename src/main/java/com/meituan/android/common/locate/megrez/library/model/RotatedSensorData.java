package com.meituan.android.common.locate.megrez.library.model;

/**
 * One sensor sample turned into the earth frame (east, north, up), as the native engine fills it:
 * time in seconds, acceleration in m/s², angular speed in rad/s, magnetic field in μT.
 */
public class RotatedSensorData {
    public double timestamp;
    public final float[] acc = new float[3];
    public final float[] gyro = new float[3];
    public final float[] mag = new float[3];
}
