package com.meituan.msc.modules.service;

/**
 * The engine that runs a mini-program's service (logic) JS.
 */
public interface IServiceEngine {
}
