package com.meituan.msi.component;

import android.view.View;

import com.meituan.msi.bean.ApiContext;

/**
 * An MSI component: the view a page's component id gets, made from its params and updated with
 * new ones. A component implements one of the two forms of each call.
 */
public interface IMsiComponent<T> {

    default View createView(String componentId, String namespace, T param, ApiContext apiContext) {
        return initComponentView(componentId, namespace, param, apiContext);
    }

    default View initComponentView(String componentId, String namespace, T param, ApiContext apiContext) {
        return null;
    }

    /**
     * Returns whether the view took the new params.
     */
    default boolean updateView(String componentId, String namespace, T param) {
        return updateComponentView(componentId, namespace, param);
    }

    default boolean updateComponentView(String componentId, String namespace, T param) {
        return false;
    }
}
