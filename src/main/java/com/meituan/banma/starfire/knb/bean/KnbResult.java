/*
 * Bean whose one public data field holds a payload for JSON serialization.
 */
package com.meituan.banma.starfire.knb.bean;

import com.meituan.banma.base.common.model.BaseBean;

public class KnbResult extends BaseBean {
    /**
     * 携带返回的数据
     */
    public Object data;
}
