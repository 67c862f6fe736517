/*
 * Builds reusable records of gesture points. obtain pops a record from the shared stack, makes a
 * new one when the stack gives null, and overwrites all four fields. recycle pushes the record
 * back, and toString renders it as JSON with the keys x, y, p and t.
 */
package com.meituan.android.yoda.monitor.behavior.record;

import com.meituan.android.yoda.interfaces.PageEngineProvider;
import com.meituan.android.yoda.monitor.cache.ObjectStack;

/**
 * One point of a moving gesture: screen point, number of fingers and the time since monitoring
 * started. Pooled like TouchRecord.
 */
public class MotionRecord implements PageEngineProvider {
    private static ObjectStack<MotionRecord> pool = new ObjectStack<>(64);

    private float x;
    private float y;
    private int pointers;
    private long time;

    private MotionRecord() {
    }

    /**
     * Synchronized on the class, as the push in recycle is, so taking and returning records never
     * interleave on the shared stack.
     */
    public static synchronized MotionRecord obtain(float x, float y, int pointers, long time) {
        MotionRecord record = pool.pop();
        if (record == null) {
            record = new MotionRecord();
        }
        record.x = x;
        record.y = y;
        record.pointers = pointers;
        record.time = time;
        return record;
    }

    public static synchronized void reset() {
        pool.recycle();
    }

    @Override
    public void recycle() {
        synchronized (MotionRecord.class) {
            // After this call the caller must drop the record, since a later obtain may hand out
            // this same object with new values.
            pool.push(this);
        }
    }

    @Override
    public String toString() {
        return "{\"x\":" + x + ",\"y\":" + y + ",\"p\":" + pointers + ",\"t\":" + time + "}";
    }
}
