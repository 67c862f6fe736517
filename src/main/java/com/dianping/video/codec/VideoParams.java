package com.dianping.video.codec;

/**
 * The size of a video to encode: the source width, height and rotation, the padding asked for on
 * either axis and the share of each side it takes, and the encoded size worked out from them.
 */
public class VideoParams {
    public int width;
    public int height;
    public int rotation;
    public boolean padVertical;
    public boolean padHorizontal;
    public float leftRatio;
    public float rightRatio;
    public float topRatio;
    public float bottomRatio;
    public int encodedWidth;
    public int encodedHeight;
}
