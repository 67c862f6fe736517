/*
 * Adds write access for headers to the read-only HttpMessage contract.
 */
package com.meituan.msc.dev.devtools.http.message;

public interface HeaderSink extends HttpMessage {

  void putHeader(String key, String value);

}
