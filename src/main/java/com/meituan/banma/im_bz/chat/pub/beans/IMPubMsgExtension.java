/*
 * Holds the extension data attached to pub chat messages, such as channel, order, user and
 * withdraw-reason fields, and parses it from a JSON string through formatMsgExtension.
 */
package com.meituan.banma.im_bz.chat.pub.beans;

import android.text.TextUtils;

import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.nativecore.NativeLogger;

public class IMPubMsgExtension extends BaseBean {

    //渠道ID
    public long channelId;

    //渠道名称
    public String channelName;

    //渠道商户名称
    public String channelShopName;
    //渠道商户ID
    public String channelShopId;

    public String poiSeq;
    //渠道订单ID
    public String channelOrderId;
    //订单ID
    public String orderId;
    //消息唯一标识
    public String openMsgId;
    //用户UID
    public String openUserId;
    //消息类型
    public int messageType;
    //用户名称
    public String peerUserNameDM;
    //用户手机号尾号
    public String peerUserPhoneLastNumber;

    //性别
    public int peerUserGender;
    //消息撤回原因
    public MessageWithdrawReason withdrawReason;

    /**
     * Returns null for null or empty input and also when JSON parsing throws, so callers such as
     * the cancel-event adapter must null-check the result.
     */
    public static IMPubMsgExtension formatMsgExtension(String extensionJson) {

        if (TextUtils.isEmpty(extensionJson)) {
            return null;
        }
        IMPubMsgExtension extension = null;
        try {
            extension = JsonUtil.fromJson(extensionJson, IMPubMsgExtension.class);
        } catch (Exception e) {
            NativeLogger.error(TAG, "parse im pub extension error, msg:" + e.getMessage());
        }

        return extension;
    }

    /**
     * Nested under withdrawReason; holds the text of the reason and its numeric code.
     */
    public static class MessageWithdrawReason extends BaseBean{
        //消息撤回原因
        public String withdrawReason;
        //消息撤回原因值
        public int withdrawReasonCode;
    }
}
