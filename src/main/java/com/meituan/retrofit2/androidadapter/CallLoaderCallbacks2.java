package com.meituan.retrofit2.androidadapter;

import android.support.v4.app.LoaderManager;

/**
 * 在 LoaderCallbacks 实现基础上进一步简化实现
 * @param <D> 实际的类型
 */
public abstract class CallLoaderCallbacks2<D> implements LoaderManager.LoaderCallbacks<LoadResult<D>> {
}
