package com.dianping.nvnetwork;

import android.content.Context;

import com.dianping.monitor.MonitorService;
import com.dianping.monitor.a.a_2;

/**
 * Process-wide settings of the network library, set once at start by init: the app id and
 * version, where the union id comes from, the CAT monitor the requests are reported to (reports
 * go nowhere before init), and the mode flags the service reads per request.
 */
public final class NVGlobal {
    private static volatile Context context;
    private static volatile int appId;
    private static volatile String appVersion;
    private static volatile String deviceId;
    private static volatile UnionIdCallback unionIdCallback;
    private static volatile boolean debug;
    private static volatile boolean backgroundMode = true;
    private static volatile boolean multiProcessSupport;
    private static volatile MonitorService monitorService = new NoopMonitor();
    private static volatile boolean initialized;

    private NVGlobal() {
    }

    public static void init(Context ctx, int appId, String appVersion, UnionIdCallback callback) {
        init(ctx, appId, appVersion, null, callback);
    }

    public static void init(Context ctx, int appId, int source, String deviceId, UnionIdCallback callback) {
        init(ctx, appId, null, deviceId, callback);
    }

    private static synchronized void init(Context ctx, int id, String version, String device, UnionIdCallback callback) {
        if (ctx == null) {
            throw new IllegalArgumentException("context == null");
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        appId = id;
        if (version != null) {
            appVersion = version;
        }
        if (device != null) {
            deviceId = device;
        }
        unionIdCallback = callback;
        monitorService = new a_2(context, id) {
            @Override
            protected String getUnionid() {
                return unionid();
            }
        };
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Context context() {
        return context;
    }

    public static int appId() {
        return appId;
    }

    public static String appVersion() {
        return appVersion;
    }

    public static String deviceId() {
        return deviceId;
    }

    /**
     * Asked from the callback each time, so a later change of the id is seen; "" before init.
     */
    public static String unionid() {
        UnionIdCallback callback = unionIdCallback;
        String id = callback == null ? null : callback.unionid();
        return id == null ? "" : id;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static boolean debug() {
        return debug;
    }

    public static void setBackgroundMode(boolean value) {
        backgroundMode = value;
    }

    public static boolean backgroundMode() {
        return backgroundMode;
    }

    public static void setMultiProcessSupport(boolean value) {
        multiProcessSupport = value;
    }

    public static boolean multiProcessSupport() {
        return multiProcessSupport;
    }

    public static MonitorService monitorService() {
        return monitorService;
    }

    public interface UnionIdCallback {
        String unionid();
    }
}
