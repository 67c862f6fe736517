package com.meituan.msc.mmpviews.style;

import android.graphics.PointF;

/**
 * Linear gradients of backgrounds.
 */
public class Gradients {

    /**
     * A linear gradient: its direction (start and end points in the unit box, or an angle), and
     * its color stops (positions as fractions, or px where the unit says so: 0 px, 1 fraction).
     */
    public static class GradientSpec {
        private final boolean angleBased;
        private final PointF start;
        private final PointF end;
        private final int[] colors;
        private final float[] stops;
        private final int[] stopUnits;

        public GradientSpec(boolean angleBased, PointF start, PointF end, int[] colors, float[] stops, int[] stopUnits) {
            this.angleBased = angleBased;
            this.start = start;
            this.end = end;
            this.colors = colors;
            this.stops = stops;
            this.stopUnits = stopUnits;
        }

        public boolean isAngleBased() {
            return angleBased;
        }

        public PointF getStart() {
            return start;
        }

        public PointF getEnd() {
            return end;
        }

        public int[] getColors() {
            return colors;
        }

        public float[] getStops() {
            return stops;
        }

        public int[] getStopUnits() {
            return stopUnits;
        }
    }
}
