package com.sankuai.meituan.android.knb;

import android.content.Context;

import com.dianping.titans.js.AdapterHolder;
import com.dianping.titans.js.JsInitializer;
import com.dianping.titans.js.g;
import com.dianping.titans.js.jshandler.GetDeviceInfoJsHandler;
import com.dianping.titans.js.jshandler.GetMediaFrameJsHandler;
import com.dianping.titans.js.jshandler.GetNetworkTimeJsHandler;
import com.dianping.titans.js.jshandler.GetNetworkTypeJsHandler;
import com.dianping.titans.js.jshandler.GetResultJsHandler;
import com.dianping.titans.js.jshandler.GetStorageJsHandler;
import com.dianping.titans.js.jshandler.ble.StartAdvertisingJsHandler;
import com.dianping.titans.js.jshandler.ble.StopScanDataJsHandler;
import com.dianping.titans.js.jshandler.record.StartRecordJsHandler;
import com.dianping.titans.js.jshandler.record.StopRecordJsHandler;
import com.sankuai.meituan.android.knb.multiprocess.ReceiverRegistry;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.Map;
import java.util.Set;

/**
 * KNB start-up: takes the app's trusted-host rules, feature switch, native capability handler,
 * app name and version and app information, and keeps them for the container.
 */
public class s {

    private static volatile Context context;
    private static volatile d hostConfig;
    private static volatile c_2 featureSwitch;
    private static volatile com.dianping.l.a_2 nativeHandler;
    private static volatile String appName;
    private static volatile int appVersion;
    private static volatile a_2 appInfo;

    public static void a(Context ctx, d hosts, c_2 features, com.dianping.l.a_2 handler, String name, int version, a_2 info) {
        context = ctx == null ? null : ctx.getApplicationContext();
        hostConfig = hosts;
        featureSwitch = features;
        nativeHandler = handler;
        appName = name;
        appVersion = version;
        appInfo = info;
        ServiceLoader.setContext(context);
        registerBaseHandlers();
        // JsInitializer registers the bridges the Titans adapter serves; the adapter answers from the native handler.
        AdapterHolder.setAdapter(handler == null ? null : new KnbNativeAdapter(handler));
        JsInitializer.init();
        ReceiverRegistry.register(context);
    }

    private static void registerBaseHandlers() {
        g.a("getDeviceInfo", GetDeviceInfoJsHandler.class);
        g.a("getNetworkType", GetNetworkTypeJsHandler.class);
        g.a("getNetworkTime", GetNetworkTimeJsHandler.class);
        g.a("getResult", GetResultJsHandler.class);
        g.a("getStorage", GetStorageJsHandler.class);
        g.a("getMediaFrame", GetMediaFrameJsHandler.class);
        g.a("startRecord", StartRecordJsHandler.class);
        g.a("stopRecord", StopRecordJsHandler.class);
        g.a("startAdvertising", StartAdvertisingJsHandler.class);
        g.a("stopScanData", StopScanDataJsHandler.class);
    }

    public static boolean a() {
        return context != null;
    }

    public static com.dianping.l.a_2 b() {
        return nativeHandler;
    }

    public static Context c() {
        return context;
    }

    public static d d() {
        return hostConfig;
    }

    public static c_2 e() {
        return featureSwitch;
    }

    public static a_2 f() {
        return appInfo;
    }

    public static String g() {
        return appName;
    }

    public static int h() {
        return appVersion;
    }

    /**
     * Trusted-host rules: a() hosts whose pages may use every bridge, b() hosts never trusted,
     * c() schemes a page may open.
     */
    public interface d {
        Set<String> a();

        Set<String> b();

        Set<String> c();
    }

    /**
     * Feature switch of the container.
     */
    public interface c_2 {
        boolean a();
    }

    /**
     * The app's information: f() user id, g() device serial, e() device id, h() app scheme,
     * i() app name, j() extra cookies, n() whether the user is logged in; the rest optional.
     */
    public interface a_2 {
        String a();

        String b();

        String c();

        String d();

        String e();

        String f();

        String g();

        String h();

        String i();

        Map<String, String> j();

        String k();

        String l();

        String m();

        boolean n();

        String o();
    }
}
