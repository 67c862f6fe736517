package com.android.scancenter.scan.exception;

/**
 * A scan could not start: the system allows only five scan starts in 30 s. Carries how long ago,
 * in milliseconds, the oldest of the last five started.
 */
public class ScanTimesExceededException extends Exception {

    private final long sinceOldestMillis;

    public ScanTimesExceededException(long sinceOldestMillis) {
        super("Too many scans: the fifth last started " + sinceOldestMillis + " ms ago");
        this.sinceOldestMillis = sinceOldestMillis;
    }
}
