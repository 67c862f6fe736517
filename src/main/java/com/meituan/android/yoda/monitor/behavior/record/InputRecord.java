package com.meituan.android.yoda.monitor.behavior.record;

import com.meituan.android.yoda.interfaces.PageEngineProvider;
import com.meituan.android.yoda.monitor.cache.BoundedList;
import com.meituan.android.yoda.monitor.cache.ObjectStack;

/**
 * Typing in one input field (its position among the page's fields): how long the text is now and
 * when it was first and last changed. Records of the same field are merged into one. Pooled like
 * TouchRecord.
 */
public class InputRecord implements PageEngineProvider, Comparable<InputRecord>, BoundedList.Mergeable<InputRecord> {
    private static ObjectStack<InputRecord> pool = new ObjectStack<>(16);

    private int position;
    private int length;
    private int changes;
    private long firstTime;
    private long lastTime;

    private InputRecord() {
    }

    public static synchronized InputRecord obtain(CharSequence text, int position, long time) {
        InputRecord record = pool.pop();
        if (record == null) {
            record = new InputRecord();
        }
        record.position = position;
        record.length = text == null ? 0 : text.length();
        record.changes = 1;
        record.firstTime = time;
        record.lastTime = time;
        return record;
    }

    public static synchronized void reset() {
        pool.recycle();
    }

    @Override
    public int compareTo(InputRecord other) {
        return Integer.compare(position, other.position);
    }

    @Override
    public void merge(InputRecord other) {
        length = other.length;
        changes += other.changes;
        lastTime = Math.max(lastTime, other.lastTime);
        firstTime = Math.min(firstTime, other.firstTime);
    }

    @Override
    public void recycle() {
        synchronized (InputRecord.class) {
            pool.push(this);
        }
    }

    @Override
    public String toString() {
        return "{\"i\":" + position + ",\"l\":" + length + ",\"c\":" + changes + ",\"s\":" + firstTime + ",\"e\":" + lastTime + "}";
    }
}
