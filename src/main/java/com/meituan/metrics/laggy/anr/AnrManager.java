package com.meituan.metrics.laggy.anr;

/**
 * Orders the two ANR sources: the watchdog of this process starts only after the previous
 * process's exit record has been checked (and its ANR, if any, handed on), so an ANR is not told
 * twice at start.
 */
public class AnrManager {

    private static final AnrManager INSTANCE = new AnrManager();

    public static AnrManager getInstance() {
        return INSTANCE;
    }

    public void onExitInfoChecked() {
        AnrMonitor.getInstance().start();
    }
}
