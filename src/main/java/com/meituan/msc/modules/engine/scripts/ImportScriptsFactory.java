/*
 * Each create call builds a new ImportScriptsAsync from the given poster, engine and host; no
 * other implementation is returned.
 */
package com.meituan.msc.modules.engine.scripts;

import android.support.annotation.NonNull;

import com.meituan.msc.modules.engine.MSCEngine;

public class ImportScriptsFactory {

    @NonNull
    public static ImportScripts create(TaskPoster poster, MSCEngine engine, ImportHost host) {
        return new ImportScriptsAsync(poster, engine, host);
    }
}
