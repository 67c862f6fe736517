/*
 * Thin key-value wrapper over one lazily opened storage instance named "cips-inner-info". Strings
 * live under keys prefixed "cmu#" and longs under "its-", so both kinds can share the store
 * without colliding. Missing strings read as "" and missing longs as 0.
 */
package com.meituan.android.cipstorage;

final class InnerInfoStore {
    private static CIPStorageCenter storage;

    static InnerInfoStore create() {
        return new InnerInfoStore();
    }

    /**
     * The storage handle is static, so every InnerInfoStore shares it. The first call opens it
     * from CIPSCore.appContext, which must already be set by then.
     */
    private CIPStorageCenter getStorage() {
        if (storage != null) {
            return storage;
        }
        storage = CIPStorageCenter.instance(CIPSCore.appContext, "cips-inner-info", 2);
        return storage;
    }

    String getString(String key) {
        return getStorage().getString("cmu#" + key, "");
    }

    boolean setString(String key, String value) {
        return getStorage().setString("cmu#" + key, value);
    }

    long getLong(String key) {
        return getStorage().getLong("its-" + key, 0L);
    }

    boolean setLong(String key, long value) {
        return getStorage().setLong("its-" + key, value);
    }
}
