package com.meituan.android.common.horn;

import com.meituan.android.common.horn.extra.lifecycle.ILifecycleService;
import com.meituan.android.common.horn.extra.lifecycle.LifecycleServiceImpl;
import com.meituan.android.common.horn.extra.monitor.IHornMonitorService;
import com.meituan.android.common.horn.extra.sharkpush.ISharkPushService;
import com.meituan.android.common.horn.extra.sharkpush.SharkPushServiceImpl;
import com.meituan.android.common.horn.extra.sync.ISyncService;
import com.meituan.android.common.horn.extra.uuid.IUUIDService;

import java.util.Map;

/**
 * What the host gives the config client. Every service is optional except the lifecycle and the
 * shark push ones, which have defaults here;
 * the base URL is the config backend, set by the system property {@code horn.base.url}.
 */
public abstract class HornConfiguration {

    private static final ILifecycleService DEFAULT_LIFECYCLE = new LifecycleServiceImpl();

    public IUUIDService uuidService() {
        return null;
    }

    public ISyncService syncService() {
        return null;
    }

    public IHornMonitorService monitorService() {
        return null;
    }

    public ISharkPushService sharkPushService() {
        return new SharkPushServiceImpl();
    }

    public ILifecycleService lifecycleService() {
        return DEFAULT_LIFECYCLE;
    }

    public com.sankuai.meituan.retrofit2.raw.RawCall.Factory callFactory() {
        return null;
    }

    public String baseUrl() {
        return System.getProperty("horn.base.url", "http://127.0.0.1:8480/");
    }

    public Map<String, ?> extraQuery() {
        return null;
    }

    /**
     * 0 (low end) to 5; the poll interval shrinks as the level grows.
     */
    public int getDeviceLevel() {
        return 0;
    }
}
