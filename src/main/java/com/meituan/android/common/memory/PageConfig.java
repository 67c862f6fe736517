package com.meituan.android.common.memory;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Memory figures of this process read from /proc/self/status.
 */
public class PageConfig {

    /** The virtual size (VmSize) in kB, 0 where it cannot be read. */
    public static long readVss() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("VmSize:")) {
                    String[] parts = line.substring("VmSize:".length()).trim().split("\\s+");
                    return Long.parseLong(parts[0]);
                }
            }
        } catch (Exception ignored) {
        }
        return 0;
    }
}
