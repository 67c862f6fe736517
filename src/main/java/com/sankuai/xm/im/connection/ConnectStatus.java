package com.sankuai.xm.im.connection;

/**
 * States of the IM client's connection to the IM server, as its login-status listeners see them.
 */
public enum ConnectStatus {
    NONE,
    NONE_NET,
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
    AUTH_FAILURE,
    LOGOFF,
    KICKOFF
}
