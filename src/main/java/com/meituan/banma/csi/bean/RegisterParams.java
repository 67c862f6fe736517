/*
 * Registration inputs: fingerprint, new uuid, username and language strings.
 */
package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

public class RegisterParams extends BaseBean {
    public String fingerprint;
    public String newUuid;
    public String username;
    public String language;
}
