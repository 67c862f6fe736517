package com.meituan.banma.bluetooth.scan;

/**
 * What a scan does: BLE or classic discovery, how long one round lasts and how many rounds run.
 */
public class ScanRequest {

    public static final int TYPE_BLE = 1;
    public static final int TYPE_CLASSIC = 2;

    private final int type;
    private final int duration;
    private final int times;

    private ScanRequest(Builder builder) {
        this.type = builder.type;
        this.duration = builder.duration;
        this.times = builder.times;
    }

    public int getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }

    public int getTimes() {
        return times;
    }

    public static class Builder {
        private int type = TYPE_BLE;
        private int duration = 10000;
        private int times = 1;

        /**
         * @param duration milliseconds of one round
         * @param times    number of rounds, at least one
         */
        public Builder scanBle(int duration, int times) {
            this.type = TYPE_BLE;
            this.duration = duration;
            this.times = Math.max(1, times);
            return this;
        }

        public ScanRequest build() {
            return new ScanRequest(this);
        }
    }
}
