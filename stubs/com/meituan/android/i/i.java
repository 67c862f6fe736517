package com.meituan.android.i;

import android.app.Application;

import com.meituan.android.singleton.CallFactorySingleton;
import com.sankuai.meituan.kernel.net.INetFactory;
import com.sankuai.meituan.kernel.net.NetConfig;
import com.sankuai.meituan.kernel.net.a_2;
import com.sankuai.meituan.kernel.net.env.NetEnvironment;

/**
 * Stand-in for the kernel network library's entry (shortened name as the app calls it): a
 * initialises the given network factory for the application and keeps the host's identity
 * provider for the requests made through it (NetEnvironment), and makes the factory the app's
 * call-factory source (CallFactorySingleton).
 */
public class i {

    private static volatile INetFactory netFactory;
    private static volatile a_2 identity;

    public static void a(Application application, INetFactory factory, a_2 provider) {
        identity = provider;
        netFactory = factory;
        NetEnvironment.init(application, provider);
        if (!factory.isInitialized()) {
            factory.init(new NetConfig().setApplication(application));
        }
        CallFactorySingleton.init(factory);
    }
}
