/*
 * Interface that looks up a map of attributes for a given name.
 */
package com.meituan.metrics;

import java.util.Map;

public interface AttributeSource {

    Map<String, Object> getAttributes(String name);

}
