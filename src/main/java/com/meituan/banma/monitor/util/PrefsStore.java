package com.meituan.banma.monitor.util;

import com.meituan.banma.base.common.cache.Cache;

/**
 * 本地存储储器接口
 */
public interface PrefsStore extends Cache {
}
