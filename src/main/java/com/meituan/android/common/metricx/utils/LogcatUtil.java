/*
 * Runs the logcat tool in dump mode (-d), so it prints and exits. Output is limited to the last
 * `lines` lines (-t) of the given pid, in threadtime format, and the lines are returned joined
 * with newlines. Any failure ends the read and appends a "logcat failed:" note after the lines
 * already read. The reader is closed and the process destroyed in every case.
 */
package com.meituan.android.common.metricx.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads the last lines this process wrote to logcat.
 */
public class LogcatUtil {

    public static String getLogcat(int pid, int lines) {
        Process process = null;
        BufferedReader in = null;
        StringBuilder sb = new StringBuilder();
        try {
            process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "threadtime", "-t", String.valueOf(lines), "--pid", String.valueOf(pid)});
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (Throwable e) {
            sb.append("logcat failed: ").append(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return sb.toString();
    }
}
