/*
 * Computes a device score and saves it to the "metrics_device_config_sp" SharedPreferences. The
 * score is the sum over cores of each core's part score times its max frequency divided by
 * 1,000,000, plus memory divided into gigabytes. getDeviceScore checks the in-memory value first,
 * then the stored value, and only then calls updateDeviceScore. updateDeviceScore runs
 * calculateCpuScore, which reads max frequencies through a cat of sysfs and part scores from
 * /proc/cpuinfo. Frequencies, scores and the cpu info JSON are computed once and kept in static
 * fields for the life of the process.
 */
package com.meituan.metrics.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.metricx.utils.Logger;
import com.sankuai.common.utils.NumberUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Computes a device score from the per-core CPU scores and the memory size
 * (see {@link com.meituan.metrics.util.ProcMemReader}).
 */
public class DeviceScore {

    /**
     * 0 means not computed yet, a positive value is a valid score, and -1 or -2 records a failed
     * computation.
     */
    private static float deviceScore;

    /**
     * 返回设备评分，计算结果会持久化到SharedPreferences
     *
     * @return deviceScore
     */
    public static double getDeviceScore(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("metrics_device_config_sp", Context.MODE_PRIVATE);
        // enableScore is treated as true when the key is absent; when it is false nothing is
        // computed and -1 is returned.
        if (sharedPreferences != null && sharedPreferences.getBoolean("enableScore", true)) {
            // Any nonzero value is returned here, including a recorded failure of -1 or -2, so a
            // failure is not retried through this method.
            if (deviceScore != 0) {
                return deviceScore;
            }
            // A stored score is used only when it is positive; otherwise the score is recomputed.
            if (sharedPreferences.contains("score")) {
                deviceScore = sharedPreferences.getFloat("score", 0f);
                if (deviceScore > 0) {
                    return deviceScore;
                }
            }
            return updateDeviceScore(context);
        }
        //未开启功能返回-1
        return -1;
    }

    //每次调用此方法会更新deviceScore
    static double updateDeviceScore(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("metrics_device_config_sp", Context.MODE_PRIVATE);
        if (sharedPreferences != null && sharedPreferences.getBoolean("enableScore", true)) {
            // -2 stays only if calculateCpuScore throws; a return of -1 means some core had no
            // usable part score.
            double cpuScore = -2d;
            try {
                cpuScore = calculateCpuScore(context);
            } catch (Exception ignored) {
            }
            if (cpuScore > 0) {
                // The shift by 20 and the division by 1024 turn 8,589,934,592 into 8192 and then
                // 8.0.
                float ramScore = ((float) (ProcMemReader.getTotalMemory(context) >> 20)) / 1024;
                float score = (float) (cpuScore + ramScore);
                // Only a higher score replaces the cached one, so a recomputation never lowers a
                // valid score.
                if (score > deviceScore) {
                    deviceScore = score;
                }
            } else {
                //获取分数失败时，只有在没有有效分数的情况下才记录失败值
                if (deviceScore <= 0) {
                    deviceScore = (float) cpuScore;
                }
            }
            // Failure values are kept in memory but never written to preferences.
            if (deviceScore > 0) {
                sharedPreferences.edit().putFloat("score", deviceScore).apply();
            }
            Logger.getMetricxLogger().d("NewDeviceLevel", "updateDeviceScore: " + deviceScore);
            return deviceScore;
        }
        return -1;
    }


    private static volatile String cpuInfo;

    /**
     * 返回收集到的设备的cpu有关信息
     */
    public static String getCpuInfo(Context context) {
        // When nothing was saved this returns "" and caches it; if preferences are null, nothing
        // is cached and the next call tries again.
        if (cpuInfo == null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("metrics_device_config_sp", Context.MODE_PRIVATE);
            if (sharedPreferences == null) {
                return "";
            }
            cpuInfo = sharedPreferences.getString("cpuInfo", "");
        }
        return cpuInfo;
    }

    //根据每个核的评分和频率计算cpu总分
    private static double calculateCpuScore(Context context) {
        // Frequencies must be loaded first, because loadCpuScores reads cpuFrequencies through
        // buildCoreInfo and would throw on a null array.
        initCpuFrequencies();
        initCpuScores(context);
        double score = 0;
        for (int i = 0; i < ProcMemReader.getCpuCoreCount(); i++) {
            double tempScore = cpuScores[i];
            // One core with a negative score fails the whole CPU score. Because cpuScores is
            // cached, that failure repeats for the rest of the process.
            if (tempScore < 0) {
                return -1;
            }
            // A part score of 3.9 on a core at 2,000,000 adds 7.8. A part scored 0 adds nothing,
            // whatever its frequency.
            tempScore = tempScore * cpuFrequencies[i] / 1000000;
            score += tempScore;
        }
        return score;
    }

    /**
     * Set once by initCpuFrequencies and never reset.
     */
    private static volatile long[] cpuFrequencies;

    private static void initCpuFrequencies() {
        if (cpuFrequencies != null) {
            return;
        }
        cpuFrequencies = readMaxFrequencies();
    }

    private static volatile double[] cpuScores;

    private static void initCpuScores(Context context) {
        if (cpuScores != null) {
            return;
        }
        if (partScoreCache.isEmpty()) {
            // Part scores are loaded from storage only while the cache is empty, with an empty map
            // as the default.
            partScoreCache = CIPStorageCenter.instance(context, "cpu_part_scores").getObject("cpuPartScores", ProcMemReader.partScoresSerializer, new ConcurrentHashMap<String, Double>());
        }
        cpuScores = loadCpuScores(context);
    }

    // get value of cpu frequency
    private static long[] readMaxFrequencies() {
        // The first positive frequency fills every slot, which covers earlier cores that failed to
        // read. Each later failure copies the last good value. For reads of [fail, 1800000, fail,
        // 2400000] the result is [1800000, 1800000, 1800000, 2400000]. If every read fails, all
        // slots stay 0.
        long[] frequencies = new long[ProcMemReader.getCpuCoreCount()];
        long temp_max_feq = -1;
        boolean should_fill_frequencies = true;
        for (int i = 0; i < ProcMemReader.getCpuCoreCount(); i++) {
            long frequency = -1;
            String maxFreqRaw = readCpuMaxFreq(i);
            if (maxFreqRaw != null) {
                frequency = NumberUtils.parseLong(maxFreqRaw, 0);
            }
            if (frequency <= 0) {
                if (temp_max_feq > 0)
                    frequencies[i] = temp_max_feq;
            } else {
                if (should_fill_frequencies) {
                    Arrays.fill(frequencies, frequency);
                    temp_max_feq = frequency;
                    should_fill_frequencies = false;
                } else {
                    frequencies[i] = frequency;
                    temp_max_feq = frequency;
                }

            }
        }
        return frequencies;
    }

    private static String readCpuMaxFreq(int cpuId) {
        String result = null;
        // The file is read through a cat child process; when the file does not exist, null is
        // returned without starting one.
        String[] args = {"cat",
                "/sys/devices/system/cpu/cpu" + cpuId +
                        "/cpufreq/cpuinfo_max_freq"};
        File fi = new File(args[1]);
        if (!fi.exists()) {
            return result;
        }
        Process process = null;
        BufferedReader in = null;
        try {
            process = Runtime.getRuntime().exec(args);
            in = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            // From API 26 the wait is capped at one second and the process is destroyed on
            // timeout; older versions wait with no limit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!process.waitFor(1, TimeUnit.SECONDS)) {
                    process.destroy();
                }
            } else {
                process.waitFor();
            }
            String line = in.readLine();
            result = line;
        } catch (IOException | InterruptedException ignored) {
            // ignored
        } finally {
            // The process is destroyed in every case, including after a normal exit.
            if (null != process) {
                process.destroy();
            }
            ProcMemReader.closeQuietly(in);
        }
        return result;
    }

    /**
     * Part scores from storage take precedence over the built-in table in mapPartScore.
     */
    static Map<String, Double> partScoreCache = new ConcurrentHashMap<>();

    private static double[] loadCpuScores(Context context) {
        double[] scores = new double[ProcMemReader.getCpuCoreCount()];
        JSONObject cpuInfo = new JSONObject();
        JSONArray cpuArr = new JSONArray();
        boolean firstCpuDataInited = true;
        BufferedReader in = null;
        Set<Integer> coreNo = new HashSet<>(ProcMemReader.getCpuCoreCount());
        readMaxFrequencies();
        // -2 is left on any core that no "CPU part" line covers, and such a core makes
        // calculateCpuScore fail.
        Arrays.fill(scores, -2d);
        try {
            //读取CPU信息文件
            FileReader fr = new FileReader("/proc/cpuinfo");
            in = new BufferedReader(fr);
            JSONObject[] innerCpuArr = new JSONObject[ProcMemReader.getCpuCoreCount()];
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                // The 12-character prefix is cut off to leave the core number. A non-numeric value
                // throws NumberFormatException, which escapes this method and turns into -2 in
                // updateDeviceScore.
                if (line.startsWith("processor\t: ")) {
                    coreNo.add(Integer.parseInt(line.substring(12)));
                } else if (line.startsWith("CPU part\t: ")) {
                    String cpuPart = line.substring(11);
                    double score = getPartScore(cpuPart);
                    // The first part line fills every core, so a file that names a part once
                    // covers all cores. Later lines overwrite only the processors collected since
                    // the previous part line. Example: processors 0-3, then part 0xd05, then
                    // processors 4-7, then part 0xd0d: all cores get 3.1 first, then cores 4-7 get
                    // 19.
                    if (firstCpuDataInited) {
                        Arrays.fill(scores, score);
                        for (int i = 0; i < innerCpuArr.length; i++) {
                            innerCpuArr[i] = buildCoreInfo(cpuFrequencies[i], cpuPart);
                        }
                        firstCpuDataInited = false;
                    } else {
                        for (Integer coreIndex : coreNo) {
                            // Processor numbers at or beyond the core count are ignored, which
                            // keeps the array writes in range.
                            if (coreIndex == null || coreIndex >= ProcMemReader.getCpuCoreCount()) {
                                continue;
                            }
                            scores[coreIndex] = score;
                            innerCpuArr[coreIndex] = buildCoreInfo(cpuFrequencies[coreIndex], cpuPart);
                        }
                    }
                    // Clearing the set ties each part line only to the processors listed just
                    // before it.
                    coreNo.clear();
                }
            }
            for (JSONObject cpu : innerCpuArr) {
                cpuArr.put(cpu);
            }
            // The JSON holds a cpuCores array with one object per core, plus memory in gigabytes.
            cpuInfo.put("cpuCores", cpuArr);
            long mem = ProcMemReader.getTotalMemory(context);
            //单位为GB
            cpuInfo.put("memory", (mem >> 20) / 1024.0);
        } catch (IOException | JSONException ignored) {

        } finally {
            ProcMemReader.closeQuietly(in);
        }
        // The JSON is saved even after an IOException or JSONException, so it may be partial or
        // empty.
        saveCpuInfo(context, cpuInfo);
        return scores;
    }

    /**
     * The cpuScore field uses the same lookup as the scores array, so the reported value matches
     * the one used in the score.
     */
    private static JSONObject buildCoreInfo(long freq, String cpuPart) throws JSONException {
        JSONObject coreInfoJSON = new JSONObject();
        coreInfoJSON.put("cpuPart", cpuPart);
        //cpu频率
        coreInfoJSON.put("cpuFrequency", freq);
        //cpu得分
        coreInfoJSON.put("cpuScore", getPartScore(cpuPart));
        return coreInfoJSON;
    }

    private static void saveCpuInfo(Context context, JSONObject cpuInfo) {
        // The in-memory copy is set before preferences are checked, so getCpuInfo returns it even
        // if saving fails.
        DeviceScore.cpuInfo = cpuInfo.toString();
        SharedPreferences sharedPreferences = context.getSharedPreferences("metrics_device_config_sp", Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return;
        }
        sharedPreferences.edit().putString("cpuInfo", DeviceScore.cpuInfo).apply();
    }

    /**
     * 根据CPUPart获取分数，优先使用缓存中下发的分数，没有时使用内置映射
     */
    private static double getPartScore(String cpuPart) {
        if (TextUtils.isEmpty(cpuPart)) {
            return -1;
        }
        // A cached null entry falls back to the built-in table, and any negative cached score
        // becomes -1.
        if (partScoreCache.containsKey(cpuPart)) {
            Double score = partScoreCache.get(cpuPart);
            if (score == null) {
                return mapPartScore(cpuPart);
            }
            return score < 0 ? -1 : score;
        }
        return mapPartScore(cpuPart);
    }

    //内置的CPUPart到分数的映射，未知的CPUPart返回-1
    private static double mapPartScore(String cpuPart) {
        // Unknown parts return -1, which fails the CPU score. Parts mapped to 0 are counted as
        // valid but add nothing.
        switch (cpuPart) {
            case "0x810":
            case "0x920":
            case "0x922":
            case "0x926":
            case "0x940":
            case "0x946":
            case "0x966":
            case "0xa20":
            case "0xa22":
            case "0xa26":
            case "0xb02":
            case "0xb36":
            case "0xb56":
            case "0xb76":
                return 0;
            case "0xc05":
            case "0x00f":
                return 1;
            case "0xc08":
                return 1.2;
            case "0xc07":
            case "0xc09":
            case "0x02d":
                return 1.5;
            case "0xc0d":
                return 1.6;
            case "0xc0e":
            case "0x04d":
            case "0x06f":
                return 2;
            case "0xc0f":
            case "0xd01":
            case "0xd02":
            case "0xd04":
                return 2.1;
            case "0xd03":
            case "0x211":
            case "0x801":
                return 2.6;
            case "0xd05":
            case "0x803":
            case "0x805":
                return 3.1;
            case "0xd07":
            case "0x201":
                return 3.9;
            case "0xd08":
            case "0x205":
                return 7.4;
            case "0xd09":
            case "0x800":
                return 9.6;
            case "0xd0a":
            case "0x802":
                return 11.7;
            case "0xd0b":
            case "0xd0c":
            case "0xd40":
            case "0xd49":
            case "0xd4a":
            case "0x804":
                return 15.8;
            case "0xd0d":
                return 19;
            case "0xd41":
                return 20;
            case "0xd44":
            case "0xd4d":
                return 25;
            case "0xd46":
                return 8.6;
            case "0xd47":
                return 22;
            case "0xd48":
                return 29;
            case "0xd4e":
                return 32;
            case "0x001":
                return 10.5;
            case "0x002":
                return 12.2;
            case "0x003":
                return 18.9;
            case "0x004":
                return 21.7;
            default:
                return -1;
        }
    }
}
