package com.meituan.android.cipstorage;

/**
 * The policy used when {@link CleanOptions} names none.
 */
class DefaultEnvironmentOption extends DefaultExecutor {
}
