/*
 * Collects device properties for metrics. Screen size, density, manufacturer and brand are read
 * from system display metrics or Build fields and cached as strings in plain, unlocked fields.
 * ABIs, ABI bitness, CPU features from /proc/cpuinfo, the root check and the app's reference
 * profile size are worked out again on every call.
 */
package com.meituan.metrics.sys;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.sankuai.common.utils.IOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class CachedDeviceInfo {
    private String manufacturer;
    private String screenWidth;
    private String screenHeight;

    private String density;
    private String brand;

    /**
     * The value is cached on the first non-empty result. An empty value is looked up again on the
     * next call, because emptiness, not just null, triggers the lookup.
     */
    public String getScreenHeight() {
        if (TextUtils.isEmpty(screenHeight)) {
            screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels + "";
        }
        return screenHeight;
    }

    public String getScreenWidth() {
        if (TextUtils.isEmpty(screenWidth)) {
            screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels + "";
        }
        return screenWidth;
    }

    public String getDensity() {
        if (TextUtils.isEmpty(density)) {
            density = Resources.getSystem().getDisplayMetrics().density + "";
        }
        return density;
    }

    public String getManufacturer() {
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = Build.MANUFACTURER;
        }
        return manufacturer;
    }

    /**
     * Before Lollipop only the two legacy ABI fields exist, so in that case the array always has
     * two entries.
     */
    public String[] getSupportedAbis() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return Build.SUPPORTED_ABIS;
        } else {
            return new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }
    }

    /**
     * On Lollipop or later, any 64-bit ABI gives 64. Older releases report 32 without checking.
     */
    public int getAbiBits() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_64_BIT_ABIS.length > 0) {
            return 64;
        } else {
            return 32;
        }
    }

    //cpu特性
    public String getCpuFeatures() {
        // The loop scans lines until the first one containing Features. If no line matches, txt
        // ends as null and the method keeps the unknown default.
        BufferedReader bufReader = null;
        String cpuFeatures = "unknown"; //未获取到默认值
        // Any read failure is swallowed and leaves the unknown default.
        try {
            bufReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/cpuinfo")));
            String txt;
            while ((txt = bufReader.readLine()) != null) {
                if (txt.contains("Features")) {
                    break;
                }
            }
            if (!TextUtils.isEmpty(txt)) {
                // Only the text between the first and second colon is kept; for example,
                // "Features\t: neon vfp" yields "neon vfp".
                String[] split = txt.split(":");
                if (split.length > 1) {
                    cpuFeatures = split[1].trim();
                }
            }
        } catch (Throwable tr) {
        } finally {
            IOUtils.close(bufReader);
        }
        return cpuFeatures;
    }

    public String getBrand() {
        if (TextUtils.isEmpty(brand)) {
            brand = Build.BRAND;
        }
        return brand;
    }

    /**
     * 判断手机是否拥有Root权限。
     */
    public boolean isRooted() {
        // Root is inferred only from an executable su binary in one of two fixed system paths.
        boolean root = false;
        File su = new File("/system/bin/su");
        if (su.exists() && su.canExecute()) {
            root = true;
        } else {
            su = new File("/system/xbin/su");
            if (su.exists() && su.canExecute()) {
                root = true;
            }
        }
        return root;
    }

    /**
     * Size of the app's ART reference profile, or -1 if it does not exist.
     */
    public static long getProfileSize(Context context) {
        // The profile is looked up at /data/misc/profiles/ref/<package name>/primary.prof.
        File refProfile = new File(new File("/data/misc/profiles/ref/", context.getPackageName()), "primary.prof");
        if (!refProfile.exists()) {
            return -1L;
        }
        return refProfile.length();
    }
}
