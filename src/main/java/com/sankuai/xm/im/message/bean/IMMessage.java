package com.sankuai.xm.im.message.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.util.Map;

/**
 * A message of a chat: who sent it to which chat (chat id, category 1 private / 2 group / 3 pub,
 * channel), its type, status and business extension, and the ids the server gives it.
 */
public class IMMessage extends BaseMessage implements Serializable {
    public static final int STATUS_SENDING = 3;
    public static final int STATUS_SEND_SUCCESS = 5;
    public static final int STATUS_SEND_FAILED = 4;
    public static final int STATUS_RECEIVED = 7;
    public static final int STATUS_CANCELLED = 13;

    private String msgUuid;
    private long msgId;
    private long fromUid;
    private long chatId;
    private int category;
    private short channel;
    private int msgType;
    private int msgStatus;
    private String extension;
    private long sts;
    private String groupName;
    private short fromAppId;
    private String fromName;
    private short peerAppId;
    private long peerUid;
    private boolean receipt;
    private short toAppId;
    private long adminUid;

    public String getMsgUuid() {
        return msgUuid;
    }

    public void setMsgUuid(String msgUuid) {
        this.msgUuid = msgUuid;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getFromUid() {
        return fromUid;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public short getChannel() {
        return channel;
    }

    public void setChannel(short channel) {
        this.channel = channel;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /** The app (terminal) the sender used. */
    public short getFromAppId() {
        return fromAppId;
    }

    public void setFromAppId(short fromAppId) {
        this.fromAppId = fromAppId;
    }

    /** The sender's name as the server knows it. */
    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    /** The app of the other side of a private chat. */
    public short getPeerAppId() {
        return peerAppId;
    }

    public void setPeerAppId(short peerAppId) {
        this.peerAppId = peerAppId;
    }

    /** The other side of a private chat. */
    public long getPeerUid() {
        return peerUid;
    }

    public void setPeerUid(long peerUid) {
        this.peerUid = peerUid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /** Whether the sender asks for a read receipt of this message. */
    public boolean isReceipt() {
        return receipt;
    }

    public void setReceipt(boolean receipt) {
        this.receipt = receipt;
    }

    /**
     * Adds the entries of params to the extension JSON object (an empty one when there is none
     * or it is not an object).
     */
    public void addExtension(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        JsonObject json = null;
        if (extension != null && !extension.isEmpty()) {
            try {
                JsonElement parsed = new JsonParser().parse(extension);
                json = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                json = null;
            }
        }
        if (json == null) {
            json = new JsonObject();
        }
        Gson gson = new Gson();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            json.add(entry.getKey(), gson.toJsonTree(entry.getValue()));
        }
        extension = json.toString();
    }

    /** addExtension (seen under a shortened name). */
    public void a(Map<String, Object> params) {
        addExtension(params);
    }

    public short getToAppId() {
        return toAppId;
    }

    public void setToAppId(short toAppId) {
        this.toAppId = toAppId;
    }

    /**
     * The admin who withdraws the message for everyone (0 when the sender withdraws it).
     */
    public long getAdminUid() {
        return adminUid;
    }

    public void setAdminUid(long adminUid) {
        this.adminUid = adminUid;
    }

    /**
     * The fields that name the message, for the log.
     */
    public String keyParamToString() {
        return "uuid=" + getMsgUuid() + ", mid=" + getMsgId() + ", type=" + getMsgType() + ", category="
                + getCategory() + ", chatId=" + getChatId() + ", channel=" + getChannel() + ", status=" + getMsgStatus();
    }

    public long getSts() {
        return sts;
    }

    public void setSts(long sts) {
        this.sts = sts;
    }

    /**
     * Two copies of one message (the local one and the server's) are equal: a message is named by
     * its uuid; one without a uuid equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IMMessage) || msgUuid == null) {
            return false;
        }
        return msgUuid.equals(((IMMessage) o).msgUuid);
    }

    @Override
    public int hashCode() {
        return msgUuid == null ? System.identityHashCode(this) : msgUuid.hashCode();
    }
}
