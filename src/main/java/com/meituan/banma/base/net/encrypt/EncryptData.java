/*
 * Value holder that pairs a rootName with a value and an optional position. The no-argument and
 * two-argument constructors leave position null.
 */
package com.meituan.banma.base.net.encrypt;

import com.meituan.banma.base.common.model.BaseBean;

public class EncryptData extends BaseBean {
    public String rootName;
    public String value;
    public String position;

    public EncryptData() {
    }

    public EncryptData(String rootName, String value) {
        this.rootName = rootName;
        this.value = value;
    }

    public EncryptData(String rootName, String value, String position) {
        this.rootName = rootName;
        this.value = value;
        this.position = position;
    }
}
