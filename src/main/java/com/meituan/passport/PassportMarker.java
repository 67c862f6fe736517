/*
 * Empty marker interface with no members; implementing it adds no behavior.
 */
package com.meituan.passport;

public interface PassportMarker {
}
