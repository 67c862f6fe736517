package com.meituan.android.cipstorage;

/**
 * Where the storage runs its background work: execute for plain jobs, runSerial for jobs that
 * must not overlap, runAsync for independent jobs.
 */
public interface EnvironmentOption {

    void execute(Runnable runnable);

    void runSerial(Runnable runnable);

    void runAsync(Runnable runnable);
}
