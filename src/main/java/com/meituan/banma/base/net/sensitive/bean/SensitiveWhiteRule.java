/*
 * Data holder grouping whitelist pairs separately for request headers and bodies.
 */
package com.meituan.banma.base.net.sensitive.bean;

import com.meituan.banma.base.common.model.BaseBean;

import java.util.List;

/**
 * 敏感字段白名单
 */
public class SensitiveWhiteRule extends BaseBean {
    public List<SensitiveWhitePair> header;
    public List<SensitiveWhitePair> body;
}
