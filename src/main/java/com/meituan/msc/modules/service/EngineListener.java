/*
 * Callback that receives the engine once it has finished loading.
 */
package com.meituan.msc.modules.service;

public interface EngineListener {
    void onEngineReady(IServiceEngine loadedEngine);
}
