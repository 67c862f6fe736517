package com.meituan.android.common.utils.mtguard.network;

/**
 * Sends one report body to the given address; true once the request is queued.
 */
public interface IMTGReport {

    boolean post(String host, int port, String protocol, String path, MTGContentType type,
                 String content, IResponseParser parser);
}
