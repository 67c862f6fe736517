/*
 * Serializable debug switch kept per bundle version by BundleDebugInfoStore, disabled until
 * setEnabled(true) is called.
 */
package com.meituan.android.mrn.debug;

import java.io.Serializable;

public class DebugToggle implements Serializable {

    private boolean enabled = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
