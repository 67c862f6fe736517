/*
 * Single-method supplier that ProviderHolder.getView calls each time.
 */
package com.meituan.msc.render.provider;

public interface ViewProvider<T> {
    T get();
}
