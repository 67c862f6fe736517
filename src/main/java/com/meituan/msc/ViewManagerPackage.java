package com.meituan.msc;

import com.meituan.msc.uimanager.ViewManager;

import java.util.List;

/**
 * A source of the view managers a renderer registers with its UI manager.
 */
public interface ViewManagerPackage {

    List<ViewManager> getViewManagers();
}
