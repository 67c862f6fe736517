/*
 * Data holder pairing a list of keys with the whitelist strings that apply to them.
 */
package com.meituan.banma.base.net.sensitive.bean;

import com.meituan.banma.base.common.model.BaseBean;

import java.util.List;

/**
 * 敏感字段白名单
 */

public class SensitiveWhitePair extends BaseBean {
    public List<SensitiveKey> sensitiveKeyList; // 包含的属性集合
    public List<String> whiteList; // 白名单
}
