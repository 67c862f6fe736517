/*
 * Returns the config stored in StorageUtils when one is set, and otherwise the MRNEngine default
 * config.
 */
package com.meituan.android.mrn.config;

import com.meituan.android.mrn.engine.MRNEngine;

public final class MRNConfigHolder {

    public static MRNConfig getConfig() {
        if(StorageUtils.getInstance().getConfig() != null) {
            return StorageUtils.getInstance().getConfig();
        }

        return MRNEngine.getDefaultConfig();
    }

}
