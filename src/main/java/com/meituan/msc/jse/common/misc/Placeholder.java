package com.meituan.msc.jse.common.misc;

/**
 * 该代码仅作占位。
 */
public class Placeholder {
}
