/*
 * One quick phrase within a category's message list, held as plain public fields.
 */
package com.meituan.banma.im_bz.chat.base.bean;

import com.meituan.banma.base.common.model.BaseBean;

public class QuickPhraseMessageBean extends BaseBean {
    public int messageId; // 常用语id
    public String message; // 常用内容
    public int messageType;
    public String tagContent; // 标签内容
}
