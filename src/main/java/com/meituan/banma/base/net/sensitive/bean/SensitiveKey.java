/*
 * Value object naming a key by rootName plus position, compared on both fields.
 */
package com.meituan.banma.base.net.sensitive.bean;

import com.meituan.banma.base.common.model.BaseBean;

import java.util.Objects;

/**
 * 敏感字段匹配
 */

public class SensitiveKey extends BaseBean{

    public String rootName;
    public String position; // 相对于rootName的位置

    /**
     * Requires the exact same class, so subclasses never compare equal; a null field matches only
     * null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SensitiveKey that = (SensitiveKey) o;
        return Objects.equals(rootName, that.rootName) &&
                Objects.equals(position, that.position);
    }

    @Override
    public int hashCode() {
        return Objects.hash(rootName, position);
    }
}
