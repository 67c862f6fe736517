/*
 * Sink that accepts TypeTransfer instances handed over through ServiceRegistry.onAddTypeTransfer.
 */
package com.android.meituan.multiprocess.registry;

import com.android.meituan.multiprocess.transfer.TypeTransfer;

/**
 * 注册类
 *
 */
public interface TransferRegistrar {
    public void accept(TypeTransfer typeTransfer);
}
