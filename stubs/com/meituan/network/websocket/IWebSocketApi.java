package com.meituan.network.websocket;

/**
 * Stand-in for the network library's WebSocket API type: the mini-program WebSocket API
 * implementations (connectSocket, sendSocketMessage...) are of this type.
 */
public interface IWebSocketApi {
}
