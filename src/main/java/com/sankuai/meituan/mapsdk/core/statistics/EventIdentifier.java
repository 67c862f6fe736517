/*
 * Contract for events that report the name they are recorded under.
 */
package com.sankuai.meituan.mapsdk.core.statistics;

public interface EventIdentifier {

    String getEventName();
}
