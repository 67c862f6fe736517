/*
 * Receives a CSI outcome: possibly null data on success, or a CsiException on failure.
 */
package com.meituan.banma.csi.base;

import android.support.annotation.Nullable;

public interface CsiCallback<T> {

    void onSuccess(@Nullable T data);

    void onError(CsiException error);
}
