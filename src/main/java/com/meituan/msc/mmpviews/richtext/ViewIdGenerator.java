package com.meituan.msc.mmpviews.richtext;

/**
 * One static counter shared by every builder, so tags do not repeat across builders until the
 * counter wraps.
 */
public class ViewIdGenerator {

    private static int counter = Integer.MAX_VALUE;

    // Hands out descending odd tags, skipping those ending in 1, and wraps around at zero.
    public synchronized static int nextId() {
        counter -= 2;
        if (counter % 10 == 1) {
            counter -= 2;
        }
        if (counter <= 0) {
            counter = Integer.MAX_VALUE;
        }
        return counter;
    }
}
