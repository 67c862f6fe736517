package com.meituan.banma.base.net.time.request;

import com.meituan.banma.base.common.model.BaseBean;

/**
 * Server time in ms and its check value: a reply is valid only when apiTime % 37 == sign.
 */
public class ApiTimeBean extends BaseBean {
    public long apiTime;
    public long sign;
}
