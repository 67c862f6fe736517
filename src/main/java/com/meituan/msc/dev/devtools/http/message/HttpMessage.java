package com.meituan.msc.dev.devtools.http.message;

import java.util.Iterator;

/**
 * Defines the interface to be implemented by HTTP messages.
 */
public interface HttpMessage {

  /**
   * @param name header's name(case insensitive)
   * @return "" if not present
   */
  String getHeader(String name);

  Iterator<String> headerNames();

  /**
   * Use this rather than getHeader to tell an absent header from an empty value.
   */
  boolean hasHeader(String name);

  byte[] getBody();
}
