/*
 * Holds the network library's string resource ids under fixed keys, so callers name a message by
 * key and resolve it with Context.getString.
 */
package com.meituan.banma.base.net;

/**
 * The network library's user-facing texts, by key.
 */
public final class NetResources {
    private NetResources() {
    }

    /**
     * Each value is a string resource id, not the text, and must be resolved before it is shown.
     */
    public static final class NetStringKeys {
        public static final int BASENET_FREQUENCY_ERROR = R.string.basenet_frequency_error;
        public static final int BASENET_GENERIC_ERROR = R.string.basenet_generic_error;
        public static final int BASENET_NO_INTERNET_CONNECTION = R.string.basenet_no_internet_connection;
        public static final int BASENET_PARSE_ERROR = R.string.basenet_parse_error;
        public static final int BASENET_SERVER_PROBLEM = R.string.basenet_server_problem;
        public static final int BASENET_RESPONSE_DATA_IS_NULL = R.string.basenet_response_data_is_null;
    }
}
