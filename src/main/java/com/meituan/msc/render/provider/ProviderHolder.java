/*
 * Bundles a name, a level and a lag threshold with a provider. getView asks the provider on every
 * call and keeps no result of its own.
 */
package com.meituan.msc.render.provider;

import com.meituan.msc.uimanager.ShadowNode;

/**
 * 控件参数封装，对外也可以提供用于获取控件数据的控件
 */
public class ProviderHolder<T extends ShadowNode> {

    public String name;
    public int level;
    public int lagThreshold;
    public ViewProvider<T> provider;

    public ProviderHolder(String name, int level, int lagThreshold, ViewProvider<T> viewProvider) {
        this.name = name;
        this.level = level;
        this.lagThreshold = lagThreshold;
        this.provider = viewProvider;
    }

    public T getView() {
        return provider.get();
    }
}
