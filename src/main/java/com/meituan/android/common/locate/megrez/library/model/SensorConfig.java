package com.meituan.android.common.locate.megrez.library.model;

/**
 * One hardware sensor the engine uses: its name, vendor, Android type and fastest rate (μs).
 */
public class SensorConfig {
    public String name;
    public String vendor;
    public int type;
    public int minDelay;

    public SensorConfig(String name, String vendor, int type, int minDelay) {
        this.name = name;
        this.vendor = vendor;
        this.type = type;
        this.minDelay = minDelay;
    }
}
