/*
 * Collects text sections for a crash record from the process's /proc entries, the Runtime and the
 * live threads. Each method returns a standalone string, and when a read fails it puts a marker or
 * the error text in place of the data, so a failing probe never breaks the record.
 */
package com.meituan.snare;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Map;

/**
 * The process state written into a crash record: memory, open files, other threads and the MRN
 * bundle that was running.
 */
class DiagnosticInfo {

    static String formatMrnDetails(Map<String, String> mrnInfo) {
        // Entries are joined as key=value with ", " in the map's iteration order, so {bundle=home,
        // version=3} gives "bundle=home, version=3".
        if (mrnInfo == null || mrnInfo.isEmpty()) {
            return "none";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : mrnInfo.entrySet()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    static String getMemoryInfo(int pid) {
        StringBuilder sb = new StringBuilder();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader("/proc/" + pid + "/status"));
            String line;
            while ((line = in.readLine()) != null) {
                // Only the Vm* memory lines and the Threads count of the status file are kept.
                if (line.startsWith("Vm") || line.startsWith("Threads")) {
                    sb.append(line).append('\n');
                }
            }
        } catch (Exception e) {
            sb.append("read status failed: ").append(e);
        } finally {
            close(in);
        }
        Runtime runtime = Runtime.getRuntime();
        // Shifting by 10 turns bytes into kB, and used is the current heap's total minus its free
        // memory: 64 MiB total and 16 MiB free give 49152 kB.
        sb.append("JavaHeap: used ").append((runtime.totalMemory() - runtime.freeMemory()) >> 10)
                .append(" kB, max ").append(runtime.maxMemory() >> 10).append(" kB");
        return sb.toString();
    }

    static String getFdInfo(int pid) {
        File[] fds = new File("/proc/" + pid + "/fd").listFiles();
        // listFiles gives null when the directory can't be read.
        if (fds == null) {
            return "no fd info";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("count: ").append(fds.length).append('\n');
        for (File fd : fds) {
            String target;
            try {
                // getCanonicalPath resolves the fd link to the file, socket or pipe it points at,
                // and a link that can't be resolved shows "?".
                target = fd.getCanonicalPath();
            } catch (Exception e) {
                target = "?";
            }
            sb.append(fd.getName()).append(" -> ").append(target).append('\n');
        }
        return sb.toString();
    }

    static String getOtherThreadsInfo(Thread crashed, int limit) {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            if (thread == crashed) {
                continue;
            }
            // The count is checked before printing, so at most limit threads besides the crashed
            // one are dumped; with a limit of 30, the 31st adds the omitted marker and stops the
            // loop.
            if (count++ >= limit) {
                sb.append("... more threads omitted\n");
                break;
            }
            sb.append('"').append(thread.getName()).append("\" tid=").append(thread.getId())
                    .append(' ').append(thread.getState()).append('\n');
            for (StackTraceElement element : entry.getValue()) {
                sb.append("    at ").append(element).append('\n');
            }
        }
        return sb.toString();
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
