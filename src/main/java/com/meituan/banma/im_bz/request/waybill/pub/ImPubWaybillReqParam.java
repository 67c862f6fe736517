package com.meituan.banma.im_bz.request.waybill.pub;

import android.text.TextUtils;

import com.meituan.banma.im_bz.chat.pub.beans.IMPubMsgExtension;
import com.meituan.banma.im_bz.request.waybill.base.BaseWaybillReqParam;
import com.meituan.banma.im_bz.request.waybill.base.WaybillParamId;

/**
 * Parameters of the customer ("pub") chat waybill request: the order ids with the message
 * extension they came with, and the place the chat was opened from.
 */
public class ImPubWaybillReqParam extends BaseWaybillReqParam<ImPubWaybillReqParam.ImPubWaybillReqParamId> {

    public int fromPlace;

    public static class ImPubWaybillReqParamId implements WaybillParamId {
        public String orderId;
        public IMPubMsgExtension extension;

        @Override
        public boolean check() {
            return !TextUtils.isEmpty(orderId) || extension != null;
        }
    }
}
