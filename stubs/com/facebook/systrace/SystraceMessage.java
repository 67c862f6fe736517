package com.facebook.systrace;

/**
 * React Native's systrace message builder (outside code): a section message collects its
 * arguments and is written by flush().
 */
public final class SystraceMessage {

    private SystraceMessage() {
    }

    public abstract static class Builder {

        public abstract void flush();

        public abstract Builder arg(String key, Object value);

        public abstract Builder arg(String key, int value);

        public abstract Builder arg(String key, long value);

        public abstract Builder arg(String key, double value);
    }
}
