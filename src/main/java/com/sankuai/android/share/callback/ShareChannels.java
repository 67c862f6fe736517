/*
 * Enumerates the share targets, each with a fixed integer flag that getFlag returns.
 */
package com.sankuai.android.share.callback;

/**
 * 分享渠道接口
 */
public interface ShareChannels {

    /**
     * 分享渠道
     */
    enum Channel {

        /**
         * 微信朋友
         */
        WEIXIN_FRIEDN(0x00000080),

        /**
         * 微信朋友圈
         */
        WEIXIN_CIRCLE(0x00000100),

        /**
         * QQ
         */
        QQ(0x00000200),

        /**
         * 人人
         */
        RENREN(0x00000008),

        /**
         * 新浪微博
         */
        SINA_WEIBO(0x00000001),

        /**
         * 腾讯微博
         */
        TENCENT_WEIBO(0x00000004),

        /**
         * Email邮件
         */
        EMAIL(0x00000040),

        /**
         * sms短信
         */
        SMS(0x00000020),

        /**
         * QQ空间
         */
        QZONE(0x00000002),

        /**
         * 更多分享
         */
        MORE_SHARE(1024),

        /**
         * 无效渠道
         */
        INVALID(0x00000000),

        /**
         * 拷贝分享连接
         */
        COPY(0x00000800),

        /**
         * 拷贝分享密码
         */
        PASSWORD(0x00001000),

        /**
         * 海报分享
         */
        POSTER(0x00002000),

        /**
         * 投诉
         */
        FEEDBACK(0x00004000),

        /**
         * 没有分享渠道
         */
        NOCHANNELAVAILABLE(0xFFFFFFFF);

        /**
         * Every channel except INVALID and NOCHANNELAVAILABLE holds a distinct single bit, from
         * SINA_WEIBO at 0x1 up to FEEDBACK at 0x4000. MORE_SHARE is written in decimal as 1024,
         * which is the bit 0x400.
         */
        private final int flag;

        Channel(int flag) {
            this.flag = flag;
        }

        /**
         * INVALID returns 0. NOCHANNELAVAILABLE returns -1, because 0xFFFFFFFF sets the int sign
         * bit; ANDing -1 with any other flag gives back that flag.
         */
        public int getFlag() {
            return flag;
        }
    }
}
