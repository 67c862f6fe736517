package com.meituan.msc;

import com.meituan.msc.uimanager.ProcessUtils2;

import java.util.List;

/**
 * A source of the view managers a renderer registers with its UI manager.
 */
public interface ViewManagerPackage {

    List<ProcessUtils2> getViewManagers();
}
