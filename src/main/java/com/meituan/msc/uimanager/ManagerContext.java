package com.meituan.msc.uimanager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * The view managers of a page by component name, as the renderer's ViewManagerPackage lists them.
 */
public class ManagerContext {

    private final Map<String, ProcessUtils2> mViewManagers = new HashMap<>();

    public ManagerContext(List<ProcessUtils2> viewManagers) {
        for (ProcessUtils2 viewManager : viewManagers) {
            mViewManagers.put(viewManager.getName(), viewManager);
        }
    }

    public ProcessUtils2 get(String className) {
        ProcessUtils2 viewManager = mViewManagers.get(className);
        if (viewManager == null) {
            throw new IllegalViewOperationException("No ViewManager defined for class " + className);
        }
        return viewManager;
    }

    public boolean contains(String className) {
        return mViewManagers.containsKey(className);
    }
}
