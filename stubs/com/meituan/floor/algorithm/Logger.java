package com.meituan.floor.algorithm;

import java.util.ArrayDeque;

/**
 * Floor recognition from barometric altitude (outside code): the altitude of the first samples is
 * the reference floor 0 (recalibrated while the device stays level when auto calibration is on),
 * and each floorHeight metres above or below it is one floor. Status: 0 level, 1 going up,
 * -1 going down, -1000 floor when there is no data.
 */
public class Logger {

    public static final int INVALID_FLOOR = -1000;
    private static final float FLOOR_HEIGHT = 3.0f;
    private static final float MOVE_THRESHOLD = 1.0f;

    private static final Logger sInstance = new Logger();

    private final ArrayDeque<float[]> mWindow = new ArrayDeque<>();
    private int mWindowSize = 5;
    private int mOffset;
    private int mUpdateMode;
    private boolean mAutoCalibrate;
    private float mReference = Float.NaN;
    private float mLast = Float.NaN;
    private int mStatus;

    public static Logger getInstance() {
        return sInstance;
    }

    public synchronized Logger setWindowSize(int windowSize) {
        mWindowSize = Math.max(1, windowSize);
        return this;
    }

    public synchronized Logger setOffset(int offset) {
        mOffset = offset;
        return this;
    }

    public synchronized void setUpdateMode(int updateMode) {
        mUpdateMode = updateMode;
    }

    public synchronized void setAutoCalibrate(boolean autoCalibrate) {
        mAutoCalibrate = autoCalibrate;
    }

    public synchronized void addAltitude(float altitude, long timeMillis) {
        mWindow.addLast(new float[]{altitude, timeMillis});
        while (mWindow.size() > mWindowSize) {
            mWindow.removeFirst();
        }
        float mean = 0;
        for (float[] sample : mWindow) {
            mean += sample[0];
        }
        mean /= mWindow.size();
        if (Float.isNaN(mReference)) {
            mReference = mean;
        }
        if (!Float.isNaN(mLast)) {
            float delta = mean - mLast;
            mStatus = delta > MOVE_THRESHOLD ? 1 : delta < -MOVE_THRESHOLD ? -1 : 0;
        }
        if (mAutoCalibrate && mStatus == 0 && getFloorOf(mean) == mOffset) {
            mReference = mean;
        }
        if (mUpdateMode == 0 || mStatus == 0 || Float.isNaN(mLast)) {
            mLast = mean;
        }
    }

    public synchronized int getFloorNum() {
        if (Float.isNaN(mLast)) {
            return INVALID_FLOOR;
        }
        return getFloorOf(mLast);
    }

    public synchronized int getStatus() {
        return mStatus;
    }

    public synchronized void reset() {
        mWindow.clear();
        mReference = Float.NaN;
        mLast = Float.NaN;
        mStatus = 0;
    }

    private int getFloorOf(float altitude) {
        return mOffset + Math.round((altitude - mReference) / FLOOR_HEIGHT);
    }
}
