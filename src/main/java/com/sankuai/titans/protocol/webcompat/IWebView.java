package com.sankuai.titans.protocol.webcompat;

/**
 * A web view of the container, whatever view class T draws it.
 */
public interface IWebView<T> {
}
