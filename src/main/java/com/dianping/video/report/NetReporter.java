/*
 * Singleton that forwards network request measurements to a reporter obtained once, when the class
 * loads, from the first INetFactory the service loader returns. If no factory is found or loading
 * throws, the reporter stays null and reportEvent does nothing.
 */
package com.dianping.video.report;

import android.text.TextUtils;

import com.sankuai.meituan.kernel.net.INetFactory;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public class NetReporter {
    /**
     * volatile, so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile NetReporter instance;

    private static com.sankuai.meituan.kernel.net.NetReporter netService;

    static {
        try{
            List<INetFactory> netFactories = ServiceLoader.loadInstances(INetFactory.class, null);
            if (netFactories != null && netFactories.size() > 0) {
                //只取第一个
                INetFactory netFactory = netFactories.get(0);

                if (netFactory != null){
                    netService = netFactory.getReporter();
                }
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    private NetReporter() {

    }

    public static NetReporter getInstance() {
        if (instance == null) {
            synchronized (NetReporter.class) {
                if (instance == null) {
                    instance = new NetReporter();
                }
            }
        }
        return instance;
    }

    public void reportEvent(long timestamp, String url, int code, int size, int time, int status) {
        if (TextUtils.isEmpty(url) || netService == null) {
            return;
        }
        // Arguments that this method does not take are passed as fixed zeros, nulls and 100.
        netService.report(timestamp, url, 0, 0, code, size, time, status, null, null, 100);
    }

}
