package com.sankuai.xm.im.message.bean;

/**
 * A message on its way to be sent, as the bridge's interceptor sees it: the interceptor may
 * change the message or answer null to stop it.
 */
public class InterceptedMessage {
    private IMMessage message;

    public InterceptedMessage(IMMessage message) {
        this.message = message;
    }

    public IMMessage getMessage() {
        return message;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }
}
