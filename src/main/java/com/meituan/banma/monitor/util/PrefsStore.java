package com.meituan.banma.monitor.util;

import com.meituan.banma.base.common.cache.Cache2;

/**
 * 本地存储储器接口
 */
public interface PrefsStore extends Cache2 {
}
