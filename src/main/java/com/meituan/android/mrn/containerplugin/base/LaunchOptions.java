/*
 * Chained builder of launch inputs for a container. Each setter stores its value and returns this,
 * and the bundle can be read back afterwards.
 */
package com.meituan.android.mrn.containerplugin.base;

import android.app.Activity;
import android.os.Bundle;

import com.meituan.android.mrn.container.MRNContainer;
import com.meituan.android.mrn.router.ComponentInfo;

import java.lang.ref.WeakReference;

public class LaunchOptions {

    /**
     * The container and activity are held through weak references, so these options do not keep
     * them alive. Each setter call wraps its argument in a fresh reference.
     */
    private WeakReference<MRNContainer> container;

    private WeakReference<Activity> activity;

    private String moduleName;

    private String componentName;

    private ComponentInfo bundle;

    private Bundle extras;

    private int mode = -1;

    public LaunchOptions() {

    }

    public LaunchOptions setContainer(MRNContainer container) {
        this.container = new WeakReference<>(container);
        return this;
    }

    public LaunchOptions setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
        return this;
    }

    public LaunchOptions setModuleName(String moduleName) {
        this.moduleName = moduleName;
        return this;
    }

    public LaunchOptions setComponentName(String componentName) {
        this.componentName = componentName;
        return this;
    }

    public LaunchOptions setBundle(ComponentInfo bundle) {
        this.bundle = bundle;
        return this;
    }

    public LaunchOptions setExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    /**
     * Returns null until setBundle has been called.
     */
    public ComponentInfo getBundle() {
        return bundle;
    }
}
