package com.sankuai.xm.ui.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The session list service of the IM UI (seen under a shortened name): which session types it
 * loads and how long an entry stays in the list.
 */
public class b_2 {
    private volatile c_2 config = c_2.a(Collections.<String>emptyList(), 0);

    public void a(c_2 config) {
        if (config != null) {
            this.config = config;
        }
    }

    public c_2 getConfig() {
        return config;
    }

    /**
     * The list settings: the session types shown and the time in ms an entry is kept.
     */
    public static class c_2 {
        private final List<String> sessionTypes;
        private final int keepMillis;

        private c_2(List<String> sessionTypes, int keepMillis) {
            this.sessionTypes = sessionTypes;
            this.keepMillis = keepMillis;
        }

        public static c_2 a(List<String> sessionTypes, int keepMillis) {
            return new c_2(new ArrayList<>(sessionTypes), keepMillis);
        }
    }
}
