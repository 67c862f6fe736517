/*
 * Holds one frame of image data with its index, timing, mirror flag and crop rectangle, plus an
 * optional second buffer with its own size. Setters return this so a frame can be built in one
 * chained expression, and setNext links frames into a chain. isValid guards decoding by checking
 * only the primary buffer.
 */
package com.google.zxing.client.android.decode;

import android.graphics.Rect;
import android.support.annotation.Nullable;

/**
 * Frame数据
 *
 */
public class Frame {

    // 原始数据
    private byte[] data;
    private int width;
    private int height;

    // 关联数据
    private long timestamp; // 时间戳
    private long endTime; // 结束时间
    private int index; // 帧序号
    private boolean mirrored; // 镜像标记
    private Rect cropRect; // 裁剪区域

    // 各种辅助数据
    private byte[] altData; // 备选数据
    private int altWidth;
    private int altHeight;

    // 数据链管理
    private Frame next;

    public Frame(int index, long timestamp, long endTime) {
        this.index = index;
        this.timestamp = timestamp;
        this.endTime = endTime;
    }

    /**
     * data is expected to hold one byte per pixel; isValid fails unless its length equals
     * width*height, so 640x480 needs exactly 307200 bytes.
     */
    public Frame setData(byte [] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
        return this;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getIndex() {
        return index;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getEndTime() {
        return endTime;
    }

    public Frame setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
        return this;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public Frame setAltData(byte[] data, int width, int height) {
        this.altData = data;
        this.altWidth = width;
        this.altHeight = height;
        return this;
    }

    public byte[] getAltData() {
        return altData;
    }

    public int getAltWidth() {
        return altWidth;
    }

    public int getAltHeight() {
        return altHeight;
    }

    public Frame setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
        return this;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    /**
     * 设置下一帧，并清除下一帧自身的后继
     */
    public Frame setNext(Frame frame) {
        next = frame;
        if(next != null) {
            next.setNext(null);
        }

        return this;
    }

    @Nullable public Frame getNext() {
        return next;
    }

    /**
     * Zero or negative sizes fail before the length check.
     */
    public boolean isValid() {
        return data != null && width > 0 && height > 0 && width * height == data.length;
    }
}
