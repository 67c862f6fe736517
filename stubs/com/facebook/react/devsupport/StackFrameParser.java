package com.facebook.react.devsupport;

import com.facebook.react.devsupport.interfaces.StackFrame;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * React Native stand-in (outside code): reads JS stack frames given as
 * {file, methodName, lineNumber, column} objects.
 */
public class StackFrameParser {

    public static class StackFrameImpl implements StackFrame {
        private final String mFile;
        private final String mMethod;
        private final int mLine;
        private final int mColumn;

        public StackFrameImpl(String file, String method, int line, int column) {
            mFile = file;
            mMethod = method;
            mLine = line;
            mColumn = column;
        }

        @Override
        public String getFile() {
            return mFile;
        }

        @Override
        public String getMethod() {
            return mMethod;
        }

        @Override
        public int getLine() {
            return mLine;
        }

        @Override
        public int getColumn() {
            return mColumn;
        }

        @Override
        public String getFileName() {
            return mFile == null ? "" : new File(mFile).getName();
        }

        @Override
        public JSONObject toJSON() {
            JSONObject json = new JSONObject();
            try {
                json.put("file", mFile);
                json.put("methodName", mMethod);
                json.put("lineNumber", mLine);
                json.put("column", mColumn);
            } catch (JSONException ignored) {
            }
            return json;
        }
    }

    public static StackFrame[] parse(JSONArray stack) throws JSONException {
        StackFrame[] result = new StackFrame[stack.length()];
        for (int i = 0; i < stack.length(); i++) {
            JSONObject frame = stack.getJSONObject(i);
            result[i] = new StackFrameImpl(
                    frame.optString("file", null),
                    frame.optString("methodName", "(unknown)"),
                    frame.optInt("lineNumber", -1),
                    frame.optInt("column", -1));
        }
        return result;
    }
}
