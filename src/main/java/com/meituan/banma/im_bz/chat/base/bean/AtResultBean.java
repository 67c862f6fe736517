/*
 * Payload of a group-member mention event: onMentionEvent parses it from JSON, checks chatId and
 * channel, then inserts each listed member as an @.
 */
package com.meituan.banma.im_bz.chat.base.bean;

import com.meituan.banma.base.common.model.BaseBean;

import java.util.List;

public class AtResultBean extends BaseBean {
    
    /**
     * 会话id
     */
    public long chatId;

    /**
     * 会话类型
     */
    public int channel;

    /**
     * 被@的人
     */
    public List<AtMember> atList;

    public static class AtMember extends BaseBean {

        /**
         * 用户id
         */
        public String uid;

        /**
         * 用户名
         */
        public String name;
    }

}
