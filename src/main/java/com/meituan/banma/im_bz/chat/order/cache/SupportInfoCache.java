package com.meituan.banma.im_bz.chat.order.cache;

import com.meituan.banma.im_bz.request.support.ImSupportInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Support info (what a chat allows) kept in memory by order id or chat key.
 */
public class SupportInfoCache {

    private final Map<String, ImSupportInfo> supportInfos = new ConcurrentHashMap<>();

    public void save(String key, ImSupportInfo info) {
        if (key != null && info != null) {
            supportInfos.put(key, info);
        }
    }

    public ImSupportInfo get(String key) {
        return key == null ? null : supportInfos.get(key);
    }

    public void remove(String key) {
        if (key != null) {
            supportInfos.remove(key);
        }
    }
}
