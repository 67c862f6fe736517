/*
 * Event message renderer that, for messages with status 15, shows the withdraw reason from the
 * message extension JSON instead of the default event text.
 */
package com.meituan.banma.im_bz.chat.pub.msg;

import android.text.TextUtils;

import com.meituan.banma.im_bz.chat.pub.beans.IMPubMsgExtension;
import com.meituan.banma.nativecore.NativeLogger;
import com.sankuai.xm.im.message.bean.EventMessage;
import com.sankuai.xm.imui.session.entity.UIMessage;
import com.sankuai.xm.imui.session.view.adapter.impl.EventMsgAdapter;

public class PubCancelEventMsgAdapter extends EventMsgAdapter {

    @Override
    public String getShowText(UIMessage<EventMessage> message) {
        EventMessage msg = message.a();
        NativeLogger.info("PubCancelEventMsgAdapter", "EventMessage: " + msg);
        if (msg.getMsgStatus() == 15) {
            IMPubMsgExtension extension = IMPubMsgExtension.formatMsgExtension(msg.getExtension());
            // Falls through to the superclass text when the extension fails to parse, has no
            // withdrawReason, or its reason text is empty.
            if (extension != null && extension.withdrawReason != null
                    && !TextUtils.isEmpty(extension.withdrawReason.withdrawReason)) {
                return extension.withdrawReason.withdrawReason;
            }
        }
        return super.getShowText(message);
    }
}
