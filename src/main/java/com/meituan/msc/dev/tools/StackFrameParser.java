package com.meituan.msc.dev.tools;

import com.facebook.react.devsupport.interfaces.StackFrame;
import com.meituan.msc.modules.reporter.MSCLogger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Turns a JS error's stack (an array of {file, methodName, lineNumber, column}) or a Java
 * throwable's stack trace into the frames the red box lists.
 */
public class StackFrameParser {

    public static StackFrame[] fromJson(JSONArray stack) {
        if (stack == null) {
            return new StackFrame[0];
        }
        try {
            return com.facebook.react.devsupport.StackFrameParser.parse(stack);
        } catch (JSONException e) {
            MSCLogger.e("StackFrameParser", e);
            return new StackFrame[0];
        }
    }

    public static StackFrame[] fromThrowable(Throwable error) {
        if (error == null) {
            return new StackFrame[0];
        }
        StackTraceElement[] trace = error.getStackTrace();
        StackFrame[] frames = new StackFrame[trace.length];
        for (int i = 0; i < trace.length; i++) {
            frames[i] = new com.facebook.react.devsupport.StackFrameParser.StackFrameImpl(
                    trace[i].getClassName(), trace[i].getMethodName(), trace[i].getLineNumber(), -1);
        }
        return frames;
    }
}
