package com.meituan.msc.modules.manager;

/**
 * Loads the native modules of an engine; errors while loading go to the handler the library sets.
 */
public interface ModuleLoader {
}
