/*
 * A shared, stateless converter that turns a trace File into a one-entry map from "file" to its
 * path, so the async result of generateTraceFile becomes a map.
 */
package com.meituan.msc.dev.perf;

import com.meituan.msc.common.support.lang.util.function.Converter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

final class PerfFileInfoFunction implements Converter {
    private static final PerfFileInfoFunction INSTANCE = new PerfFileInfoFunction();

    private PerfFileInfoFunction() {
    }

    public static Converter getInstance() {
        return INSTANCE;
    }

    @Override
    public Object convert(Object input) {
        // The input must be a File; anything else fails the cast.
        File file = (File) input;
        Map<String, String> result = new HashMap<>();
        result.put("file", file.toString());
        return result;
    }
}
