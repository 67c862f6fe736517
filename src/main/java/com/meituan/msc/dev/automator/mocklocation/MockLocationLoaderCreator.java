/*
 * Supplies the factory that wraps each original location loader in a DelegatingMockLocationLoader,
 * which forwards to it and applies automator mock locations to its results.
 */
package com.meituan.msc.dev.automator.mocklocation;

import android.support.annotation.NonNull;

import com.meituan.msc.modules.devtools.automator.IMockLocationLoaderCreator;
import com.meituan.msi.core.LocationOptions;
import com.meituan.msi.location.LocationLoader;

/**
 * mock 定位功能
 * <p>
 * 包装原始 LocationLoader，配合 DelegatingMockLocationLoader 实现 mock 定位
 */
public class MockLocationLoaderCreator implements IMockLocationLoaderCreator {

    @Override
    public @NonNull
    LocationLoader create(@NonNull LocationLoader originLoader, @NonNull LocationOptions locationOptions) {
        // A new wrapper is made per call, so every loader keeps its own sequence position.
        return new DelegatingMockLocationLoader(originLoader, locationOptions);
    }
}
