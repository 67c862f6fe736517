/*
 * One entry of EncryptUrlConfig's query or body lists, giving a position and a rootName.
 */
package com.meituan.banma.base.net.encrypt;

import com.meituan.banma.base.common.model.BaseBean;

public class EncryptConfigBean extends BaseBean {
    public String position;
    public String rootName;
}
