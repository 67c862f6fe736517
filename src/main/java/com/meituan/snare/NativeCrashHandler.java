package com.meituan.snare;

import android.os.Build;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Facts of the native side of the process that crash records carry: the ABI it runs under, the
 * open-file limit and the kernel it runs on.
 */
public class NativeCrashHandler {

    public static String aarch() {
        String arch = System.getProperty("os.arch");
        if (arch != null && arch.contains("64")) {
            return "arm64".equals(arch) || "aarch64".equals(arch) ? "arm64-v8a" : arch;
        }
        return Build.SUPPORTED_32_BIT_ABIS.length > 0 ? Build.SUPPORTED_32_BIT_ABIS[0] : arch;
    }

    /**
     * The soft limit of open files from /proc/self/limits; -1 when it can't be read.
     */
    public static int getFdLimit() {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader("/proc/self/limits"));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.startsWith("Max open files")) {
                    String[] parts = line.substring("Max open files".length()).trim().split("\\s+");
                    return Integer.parseInt(parts[0]);
                }
            }
        } catch (Exception ignored) {
        } finally {
            close(in);
        }
        return -1;
    }

    /**
     * The system load as a JSON object: loadAvg1/5/15 from /proc/loadavg and freeKb, the free
     * memory from /proc/meminfo.
     */
    public static String sysInfo() {
        JSONObject info = new JSONObject();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader("/proc/loadavg"));
            String[] parts = in.readLine().trim().split("\\s+");
            info.put("loadAvg1", Double.parseDouble(parts[0]));
            info.put("loadAvg5", Double.parseDouble(parts[1]));
            info.put("loadAvg15", Double.parseDouble(parts[2]));
        } catch (Exception ignored) {
        } finally {
            close(in);
        }
        try {
            in = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.startsWith("MemFree:")) {
                    info.put("freeKb", line.substring("MemFree:".length()).trim().split("\\s+")[0]);
                    break;
                }
            }
        } catch (Exception ignored) {
        } finally {
            close(in);
        }
        return info.toString();
    }

    private static void close(BufferedReader in) {
        if (in != null) {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }
}
