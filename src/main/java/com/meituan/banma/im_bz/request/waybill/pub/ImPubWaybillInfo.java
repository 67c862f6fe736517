package com.meituan.banma.im_bz.request.waybill.pub;

import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.im_bz.request.waybill.base.BaseWaybillInfo;

/**
 * Waybill info of a customer ("pub") chat: the order behind the chat (hasOrder 1) and the
 * customer, channel and shop shown in the title bar and passed on with each message.
 */
public class ImPubWaybillInfo extends BaseWaybillInfo<ImPubWaybillInfo.PubWaybillData> {

    public static class PubWaybillData extends BaseBean {
        public String displayInfo;
        public PubCompatibleData compatibleData;
    }

    public static class PubCompatibleData extends BaseBean {
        public int hasOrder;
        public String orderId;
        public String orderStatusTitle;
        public String openUserId;
        public String channelOrderId;
        public String poiSeq;
        public int channelId;
        public String channelName;
        public String channelShopId;
        public String channelShopName;
        public String channelShopIcon;
        public String peerUserNameDM;
        public int peerUserGender;
        public String peerUserPhoneLastNumber;
        public String peerUserAvatarUrl;
    }
}
