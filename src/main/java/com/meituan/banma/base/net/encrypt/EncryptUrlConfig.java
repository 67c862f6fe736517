/*
 * One entry in EncryptModel's config map: lists of query and body EncryptConfigBean entries plus
 * an encryptUrl string.
 */
package com.meituan.banma.base.net.encrypt;

import com.meituan.banma.base.common.model.BaseBean;

import java.util.List;

public class EncryptUrlConfig extends BaseBean {
    public List<EncryptConfigBean> query;
    public List<EncryptConfigBean> body;
    public String encryptUrl;
}
