package com.meituan.msc.modules.container;

import com.meituan.msc.modules.engine.MSCEngine;

/**
 * A container showing a mini-program: the engine it runs.
 */
public interface MSCContainer {

    MSCEngine getEngine();
}
