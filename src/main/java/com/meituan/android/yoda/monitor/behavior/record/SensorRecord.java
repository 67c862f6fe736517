/*
 * Builds reusable sensor readings. obtain pops a record from the shared stack, creates one when
 * the stack gives null, and sets x, y, z and time. recycle returns the record to the stack, and
 * toString writes it as a JSON object.
 */
package com.meituan.android.yoda.monitor.behavior.record;

import com.meituan.android.yoda.interfaces.PageEngineProvider;
import com.meituan.android.yoda.monitor.cache.ObjectStack;

/**
 * One reading of the motion sensor (x, y, z) and the time since monitoring started. Pooled like
 * TouchRecord.
 */
public class SensorRecord implements PageEngineProvider {
    private static ObjectStack<SensorRecord> pool = new ObjectStack<>(64);

    private float x;
    private float y;
    private float z;
    private long time;

    private SensorRecord() {
    }

    /**
     * Synchronized on the class, like the push in recycle, so the stack is never changed by two
     * threads at once.
     */
    public static synchronized SensorRecord obtain(float x, float y, float z, long time) {
        SensorRecord record = pool.pop();
        if (record == null) {
            record = new SensorRecord();
        }
        record.x = x;
        record.y = y;
        record.z = z;
        record.time = time;
        return record;
    }

    public static synchronized void reset() {
        pool.recycle();
    }

    @Override
    public void recycle() {
        synchronized (SensorRecord.class) {
            // Once pushed, the record may be handed out again by obtain, so the caller must stop
            // using it.
            pool.push(this);
        }
    }

    @Override
    public String toString() {
        return "{\"x\":" + x + ",\"y\":" + y + ",\"z\":" + z + ",\"t\":" + time + "}";
    }
}
