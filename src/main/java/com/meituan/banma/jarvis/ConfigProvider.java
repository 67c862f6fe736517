package com.meituan.banma.jarvis;

import java.util.Map;

/**
 * Receives the downgrade config each time a newer one is loaded.
 */
public interface ConfigProvider {
    void onConfigChanged(Map<String, Object> config);
}
