/*
 * Data holder pairing a URL string with the header and body keys listed as a blacklist rule.
 */
package com.meituan.banma.base.net.sensitive.bean;

import com.meituan.banma.base.common.model.BaseBean;

import java.util.List;

/**
 * 敏感字段黑名单
 */

public class SensitiveBlackRule extends BaseBean {
    public String sensitiveUrl;
    public List<SensitiveKey> header;
    public List<SensitiveKey> body;
}
