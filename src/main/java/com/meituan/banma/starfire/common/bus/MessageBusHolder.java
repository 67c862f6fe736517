/*
 * Holds the one MessageBus shared app-wide, created when this class loads.
 */
package com.meituan.banma.starfire.common.bus;

/**
 * 事件总线的持有人。
 */
public class MessageBusHolder {

    private static final MessageBus instance = new MessageBus();

    public static MessageBus getInstance() {
        return instance;
    }
}
