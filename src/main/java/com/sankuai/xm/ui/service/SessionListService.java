package com.sankuai.xm.ui.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The session list service of the IM UI: which session types it loads and how long an entry
 * stays in the list.
 */
public class SessionListService {
    private volatile Config config = Config.create(Collections.<String>emptyList(), 0);

    public void setConfig(Config config) {
        if (config != null) {
            this.config = config;
        }
    }

    public Config getConfig() {
        return config;
    }

    /**
     * The list settings: the session types shown and the time in ms an entry is kept.
     */
    public static class Config {
        private final List<String> sessionTypes;
        private final int keepMillis;

        private Config(List<String> sessionTypes, int keepMillis) {
            this.sessionTypes = sessionTypes;
            this.keepMillis = keepMillis;
        }

        public static Config create(List<String> sessionTypes, int keepMillis) {
            return new Config(new ArrayList<>(sessionTypes), keepMillis);
        }
    }
}
