package com.meituan.banma.base.common;

/**
 * 标识protuard时，不应该去除的接口
 */
public interface NoProguard {
}
