package com.sankuai.xm.im.message.bean;

/**
 * A message as the SDK's message store keeps it.
 */
public class MessageBean extends IMMessage {
}
