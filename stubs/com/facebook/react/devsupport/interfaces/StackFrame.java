package com.facebook.react.devsupport.interfaces;

import org.json.JSONObject;

/**
 * React Native stand-in (outside code): one frame of a JS error's stack.
 */
public interface StackFrame {
    String getFile();

    String getMethod();

    int getLine();

    int getColumn();

    String getFileName();

    JSONObject toJSON();
}
