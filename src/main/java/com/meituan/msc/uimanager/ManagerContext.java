/*
 * Looks up a page's view managers by the name each one reports from getName. get throws for an
 * unknown name, so a caller unsure of a name asks contains first.
 */
package com.meituan.msc.uimanager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * The view managers of a page by component name, as the renderer's ViewManagerPackage lists them.
 */
public class ManagerContext {

    private final Map<String, ViewManager> mViewManagers = new HashMap<>();

    public ManagerContext(List<ViewManager> viewManagers) {
        for (ViewManager viewManager : viewManagers) {
            // When two managers report the same name, the later one in the list replaces the
            // earlier.
            mViewManagers.put(viewManager.getName(), viewManager);
        }
    }

    public ViewManager get(String className) {
        ViewManager viewManager = mViewManagers.get(className);
        if (viewManager == null) {
            throw new IllegalViewOperationException("No ViewManager defined for class " + className);
        }
        return viewManager;
    }

    public boolean contains(String className) {
        return mViewManagers.containsKey(className);
    }
}
