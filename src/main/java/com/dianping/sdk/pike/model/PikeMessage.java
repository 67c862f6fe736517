package com.dianping.sdk.pike.model;

/**
 * A message the server pushed to a business.
 */
public class PikeMessage {
    public String messageId;
    public String businessName;
    public byte[] payload;
    public long timestamp;
}
