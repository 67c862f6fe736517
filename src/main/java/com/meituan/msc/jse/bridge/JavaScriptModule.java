package com.meituan.msc.jse.bridge;

/**
 * A module of the JS side that native code calls through a proxy of this interface: each method
 * call becomes a call of the same-named function of the JS module named like the interface.
 */
public interface JavaScriptModule {
}
