package com.meituan.android.common.unionid.oneid.cache;

/**
 * Gets the union id once it is known; an empty value when it could not be had.
 */
public interface IOneIdCallback {

    void call(String oneId);
}
