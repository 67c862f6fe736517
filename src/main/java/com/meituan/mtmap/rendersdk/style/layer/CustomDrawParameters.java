/*
 * Plain holder of public camera values, viewport size and matrix arrays; it has no methods, so
 * whoever fills it decides units and array lengths.
 */
package com.meituan.mtmap.rendersdk.style.layer;

public class CustomDrawParameters {
    public double latitude;
    public double longitude;
    public double zoom;
    public double bearing;
    public double pitch;
    public double fieldOfView;

    public double width;
    public double height;
    public double[] projectionMatrix;
    public double[] eyePosition;
    public double[] viewMatrix;
}
