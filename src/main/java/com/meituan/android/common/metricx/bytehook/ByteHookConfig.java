package com.meituan.android.common.metricx.bytehook;

/**
 * How the PLT hook library runs: AUTOMATIC hooks every loaded library, MANUAL only the ones asked
 * for; debug turns on its log.
 */
public class ByteHookConfig {
    public enum Mode {
        AUTOMATIC, MANUAL
    }

    private final Mode mode;
    private final boolean debug;

    ByteHookConfig(Mode mode, boolean debug) {
        this.mode = mode;
        this.debug = debug;
    }

    public Mode getMode() {
        return mode;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private Mode mode = Mode.AUTOMATIC;
        private boolean debug;

        public Builder setMode(Mode mode) {
            this.mode = mode;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public ByteHookConfig build() {
            return new ByteHookConfig(mode, debug);
        }
    }
}
