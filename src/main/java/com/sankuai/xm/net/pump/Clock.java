/*
 * Supplies wall-clock milliseconds for task creation times and due checks.
 */
package com.sankuai.xm.net.pump;

/**
 * 当前时间（毫秒）,静态方法
 */
public class Clock {

    public static long now() {
        return System.currentTimeMillis();
    }
}
