package com.meituan.banma.starfire.start;

import host.backend.StarfireBackend;

/**
 * The backend stand-in for the whole test JVM; the app's base URLs point at it before any of the
 * app's network classes load.
 */
public final class Backend {

    private static StarfireBackend backend;

    private Backend() {
    }

    public static synchronized StarfireBackend get() {
        if (backend == null) {
            try {
                backend = new StarfireBackend().start();
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
            System.setProperty("starfire.backend.url", backend.baseUrl());
            System.setProperty("starfire.settings.url", backend.baseUrl());
        }
        return backend;
    }
}
