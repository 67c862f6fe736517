/*
 * Empty interface with no members; implementing it adds no methods.
 */
package com.sankuai.titans.protocol.utils;

public interface Marker2 {
}
