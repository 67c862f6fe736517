package com.dianping.sdk.pike.d;

/**
 * One message a client sends to its business server over the long connection (seen under its
 * shortened name): a(byte[]) sets the content, a(String) the alias the sender is known by, a(long)
 * how long to wait for the answer in milliseconds (0: the send queue's default).
 */
public class g {
    private byte[] content;
    private String alias;
    private long timeout;

    public void a(byte[] content) {
        this.content = content;
    }

    public void a(String alias) {
        this.alias = alias;
    }

    public void a(long timeout) {
        this.timeout = timeout;
    }

    public byte[] b() {
        return content;
    }

    public String c() {
        return alias;
    }

    public long d() {
        return timeout;
    }
}
