package com.meituan.banma.im_bz.request.base;

import com.meituan.banma.base.common.model.BaseBean;

/**
 * 响应结果基类
 */
public class ImApiResponse extends BaseBean {

    // 常用字段：由各子类具体定义

}
