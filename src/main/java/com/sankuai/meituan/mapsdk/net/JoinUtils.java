package com.sankuai.meituan.mapsdk.net;

public final class JoinUtils {
    public interface ValueProvider {
        String getValue();
    }

    /**
     * Skips null providers and any value already present anywhere in the text built so far.
     * Returns null for no values.
     */
    public static String join(String delimiter, ValueProvider... values) {
        if (values != null && values.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < values.length; i++) {
                if (values[i] != null && sb.indexOf(values[i].getValue()) == -1) {
                    sb.append(values[i].getValue());
                    if (i < values.length - 1) {
                        sb.append(delimiter);
                    }
                }
            }
            return sb.toString();
        }
        return null;
    }
}
