/*
 * Declares the contract for a debug kit. Its queries take a bundle name and a default debug server
 * host and return a host string or a flag. Its hooks receive an MRNContainerImpl, a
 * ReactInstanceManager, or an Activity paired with an FmpMonitor. It has no-argument accessors and
 * an init call.
 */
package com.meituan.android.mrn.debug.kit;

import android.app.Activity;

import com.facebook.react.ReactInstanceManager;
import com.meituan.android.mrn.container.MRNContainerImpl;
import com.meituan.android.mrn.monitor.FmpMonitor;

public interface DebugKit {
    String getDefaultDebugHost();

    String getDebugServerHost(String defaultDebugServerHost);

    boolean isBundleLocked(String use, String defaultDebugServerHost);

    boolean isDebugLocked(String bundleName, String defaultDebugServerHost);

    boolean disableEngineReuse();

    boolean isEnableGlobalBundleDebugHost(String bundleName);

    void closeDebugKit(MRNContainerImpl container);

    void openDebugKit(MRNContainerImpl container);

    void reportPageBundleInfoQA(ReactInstanceManager rim);

    void attachFmpView(Activity activity, FmpMonitor monitor);

    void detachFmpView(Activity activity, FmpMonitor monitor);

    String getServerComponentName();

    void init();
}
