package com.meituan.android.common.horn;

/**
 * The first-generation (rollback) client. {@link Horn#sHorn} holds one only while the rollback is
 * active; the developer screens test for this type to turn away the features the rollback lacks.
 * This build carries the new client ({@code Horn2Impl}) alone, so no concrete rollback exists.
 */
public abstract class HornOldImpl implements IHorn {
}
