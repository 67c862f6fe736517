package com.dianping.sdk.pike.d;

/**
 * One message a client sends to its business server over the long connection: the content, the
 * alias the sender is known by, and how long to wait for the answer in milliseconds (0: the send
 * queue's default).
 */
public class BizMessageRequest {
    private byte[] content;
    private String alias;
    private long timeout;

    public void setContent(byte[] content) {
        this.content = content;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public byte[] getContent() {
        return content;
    }

    public String getAlias() {
        return alias;
    }

    public long getTimeout() {
        return timeout;
    }
}
