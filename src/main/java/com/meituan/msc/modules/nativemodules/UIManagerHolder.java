package com.meituan.msc.modules.nativemodules;

import com.meituan.msc.uimanager.UIManagerModule;

/**
 * A page's "UIManager" module as the other modules reach it: it holds the UI manager that builds
 * and lays out that page's native views (none before the page renders natively).
 */
public interface UIManagerHolder {

    UIManagerModule getUIManagerModule();
}
