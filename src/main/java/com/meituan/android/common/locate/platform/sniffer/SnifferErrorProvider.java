package com.meituan.android.common.locate.platform.sniffer;

import java.util.ArrayList;
import java.util.List;

/**
 * Why locating failed, kept until the next failure report takes it: each error with its code.
 * At most the last 10 errors are kept.
 */
public class SnifferErrorProvider {

    private static final int MAX_ERRORS = 10;
    private static final List<String> errors = new ArrayList<>();

    public static synchronized void appendError(String error, int code) {
        if (errors.size() >= MAX_ERRORS) {
            errors.remove(0);
        }
        errors.add(code + ":" + error);
    }

    /**
     * The errors since the last call, joined with "|"; empty when there were none.
     */
    static synchronized String takeErrors() {
        StringBuilder builder = new StringBuilder();
        for (String error : errors) {
            if (builder.length() > 0) {
                builder.append('|');
            }
            builder.append(error);
        }
        errors.clear();
        return builder.toString();
    }
}
