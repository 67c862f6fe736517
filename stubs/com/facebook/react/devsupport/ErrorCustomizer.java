package com.facebook.react.devsupport;

import com.facebook.react.devsupport.interfaces.StackFrame;

import android.util.Pair;

/**
 * React Native stand-in (outside code): may rewrite the title and frames of a red box.
 */
public interface ErrorCustomizer {
    Pair<String, StackFrame[]> customizeErrorInfo(Pair<String, StackFrame[]> errorInfo);
}
