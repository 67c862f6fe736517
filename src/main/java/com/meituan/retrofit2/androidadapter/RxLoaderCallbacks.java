package com.meituan.retrofit2.androidadapter;

import android.support.v4.app.LoaderManager;

/**
 * 在 LoaderCallbacks 实现基础上进一步简化实现
 */
public abstract class RxLoaderCallbacks<D> implements LoaderManager.LoaderCallbacks<LoadResult<D>> {

}
