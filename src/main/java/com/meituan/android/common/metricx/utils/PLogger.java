/*
 * Turns each app and device metric into one call on an injected IPrinter, tagged with a fixed type
 * string such as "app" or "cpu". Each public method fills either the status slot or the value slot
 * (the memory argument) and leaves the other null. The private helper adds a null usage.
 */
package com.meituan.android.common.metricx.utils;

public class PLogger {

    public interface IPrinter {
        void println(String NMGType, String status, String memory);

        /**
         * Every public method of PLogger reaches this four-argument form, with usage always null.
         */
        void println(String NMGType, String status, String memory, String usage);
    }

    private IPrinter _printer;

    /**
     * Package-private, so PerfLogger builds it; the printer is not null-checked here.
     */
    PLogger(IPrinter printer) {
        _printer = printer;
    }

    public void logAppState(String status) {
        logWithType("app", status, null);
    }

    public void logPageState(String status) {
        logWithType("page", status, null);
    }

    public void logMemory(String memory) {
        // Numeric-style readings (memory, CPU, battery level) travel in the third slot with status
        // null.
        logWithType("memory", null, memory);
    }

    public void logCPUUsage(String cpuUsage) {
        logWithType("cpu", null, cpuUsage);
    }

    public void logThermalState(String status) {
        logWithType("thermalState", status, null);
    }

    public void logIsLowPowerMode(boolean enable) {
        // The boolean is sent as "1" or "0" in the status slot.
        String status = enable ? "1" : "0";
        logWithType("lowPowerMode", status, null);
    }

    public void logBatteryState(String status) {
        logWithType("batteryState", status, null);
    }

    public void logBatteryLevel(String level) {
        logWithType("batteryLevel", null, level);
    }

    public void logNetworkType(String status) {
        logWithType("networkType", status, null);
    }

    private void logWithType(String type, String status, String memory) {
        _printer.println(type, status, memory, null);
    }


    private void logWithType(String type, String status, String memory, String usage) {
        _printer.println(type, status, memory, usage);
    }

}
