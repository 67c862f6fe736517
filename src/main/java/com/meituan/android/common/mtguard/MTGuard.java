package com.meituan.android.common.mtguard;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.meituan.android.common.dfingerprint.DFPInfoProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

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

    /**
     * Encrypts content with the given algorithm (AES, ECB, PKCS5 padding); the key bytes of any
     * length are turned into a 128-bit key through their MD5.
     */
    public static byte[] encryptAES(byte[] content, byte[] key, String algorithm) throws Exception {
        return aes(Cipher.ENCRYPT_MODE, content, key, algorithm);
    }

    public static byte[] decryptAES(byte[] content, byte[] key, String algorithm) throws Exception {
        return aes(Cipher.DECRYPT_MODE, content, key, algorithm);
    }

    /**
     * App-mode encryption with a given key and IV (both base64): AES/CBC/PKCS5 over the UTF-8
     * content, the key bytes of any length turned into a 128-bit key through their MD5; the result
     * is base64 without line breaks.
     */
    public static String encryptAppMode(String content, String key, String iv) throws java.security.GeneralSecurityException {
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(Base64.decode(key, Base64.DEFAULT));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
                new javax.crypto.spec.IvParameterSpec(Base64.decode(iv, Base64.DEFAULT)));
        return Base64.encodeToString(cipher.doFinal(content.getBytes(java.nio.charset.StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    private static byte[] aes(int mode, byte[] content, byte[] key, String algorithm) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key);
        Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, algorithm));
        return cipher.doFinal(content);
    }

    /** The device's environment checks in one line, as the risk data carries them. */
    public static String getEnvCheckDyn() {
        return "emu=" + isEmu() + ";root=" + isRoot() + ";hook=" + isHook() + ";debug=" + isDebug()
                + ";proxy=" + isProxy() + ";mockLocation=" + isVirtualLocation() + ";testKeys=" + isDarkSystem();
    }

    public static boolean isEmu() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
    }

    public static boolean isRoot() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/", "/system/sbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /** A hooking tool is installed. */
    public static boolean hasMalware() {
        Context context = appContext;
        if (context == null) {
            return false;
        }
        for (String pkg : new String[]{"de.robv.android.xposed.installer", "com.saurik.substrate", "org.lsposed.manager"}) {
            try {
                context.getPackageManager().getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
                // not installed
            }
        }
        return false;
    }

    /** The system is a build signed with the public test keys (a custom ROM). */
    public static boolean isDarkSystem() {
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    public static boolean isVirtualLocation() {
        Context context = appContext;
        return context != null && "1".equals(Settings.Secure.getString(context.getContentResolver(), "mock_location"));
    }

    /** An accessibility service that can drive the app is on. */
    public static boolean isRemoteCall() {
        Context context = appContext;
        return context != null && !TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES));
    }

    /** The app is signed with a release certificate (not the debug one). */
    @SuppressWarnings("deprecation")
    public static boolean isSigCheckOK() {
        Context context = appContext;
        if (context == null) {
            return false;
        }
        try {
            android.content.pm.Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return false;
            }
            java.security.cert.X509Certificate cert = (java.security.cert.X509Certificate) java.security.cert.CertificateFactory
                    .getInstance("X.509").generateCertificate(new java.io.ByteArrayInputStream(signatures[0].toByteArray()));
            return !cert.getSubjectX500Principal().getName().contains("CN=Android Debug");
        } catch (Exception e) {
            return false;
        }
    }

    /** The app runs inside another app's container (its data is not under its own package). */
    public static boolean inSandBox() {
        Context context = appContext;
        return context != null && !context.getFilesDir().getPath().contains(context.getPackageName());
    }

    public static boolean isHook() {
        for (String name : new String[]{"de.robv.android.xposed.XposedBridge", "com.saurik.substrate.MS"}) {
            try {
                Class.forName(name);
                return true;
            } catch (ClassNotFoundException ignored) {
                // not loaded
            }
        }
        return false;
    }

    public static boolean isDebug() {
        Context context = appContext;
        return Debug.isDebuggerConnected()
                || (context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    public static boolean isProxy() {
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }

    /** The camera can be faked only through a hooking framework. */
    public static boolean isCameraHack() {
        return isHook();
    }

    static Context context() {
        return appContext;
    }
}
