package com.meituan.android.mrn.engine;

/**
 * Knows the instance of the page in front, i.e. the page last resumed.
 */
public class MRNInstanceManager {
    private static final MRNInstanceManager INSTANCE = new MRNInstanceManager();

    private volatile ReactInstanceHolder currentInstance;

    public static MRNInstanceManager getInstance() {
        return INSTANCE;
    }

    public ReactInstanceHolder getCurrentInstance() {
        return currentInstance;
    }

    public void setCurrentInstance(ReactInstanceHolder instance) {
        currentInstance = instance;
    }

    /**
     * Forgets instance if it is the one in front.
     */
    public void clearCurrentInstance(ReactInstanceHolder instance) {
        if (currentInstance == instance) {
            currentInstance = null;
        }
    }
}
