/*
 * Receives a logger, services and service managers as BusComponent objects, and contributes its
 * TypeTransfer instances to a given TransferRegistrar.
 */
package com.android.meituan.multiprocess.registry;

import com.android.meituan.multiprocess.BusComponent;

/**
 * 服务注册形成类
 *
 */
public interface ServiceRegistry {
    void setLog(BusComponent log);

    void addService(BusComponent service);

    void addServiceManager(BusComponent serviceManager);

    void onAddTypeTransfer(TransferRegistrar transferRegistry);
}
