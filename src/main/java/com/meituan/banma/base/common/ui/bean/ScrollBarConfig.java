/*
 * One scroll-bar entry; UiClientConfigModel matches pageUri as a suffix of native route values.
 */
package com.meituan.banma.base.common.ui.bean;

import com.meituan.banma.base.common.model.BaseBean;

public class ScrollBarConfig extends BaseBean {
    //文案
    public String content;
    //跳转链接
    public String linkUrl;
    // 匹配路由地址
    public String pageUri;
}
