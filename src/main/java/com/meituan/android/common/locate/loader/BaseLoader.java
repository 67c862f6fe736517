package com.meituan.android.common.locate.loader;

import android.content.Context;
import android.support.v4.content.Loader;

/**
 * Base of the SDK's loaders: a support Loader that knows the business it loads for.
 */
public abstract class BaseLoader<D> extends Loader<D> {

    protected String mBizName;

    public BaseLoader(Context context) {
        super(context);
    }
}
