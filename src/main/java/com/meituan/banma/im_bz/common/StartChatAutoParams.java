/*
 * Bean holding fill-in text plus text and images for automatic sending.
 */
package com.meituan.banma.im_bz.common;

import com.meituan.banma.base.common.model.BaseBean;

import java.util.List;

public class StartChatAutoParams extends BaseBean {

    public String fillingMessage;//填充消息

    public List<IMSendImageInfo> autoSendImages;//自动发送的图片

    public String autoSendText;//自动发送的文本
}
