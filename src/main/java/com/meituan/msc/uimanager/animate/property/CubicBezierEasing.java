package com.meituan.msc.uimanager.animate.property;

/**
 * Cubic-bezier timing curve running from (0,0) to (1,1) with control points (x1,y1) and (x2,y2).
 * It maps progress x to eased progress y and extrapolates linearly outside 0..1.
 */
public class CubicBezierEasing {

    private double SUBDIVISION_PRECISION = 0.0000001;
    private int NEWTON_ITERATIONS = 4;

    private final double[] sampleValues = new double[11];

    /**
     * The following precomputed polynomial values are used for convenience and speed.
     */
    private final double linearX;
    private final double quadraticX;
    private final double cubicX;
    private final double linearY;
    private final double quadraticY;
    private final double cubicY;
    private final double startSlope;
    private final double endSlope;

    public CubicBezierEasing(final double x1, final double y1, final double x2, final double y2) {
        // Precompute polynomial coefficients
        this.linearX = (3.0 * x1);
        this.quadraticX = (3.0 * (x2 - x1) - this.linearX);
        this.cubicX = (1.0 - this.linearX - this.quadraticX);

        this.linearY = (3.0 * y1);
        this.quadraticY = (3.0 * (y2 - y1) - this.linearY);
        this.cubicY = (1.0 - this.linearY - this.quadraticY);

        // Tangent at the start, used for x < 0. When x1 is 0 it falls back to the second control
        // point, and when both y values are 0 it uses 1.
        if (x1 > 0.0) {
            this.startSlope = y1 / x1;
        } else {
            if (y1 == 0.0 && x2 > 0.0) {
                this.startSlope = y2 / x2;
            } else if (y1 == 0.0 && y2 == 0.0) {
                this.startSlope = 1.0;
            } else {
                this.startSlope = 0.0;
            }
        }

        // Mirror of startSlope at the end, used for x > 1.
        if (x2 < 1) {
            this.endSlope = (y2 - 1) / (x2 - 1);
        } else {
            if (y2 == 1.0 && x1 < 1.0) {
                this.endSlope = (y1 - 1) / (x1 - 1);
            } else if (y2 == 1.0 && y1 == 1.0) {
                this.endSlope = 1.0;
            } else {
                this.endSlope = 0.0;
            }
        }

        // Precompute samples table
        for (int i = 0; i < 11; ++i) {
            double step = (i * 0.1);
            sampleValues[i] = sampleCurveX(step);
        }
    }

    private double sampleCurveX(final double t) {
        return ((this.cubicX * t + this.quadraticX) * t + this.linearX) * t;
    }

    private double sampleCurveY(final double t) {
        return ((this.cubicY * t + this.quadraticY) * t + this.linearY) * t;
    }

    private double sampleCurveDerivativeX(final double t) {
        return (3.0 * this.cubicX * t + 2.0 * this.quadraticX) * t + this.linearX;
    }

    /**
     * Given an x value, find a parametric value it came from. The bezier parametric curve can be seen as an interval progression (values between 0 and 1, no
     * matter their size), with 0 being 0% progression and 1 being 100% progression, but these values describes a weird curve when plotting their results. As
     * such, supposing a linear progression is more useful in many cases, so we pre-compute a bunch of points and do the reverse to find the interval value
     * based on a linear value from 0 to 1 (the percentage).
     *
     * @param x target percentage value
     * @param epsilon accepted deviation of the result
     * @return interval value between 0 and 1
     */
    private double solveCurveX(final double x, final double epsilon) {

        // If x exceeds every sample, these stay 0, currentT stays x, and the bisection loop is
        // skipped.
        double interval = 0.0;
        double maximumT = 0.0;
        double currentT = x;

        // Find the sample segment containing x and interpolate a starting guess.
        for (int i = 1; i < 11; i++) {
            if (x <= sampleValues[i]) {
                maximumT = (i * 0.1);
                interval = maximumT - 0.1;
                currentT = interval + (maximumT - interval) * (x - sampleValues[i - 1]) / (sampleValues[i] - sampleValues[i - 1]);
                break;
            }
        }

        // Newton must reach at most 1e-7 error. After it stops, the caller's epsilon is accepted.
        double minimumEpsilon = Math.min(SUBDIVISION_PRECISION, epsilon); // Allow epsilon customizability
        double currentX = 0.0;

        // First try a few iterations of Newton's method -- normally very fast.
        for (int iteration = 0; iteration < NEWTON_ITERATIONS; iteration++) {
            currentX = sampleCurveX(currentT) - x;

            // we're close enough
            if (Math.abs(currentX) < minimumEpsilon) {
                return currentT;
            }

            double currentSlope = sampleCurveDerivativeX(currentT);

            // Newton's method unreliable, switch to bisection
            if (Math.abs(currentSlope) < SUBDIVISION_PRECISION) {
                break;
            }

            currentT -= currentX / currentSlope;
        }

        // we're close enough
        if (Math.abs(currentX) < epsilon) {
            return currentT;
        }

        // Fall back to the bisection method for reliability.
        while (interval < maximumT) {
            currentX = sampleCurveX(currentT);

            if (Math.abs(currentX - x) < epsilon) {
                return currentT;
            }

            if (x > currentX) {
                interval = currentT;
            } else {
                // Make this interval the new upper bound of our iteration.
                maximumT = currentT;
            }

            // Update current t to the midpoint value.
            currentT = (maximumT + interval) * 0.5;
        }

        return currentT;
    }

    /**
     * Retrieves the current interpolation based on the x argument, the timing function is characterized by its four points and the precision we're
     * interested in.
     *
     * @param x target percentage value
     * @param precision that we're interested in
     * @return interpolation percentage
     */
    public double getInterpolation(final double x, final double precision) {
        // Out-of-range input is extrapolated, not clamped. For example, startSlope 2 with x = -0.1
        // gives -0.2.
        if (x < 0.0) {
            return 0.0 + startSlope * x;
        } else if (x > 1.0) {
            return 1.0 + endSlope * (x - 1.0);
        }

        return sampleCurveY(solveCurveX(x, precision));
    }
}
