package com.meituan.android.common.locate.mtbf.spec;

/**
 * One step of a chain that fills or rewrites the object it is handed.
 */
public abstract class BasePaddingNode<T> {

    public abstract void proceed(T adaptedPlug);
}
