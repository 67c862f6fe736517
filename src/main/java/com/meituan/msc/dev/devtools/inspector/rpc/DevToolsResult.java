package com.meituan.msc.dev.devtools.inspector.rpc;

/**
 * The result a DevTools domain method answers with; its fields marked with
 * {@link com.meituan.msc.dev.devtools.json.annotation.JsonProperty} become the reply's "result".
 */
public interface DevToolsResult {
}
