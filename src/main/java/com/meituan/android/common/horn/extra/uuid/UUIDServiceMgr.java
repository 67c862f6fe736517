/*
 * Eager singleton: INSTANCE is built at class load and holds one UUIDServiceImpl, so every
 * get().service() call returns that same object.
 */
package com.meituan.android.common.horn.extra.uuid;

/**
 * Holds the process's one {@link IUUIDService}.
 */
public final class UUIDServiceMgr {

    private static final UUIDServiceMgr INSTANCE = new UUIDServiceMgr();

    private final IUUIDService service = new UUIDServiceImpl();

    private UUIDServiceMgr() {
    }

    public static UUIDServiceMgr get() {
        return INSTANCE;
    }

    public IUUIDService service() {
        return service;
    }
}
