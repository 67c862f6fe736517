package com.meituan.msc.jse.modules.core;

/**
 * What a back press does when the mini-program's JS does not handle it itself.
 */
public interface DefaultBackPressHandler {

    void onBackPressed();
}
