package com.android.meituan.multiprocess.registry;

import com.android.meituan.multiprocess.Service2;

/**
 * 服务注册形成类
 *
 */
public interface ServiceRegistry {
    void setLog(Service2 log);

    void addService(Service2 service);

    void addServiceManager(Service2 serviceManager);

    void onAddTypeTransfer(TransferRegistrar transferRegistry);
}
