/*
 * Static helpers that read device facts: memory from ActivityManager or /proc/meminfo, heap sizes
 * from the Runtime, CPU core count, supported ABIs and the presence of su files. It also holds the
 * serializer that stores CPU part scores as one JSON object.
 */
package com.meituan.metrics.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.cipstorage.ObjectSerializer;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Memory, CPU and device facts read from /proc and the system services.
 */
public class ProcMemReader {

    /**
     * The CPU part scores kept in storage, as one JSON object of part name to score.
     */
    public static final ObjectSerializer<ConcurrentHashMap<String, Double>> partScoresSerializer = new ObjectSerializer<ConcurrentHashMap<String, Double>>() {
        @Override
        public String serializeAsString(ConcurrentHashMap<String, Double> object) {
            // A null map is stored as null.
            return object == null ? null : new JSONObject(object).toString();
        }

        @Override
        public ConcurrentHashMap<String, Double> deserializeFromString(String content) {
            // Empty text gives an empty map. If a value fails to parse, entries read before it are
            // kept and the rest are dropped.
            ConcurrentHashMap<String, Double> map = new ConcurrentHashMap<>();
            if (TextUtils.isEmpty(content)) {
                return map;
            }
            try {
                JSONObject object = new JSONObject(content);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, object.getDouble(key));
                }
            } catch (Exception ignored) {
            }
            return map;
        }
    };

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * The value of one /proc/meminfo line ("MemTotal:", "MemAvailable:"...) in kB; -1 if absent.
     */
    public static long readMemInfo(String key) {
        BufferedReader in = null;
        // Matching is by prefix, so the first line starting with key wins; pass the full name with
        // its colon.
        try {
            in = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.startsWith(key)) {
                    // "MemTotal:   3809036 kB" leaves "3809036 kB" after the key, and its first
                    // token, 3809036, is returned. The method returns -1 when no line matches or
                    // the file cannot be read or parsed.
                    String[] parts = line.substring(key.length()).trim().split("\\s+");
                    return Long.parseLong(parts[0]);
                }
            }
        } catch (Exception ignored) {
        } finally {
            closeQuietly(in);
        }
        return -1;
    }

    /**
     * Total memory of the device in bytes.
     */
    public static long getTotalMemory(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            // A totalMem of 0, or any failure, falls back to /proc/meminfo, whose kB value is
            // scaled to bytes; the result is 0 when both sources fail.
            if (info.totalMem > 0) {
                return info.totalMem;
            }
        } catch (Throwable ignored) {
        }
        long kb = readMemInfo("MemTotal:");
        return kb > 0 ? kb * 1024 : 0;
    }

    public static String getMaxMemApp(Context context) {
        // Shifting right by 20 turns bytes into whole MiB and drops the remainder; for example,
        // 536870912 bytes give "512MB".
        return (Runtime.getRuntime().maxMemory() >> 20) + "MB";
    }

    public static String getTotalMemPhone(Context context) {
        return (getTotalMemory(context) >> 20) + "MB";
    }

    public static String getTotalMemApp(Context context) {
        // totalMemory is the heap the runtime has reserved now, while maxMemory is its limit.
        return (Runtime.getRuntime().totalMemory() >> 20) + "MB";
    }

    public static boolean isRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
        for (String path : paths) {
            // Returns true at the first of these su binaries, or Superuser.apk, that exists.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getAbiList() {
        // For example "arm64-v8a,armeabi-v7a", in the order Build lists them.
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            // A null argument is ignored, and any exception from close is swallowed.
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
