package com.sankuai.xm.im.message.bean;

/**
 * A message the SDK sends apart from the chat's message flow (IMClient.sendSpecialMessage): it is
 * not stored in the local history and its status is answered to the sender's listener alone.
 */
public class SpecialMessage extends IMMessage {
}
