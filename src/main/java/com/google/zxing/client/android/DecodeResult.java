/*
 * Carries one decoded barcode: its text and format, fixed at construction, plus the decode time
 * and a Strategy that decoders fill in afterward. BaseDecoder sets the elapsed time after a hit,
 * and each algorithm decoder attaches a Strategy that records how the hit was made. Corners holds
 * four x/y points, which parseCorners reads from a flat int array.
 */
package com.google.zxing.client.android;

import com.google.zxing.BarcodeFormat;

import java.util.HashMap;
import java.util.Map;

/**
 * 识码结果数据结构
 *
 */
public final class DecodeResult {

    public final static class Strategy {
        /**
         * 识码算法名称
         */
        public String algorithm;

        /**
         * 二值化算法名称
         */
        public String binary;

        /**
         * 是否经过模糊处理后识别
         */
        public boolean filtered;

        /**
         * 对应帧的镜像标记
         */
        public boolean detected;

        /**
         * Builds a fresh map on each call. Null algorithm or binary names become empty strings, so
         * decoders that never set binary (the mbar and built-in ones) yield an empty
         * strategy_binary entry, and the booleans print as true or false.
         */
        public Map<String, String> toMap() {
            Map<String, String> map = new HashMap<>();
            map.put("strategy_algorithm", orEmpty(algorithm));
            map.put("strategy_binary", orEmpty(binary));
            map.put("strategy_filter", Boolean.toString(filtered));
            map.put("strategy_detected", Boolean.toString(detected));
            return map;
        }

        @Override
        public String toString() {
            return toMap().toString();
        }

        private static String orEmpty(String s) {
            return s == null ? "" : s;
        }
    }

    public final static class Corners {
        public int x0;
        public int y0;
        public int x1;
        public int y1;
        public int x2;
        public int y2;
        public int x3;
        public int y3;
    }

    private final String text;
    private final BarcodeFormat format;
    private final long timestamp; // 时间戳

    private long elapsed; // 调用解码方法耗时，单位毫秒
    private Strategy strategy; // 识别策略
    private Corners corners; // 二维码位置信息

    /**
     * Stamps the result with the wall-clock time at construction.
     */
    public DecodeResult(String text, BarcodeFormat format) {
        this(text, format, System.currentTimeMillis());
    }

    public DecodeResult(String text, BarcodeFormat format, long timestamp) {
        this.text = text;
        this.format = format;
        this.timestamp = timestamp;
    }

    public DecodeResult(String text, BarcodeFormat format, long timestamp, Corners corners) {
        this(text, format, timestamp);
        this.corners = corners;
    }

    /**
     * Reads the first eight ints as x,y pairs in order. Returns null for a null or shorter array
     * and ignores any ints past index 7, so {1,2,3,4,5,6,7,8,9} gives corner 3 at (7,8).
     */
    public static Corners parseCorners(int [] points) {
        Corners corners = null;
        if (points != null && points.length >= 8) {
            corners = new Corners();
            corners.x0 = points[0];
            corners.y0 = points[1];
            corners.x1 = points[2];
            corners.y1 = points[3];
            corners.x2 = points[4];
            corners.y2 = points[5];
            corners.x3 = points[6];
            corners.y3 = points[7];
        }

        return corners;
    }

    public String getText() {
        return text;
    }

    public BarcodeFormat getFormat() {
        return format;
    }

    public void setStrategy(Strategy strategy) {
        this.strategy = strategy;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public long getElapsed() {
        return elapsed;
    }

    @Override
    public String toString() {
        return text;
    }
}
