/*
 * Supplies an MSCEngine; PageStackManagerImpl hands one to the PageStack it builds.
 */
package com.meituan.msc.modules.page;

import com.meituan.msc.modules.engine.MSCEngine;

public interface PageEngineProvider {
    MSCEngine getEngine();
}
