package com.sankuai.meituan.mtlive.core;

/**
 * Configuration of the live/VOD player SDK (shortened name as the app uses it), built by
 * {@link a_2}: the app key and the host identity.
 */
public class j {

    public final String appKey;
    public final f identity;

    private j(a_2 builder) {
        this.appKey = builder.appKey;
        this.identity = builder.identity;
    }

    public static class a_2 {
        private String appKey;
        private f identity;

        public a_2 a(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public a_2 a(f identity) {
            this.identity = identity;
            return this;
        }

        public j a() {
            return new j(this);
        }
    }
}
