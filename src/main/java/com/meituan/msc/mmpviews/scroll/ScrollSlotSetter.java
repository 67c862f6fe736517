/*
 * Lets an implementer receive a slot name and a slot value as strings.
 */
package com.meituan.msc.mmpviews.scroll;

public interface ScrollSlotSetter {
    void setSlotName(String slotName);
    void setSlotValue(String slotValue);
}
