/*
 * Computes this process's share of total CPU time between two calls, using the aggregate cpu line
 * of /proc/stat and the process line of /proc/self/stat. Each call reads both files fresh, while
 * parseCpuDelta keeps the previous totals in fields. The first call therefore only primes those
 * fields and returns 0.
 */
package com.meituan.metrics.cpu;

import com.sankuai.common.utils.IOUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

class ProcStatCpuSampler implements CpuSampler {
    private long lastTotal = 0L;
    private long lastProcess = 0L;

    public ProcStatCpuSampler() {
        lastTotal = 0L;
        lastProcess = 0L;
    }

    @Override
    public double sample() throws Throwable {
        BufferedReader cpuReader = null;
        BufferedReader processReader = null;
        try {
            cpuReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            String line = cpuReader.readLine();

            // An empty /proc/stat yields -1, which makes CpuMonitor disable sampling.
            if (line == null) {
                return -1;
            }
            processReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/self/stat")), 1000);

            String processLine = processReader.readLine();
            return parseCpuDelta(line, processLine);
        } finally {
            IOUtils.close(cpuReader);
            IOUtils.close(processReader);
        }
    }


    private long parseCpuDelta(String line, String processLine) {
        // The aggregate line starts with "cpu" and two spaces, so splitting on one space leaves an
        // empty token at index 1 and the seven time counters at indices 2 to 8.
        String[] toks = line.split(" ");
        if (toks.length < 9) {
            return -1;
        }
        long total = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4]) + Long.parseLong(toks[5])
                + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

        String[] processToks = processLine.split(" ");
        if (processToks.length < 17) {
            return -1;
        }
        // Indices 13 to 16 are utime, stime, cutime and cstime in /proc/self/stat.
        long process = Long.parseLong(processToks[13]) + Long.parseLong(processToks[14]) + Long.parseLong(processToks[15]) + Long.parseLong(processToks[16]);
        long value = 0;
        if (lastTotal != 0) {
            long total_delta = total - lastTotal;
            if (total_delta > 0) {
                long process_delta = process - lastProcess;
                // The result is an integer percentage, truncated. For example, 30 process ticks
                // over 200 total ticks gives 100 * 30 / 200 = 15.
                value = 100 * process_delta / total_delta;
            } else {
                value = -1;
            }
        }
        lastTotal = total;
        lastProcess = process;
        return value;
    }
}
