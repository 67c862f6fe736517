/*
 * Runs top once for this process and reports the ninth field of the first output line that
 * contains its pid, divided by the number of cores counted under /sys. The core count is taken
 * once in the constructor. getCpuUsage returns an empty string when no line matches, when the line
 * has fewer than 12 fields, or when reading fails with an IOException.
 */
package com.meituan.android.mrn.debug.websocket.monitor;

import com.sankuai.common.utils.IOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStreamReader;

public class CpuUsage {

    private int coreCount = 1;

    public CpuUsage() {
        coreCount = countCores();
    }

    public String getCpuUsage() {

        String result = "";
        BufferedReader br = null;
        try {
            int pid = android.os.Process.myPid();
            Process process = Runtime.getRuntime().exec("top -n 1 -p " + pid);
            br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("" + pid)) {
                    break;
                }
            }

            if (line == null) {
                return result;
            }

            line = line.trim();
            String[] array = line.split("\\s+");
            if (array.length >= 12) {
                // The field is parsed, truncated to an int and then divided as integers. For
                // example, 37.5 on 4 cores gives 37 / 4 = 9.
                result = String.valueOf((int)Double.parseDouble(array[8]) / coreCount);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(br);
        }
        return result;
    }

    private int countCores() {

        File dir = new File("/sys/devices/system/cpu/");

        // Accepts names that are cpu followed only by digits, such as cpu0 or cpu7, and rejects
        // names such as cpufreq or cpuidle.
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {

                String name = pathname.getName();
                if (name.startsWith("cpu")) {
                    for (int i = 3; i < name.length(); i++) {
                        if (name.charAt(i) < '0' || name.charAt(i) > '9') {
                            return false;
                        }

                    }
                    return true;
                }
                return false;
            }
        });

        // Falls back to 1 so that the division in getCpuUsage never divides by zero.
        return files.length == 0 ? 1 : files.length;
    }
}
