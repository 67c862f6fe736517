/*
 * Callback for devtools channel messages, plain or tagged with an integer code.
 */
package com.meituan.msc.dev.devtools.channel;

public interface DevToolsMessageHandler {
    void onMessage(String message);

    void onCodedMessage(int code, String message);
}
