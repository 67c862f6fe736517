/*
 * Plain bean of three public string fields that describe one image and its audit result.
 */
package com.meituan.banma.im_bz.common;

import com.meituan.banma.base.common.model.BaseBean;

public class IMSendImageInfo extends BaseBean {

    /**
     * 正式图，审核通过的
     */
    public String arriveImage;

    /**
     * 待审核的送达图
     */
    public String localUrl;

    /**
     * 送达图审核不通过原因
     */
    public String auditInfo;
}
