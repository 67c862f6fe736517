package com.meituan.android.mrn.engine;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The running instances by bundle name. A page takes the instance of its bundle (reusing a
 * running one of the same version) and gives it back when it closes; the last page destroys it.
 */
public class MRNInstanceRegistry {
    private static final MRNInstanceRegistry INSTANCE = new MRNInstanceRegistry();

    private final Map<String, MRNInstance> instances = new LinkedHashMap<>();

    public static MRNInstanceRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized MRNInstance obtain(MRNBundle bundle) {
        MRNInstance instance = instances.get(bundle.name);
        if (instance != null && !TextUtils.equals(instance.bundle.version, bundle.version) && instance.refCount == 0) {
            instance.getReactInstanceManager().destroy();
            instance = null;
        }
        if (instance == null) {
            instance = new MRNInstance(bundle);
            instances.put(bundle.name, instance);
        }
        instance.refCount++;
        return instance;
    }

    /**
     * Creates the bundle's instance and its React context without a page; the first page that
     * opens the bundle takes it over.
     */
    public synchronized MRNInstance preload(MRNBundle bundle) {
        MRNInstance instance = instances.get(bundle.name);
        if (instance == null) {
            instance = new MRNInstance(bundle);
            instances.put(bundle.name, instance);
            instance.getReactInstanceManager().createReactContextInBackground();
        }
        return instance;
    }

    /**
     * As preload, but a running instance of another version that no page holds is destroyed
     * first.
     */
    public synchronized MRNInstance reload(MRNBundle bundle) {
        MRNInstance instance = instances.get(bundle.name);
        if (instance != null && !TextUtils.equals(instance.bundle.version, bundle.version) && instance.refCount == 0) {
            instances.remove(bundle.name);
            instance.getReactInstanceManager().destroy();
        }
        return preload(bundle);
    }

    public synchronized void release(MRNInstance instance) {
        if (instance == null || instance.refCount <= 0) {
            return;
        }
        instance.refCount--;
        if (instance.refCount == 0 && instances.get(instance.bundle.name) == instance) {
            instances.remove(instance.bundle.name);
            instance.getReactInstanceManager().destroy();
        }
    }

    /**
     * The running instance of a bundle, or null.
     */
    public synchronized MRNInstance findInstance(String bundleName) {
        return instances.get(bundleName);
    }
}
