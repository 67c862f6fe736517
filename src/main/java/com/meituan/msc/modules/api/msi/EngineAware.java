package com.meituan.msc.modules.api.msi;

import com.meituan.msc.modules.engine.MSCEngine;

/**
 * An MSI API that needs the engine of the mini-program calling it; the engine interceptor hands it
 * over before each call.
 */
public interface EngineAware {

    void setEngine(MSCEngine engine);
}
