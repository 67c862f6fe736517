package com.meituan.android.common.mtguard;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.meituan.android.common.dfingerprint.DFPInfoProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry of the security SDK. init is called once at start (after the privacy agreement) and keeps
 * the application context its checks and the device fingerprint work with.
 */
public class MTGuard {

    private static volatile Context appContext;

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    /**
     * The device fingerprint the backend files this device under: the host's labels from provider
     * and the device's build, as Base64 of their JSON.
     */
    public static String deviceFingerprintData(DFPInfoProvider provider) {
        JSONObject data = new JSONObject();
        try {
            data.put("uuid", provider.getUUID());
            data.put("pushToken", provider.getPushToken());
            data.put("channel", provider.getChannel());
            data.put("magicNumber", provider.getMagicNumber());
            data.put("dpid", provider.dpid());
            data.put("optional", provider.optional());
            data.put("source", provider.source());
            data.put("business", provider.business());
            data.put("brand", Build.BRAND);
            data.put("model", Build.MODEL);
            data.put("os", Build.VERSION.RELEASE);
            Context context = appContext;
            if (context != null) {
                data.put("package", context.getPackageName());
            }
        } catch (JSONException e) {
            return "unknown";
        }
        return Base64.encodeToString(data.toString().getBytes(), Base64.NO_WRAP);
    }

    static Context context() {
        return appContext;
    }
}
