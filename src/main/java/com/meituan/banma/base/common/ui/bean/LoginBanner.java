/*
 * Banner bean with display text, a link to open and the route it is matched against.
 */
package com.meituan.banma.base.common.ui.bean;

import com.meituan.banma.base.common.model.BaseBean;

public class LoginBanner extends BaseBean {
    //文案
    public String content;
    //跳转链接
    public String linkUrl;
    //匹配路由
    public String pageUri;
}
