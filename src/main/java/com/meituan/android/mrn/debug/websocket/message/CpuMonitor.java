/*
 * Estimates this process's CPU usage as a share of the whole device. It runs top once for its own
 * pid, reads the CPU column and divides it by a core count taken once at construction from the
 * sysfs cpu directory. If no usable line is found or read, it returns an empty string.
 */
package com.meituan.android.mrn.debug.websocket.message;

import com.sankuai.common.utils.IOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStreamReader;

public class CpuMonitor {

    /**
     * Always at least 1 after construction, so the division in readCpuUsage never divides by zero.
     */
    private int cpuCount = 1;

    public CpuMonitor() {
        cpuCount = countCpuCores();
    }

    /**
     * Counts matching directory entries and falls back to 1 when none match.
     */
    private int countCpuCores() {
        File dir = new File("/sys/devices/system/cpu/");
        File[] files = dir.listFiles(
                new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        String path = pathname.getName();
                        // Accepts names that are "cpu" followed only by digits, such as "cpu0" or
                        // "cpu12"; "cpufreq" is rejected at the 'f'.
                        if (path.startsWith("cpu")) {
                            for (int i = 3; i < path.length(); i++) {
                                if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                                    return false;
                                }
                            }
                            return true;
                        }
                        return false;
                    }
                });
        int cores = files.length;
        if (cores == 0) {
            return 1;
        }
        return cores;
    }

    // 获取 cpu 使用率
    public String readCpuUsage() {
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec("top -n 1 -p " + android.os.Process.myPid());
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;
            // Skips top's header lines until one mentions this process's pid, or the output ends.
            do {
                line = reader.readLine();
            }
            while (line != null && !line.contains("" + android.os.Process.myPid()));

            if (line == null) {
                return "";
            }
            String[] words = line.trim().split("\\s+");
            // Lines with fewer than 12 whitespace-separated fields are not treated as a process
            // row.
            if (words.length < 12) {
                return "";
            }
            // Index 8 is read as a percentage of a single core; for example, "160.5" on 8 cores
            // gives 160 / 8 = 20 after truncation.
            int cpur = (int) Double.parseDouble(words[8]); //为cpu使用率 % 百分比

            return String.valueOf(cpur / cpuCount);
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            IOUtils.close(reader);
        }
        return "";
    }
}
