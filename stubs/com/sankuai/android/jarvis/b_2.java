package com.sankuai.android.jarvis;

import java.util.Map;

/**
 * Jarvis thread-pool library's reporter (shortened name as the app uses it): a log line, or a
 * structured event.
 */
public interface b_2 {

    void a(String log);

    void a(Map<String, Object> event);
}
