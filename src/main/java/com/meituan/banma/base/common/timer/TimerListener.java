/*
 * Contract for objects that the dispatchers call on the main thread for each tick message.
 */
package com.meituan.banma.base.common.timer;

public interface TimerListener {
    void tick();
}
