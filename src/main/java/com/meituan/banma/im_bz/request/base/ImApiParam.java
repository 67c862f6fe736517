package com.meituan.banma.im_bz.request.base;

import com.meituan.banma.base.common.model.BaseBean;

/**
 * 请求参数基类
 */
public class ImApiParam extends BaseBean {

}
