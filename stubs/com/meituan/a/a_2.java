package com.meituan.a;

import java.util.Map;

/**
 * Part of the crash reporter stand-in (outside library, seen under its shortened names): the
 * host's callback, told of each crash as it happens; it may return extra fields for the record.
 */
public interface a_2 {

    Map<String, Object> a(String crashInfo, boolean isAnr);
}
