/*
 * One quick-phrase category; the tab layout shows its name as a tab title.
 */
package com.meituan.banma.im_bz.chat.base.bean;

import com.meituan.banma.base.common.model.BaseBean;

import java.util.List;

public class QuickPhraseCategoryBean extends BaseBean {
    public String messageCategoryName; // 类别名称
    public int messageCategoryType;

    public List<QuickPhraseMessageBean> messageListView; // 消息列表
}
