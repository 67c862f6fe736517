/*
 * Reports a named value with string tags on one of three channels.
 */
package com.meituan.metrics;

import java.util.Map;

public interface Reporter {

    enum Channel {
        Horn,
        Diva,
        AbTest
    }

    void report(Channel channel, String name, String value, Map<String, String> tags);

}
