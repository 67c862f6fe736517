/*
 * Mutable min/max pair; nothing here enforces that min does not exceed max.
 */
package com.dianping.video.codec;

/**
 * 取值范围
 */
public class IntRange {
    public int min;
    public int max;
}
