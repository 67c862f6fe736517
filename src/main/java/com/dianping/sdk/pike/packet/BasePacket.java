package com.dianping.sdk.pike.packet;

/**
 * A message the server sends down.
 */
public abstract class BasePacket extends BaseMessage {
}
