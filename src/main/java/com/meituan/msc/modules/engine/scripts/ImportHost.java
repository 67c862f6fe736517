/*
 * Empty interface; ImportScriptsAsync only stores the host it receives.
 */
package com.meituan.msc.modules.engine.scripts;

public interface ImportHost {
}
