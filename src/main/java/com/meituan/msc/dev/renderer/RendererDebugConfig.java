/*
 * Holds one process-wide renderer debug switch, whether renderer commands are printed. Its value
 * is read from dev storage when the singleton is first created, and the setter writes it back only
 * when it actually changes.
 */
package com.meituan.msc.dev.renderer;

import com.meituan.msc.dev.tools.DevStorage;

public class RendererDebugConfig {

    /**
     * Volatile so the double-checked lazy creation in getInstance hands other threads a fully
     * built object.
     */
    public static volatile RendererDebugConfig instance;

    private boolean printRendererCmds = DevStorage.getBoolean("msc_renderer_enable_print_renderer_cmds", false);

    public static RendererDebugConfig getInstance() {
        if (instance == null) {
            synchronized (RendererDebugConfig.class) {
                if (instance == null) {
                    instance = new RendererDebugConfig();
                }
            }
        }
        return instance;
    }

    public boolean getPrintRendererCmds() {
        return printRendererCmds;
    }

    public void setPrintRendererCmds(boolean printRendererCmds) {
        // Returning early on an unchanged value avoids a needless storage write.
        if (this.printRendererCmds == printRendererCmds) {
            return;
        }
        this.printRendererCmds = printRendererCmds;
        DevStorage.putBoolean("msc_renderer_enable_print_renderer_cmds", this.printRendererCmds);
    }

    private RendererDebugConfig() {
    }
}
