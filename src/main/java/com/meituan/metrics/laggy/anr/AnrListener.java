package com.meituan.metrics.laggy.anr;

import com.meituan.metrics.laggy.LaggyEvent;

import org.json.JSONObject;

import java.util.List;

/**
 * Told of each ANR AnrMonitor finds: its time, where it was found ("exit_info" for the previous
 * process's recorded exit, "watchdog" for this process's main thread), the stalls seen, the
 * process it hit and the raw facts as JSON.
 */
public interface AnrListener {

    void onAnrEvent(long time, String anrType, List<LaggyEvent> events, AnrEventInfo anrEventInfo, JSONObject anrInput);

    class AnrEventInfo {
        public final int pid;
        public final String description;

        public AnrEventInfo(int pid, String description) {
            this.pid = pid;
            this.description = description;
        }
    }
}
