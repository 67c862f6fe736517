/*
 * Callback that takes any number of untyped arguments.
 */
package com.meituan.msc.modules.page.render.rn;

public interface RnCallback {
    void call(Object... args);
}
