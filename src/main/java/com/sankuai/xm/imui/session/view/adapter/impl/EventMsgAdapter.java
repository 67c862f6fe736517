package com.sankuai.xm.imui.session.view.adapter.impl;

import com.sankuai.xm.im.message.bean.EventMessage;
import com.sankuai.xm.imui.session.entity.b_2;
import com.sankuai.xm.imui.session.view.adapter.IExtraAdapter;

/**
 * Shows an event message as a line of text.
 */
public class EventMsgAdapter implements IExtraAdapter {

    public String getShowText(b_2<EventMessage> message) {
        EventMessage msg = message == null ? null : message.a();
        return msg == null || msg.getText() == null ? "" : msg.getText();
    }
}
