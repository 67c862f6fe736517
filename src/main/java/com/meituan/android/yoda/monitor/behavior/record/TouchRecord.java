package com.meituan.android.yoda.monitor.behavior.record;

import com.meituan.android.yoda.interfaces.PageEngineProvider;
import com.meituan.android.yoda.monitor.cache.ObjectStack;

/**
 * A tap the person made: screen point, the class of the view under it and that view's id. Records
 * are taken from a small pool and go back to it when the cache drops them.
 */
public class TouchRecord implements PageEngineProvider {
    private static ObjectStack<TouchRecord> pool = new ObjectStack<>(16);

    private float x;
    private float y;
    private String view;
    private int viewId;

    private TouchRecord() {
    }

    public static synchronized TouchRecord obtain(float x, float y, String view, int viewId) {
        TouchRecord record = pool.pop();
        if (record == null) {
            record = new TouchRecord();
        }
        record.x = x;
        record.y = y;
        record.view = view;
        record.viewId = viewId;
        return record;
    }

    public static synchronized void reset() {
        pool.recycle();
    }

    @Override
    public void recycle() {
        view = null;
        synchronized (TouchRecord.class) {
            pool.push(this);
        }
    }

    @Override
    public String toString() {
        return "{\"x\":" + x + ",\"y\":" + y + ",\"v\":\"" + view + "\",\"id\":" + viewId + "}";
    }
}
