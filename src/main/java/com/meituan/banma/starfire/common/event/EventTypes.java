/*
 * Small event classes for the message bus; otto delivers by event class, so each type forms its
 * own channel.
 */
package com.meituan.banma.starfire.common.event;

/**
 * 事件类型的定义。
 */
public class EventTypes {

    /**
     * 空事件
     */
    public static class EmptyEvent {
    }

    /**
     * 携带int值的事件
     */
    public static class IntEvent {
        public int value;

        public IntEvent(int value) {
            this.value = value;
        }
    }
}
