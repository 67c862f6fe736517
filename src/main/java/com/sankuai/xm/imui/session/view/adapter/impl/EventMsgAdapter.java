/*
 * Returns the text of the EventMessage that message.a() yields, for display; a null message, a
 * null EventMessage or a null text all give an empty string, never null.
 */
package com.sankuai.xm.imui.session.view.adapter.impl;

import com.sankuai.xm.im.message.bean.EventMessage;
import com.sankuai.xm.imui.session.entity.UIMessage;
import com.sankuai.xm.imui.session.view.adapter.IExtraAdapter;

/**
 * Shows an event message as a line of text.
 */
public class EventMsgAdapter implements IExtraAdapter {

    public String getShowText(UIMessage<EventMessage> message) {
        EventMessage msg = message == null ? null : message.a();
        return msg == null || msg.getText() == null ? "" : msg.getText();
    }
}
