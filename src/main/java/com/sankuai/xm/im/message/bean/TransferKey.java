package com.sankuai.xm.im.message.bean;

/**
 * Names the file transfer (upload or download) of one message.
 */
public class TransferKey {
    private final String msgUuid;
    private final String path;

    public TransferKey(String msgUuid, String path) {
        this.msgUuid = msgUuid;
        this.path = path;
    }

    public String getMsgUuid() {
        return msgUuid;
    }

    public String getPath() {
        return path;
    }
}
