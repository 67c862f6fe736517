package com.meituan.android.common.locate.provider;

import java.util.ArrayList;
import java.util.List;

/**
 * What the map-matching service made of a trace: each input point's place on the road (its
 * index in the input and in the matchings, the road's name, the matched latitude/longitude) and
 * the matched routes (confidence, length in metres, duration in seconds, their coordinates as
 * {latitude, longitude}).
 */
public class RoadMatchResult {

    public String msg;
    public List<TracePoint> tracePoints = new ArrayList<>();
    public List<Matching> matchings = new ArrayList<>();

    public static class TracePoint {
        public int coordinates_index;
        public int matchings_index;
        public String name;
        public double lat;
        public double lon;
    }

    public static class Matching {
        public double confidence;
        public double distance;
        public double duration;
        public List<double[]> coordinates;
    }
}
