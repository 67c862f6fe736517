package com.meituan.msc.modules.service;

/**
 * Declared in lifecycle order; reordering changes each constant's ordinal.
 */
public enum EngineState {
    //未知状态
    Unknown,
    //启动中
    Launching,
    //已启动
    Launched,
    //已释放
    Released
}
