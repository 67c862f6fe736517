/*
 * Contract for objects that take raw bridge message text and report whether it was handled.
 */
package com.meituan.banma.starfire.jsbridge;

public interface JsMessageHandler {

    public boolean handleMessage(String message);
}
