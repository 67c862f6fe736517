/*
 * Holds one ComponentDispatcher, created when the class initializes, and returns it to every
 * caller.
 */
package com.meituan.banma.router.component;

/**
 * 持有组件分发器单例
 */
public class RouterHolder {
    private static ComponentDispatcher instance = new ComponentDispatcher();

    /**
     * 获取ComponentDispatcher分发器实现类
     *
     */
    public static ComponentDispatcher getInstance() {
        return instance;
    }
}
