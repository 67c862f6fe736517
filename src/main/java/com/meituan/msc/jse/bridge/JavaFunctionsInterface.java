package com.meituan.msc.jse.bridge;

/**
 * A set of native functions registered on a JS engine as one object: names and functions in the
 * same order.
 */
public interface JavaFunctionsInterface {

    String[] getFunctionNames();

    JavaCallback[] getFunctions();
}
