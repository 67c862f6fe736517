package com.meituan.android.mrn.debug.websocket.message;

import com.facebook.react.bridge.ReadableArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One message of the remote debugger on its channel: the page's FPS, memory, CPU and native-call
 * timing, and the JS function calls queued since the last message.
 */
public class DebugMessage {
    public static final Queue<ReadableArray> pendingCalls = new ConcurrentLinkedQueue<>();

    public String channel;
    public Payload payload;

    public static class Payload {
        public String jsFps;
        public String uiFps;
        public String memoryUsage;
        public String cpuUsage;
        public String timing;
    }

    /**
     * The message as JSON; takes the queued JS calls with it.
     */
    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("channel", channel);
            if (payload != null) {
                JSONObject body = new JSONObject();
                body.put("jsFps", payload.jsFps);
                body.put("uiFps", payload.uiFps);
                body.put("memoryUsage", payload.memoryUsage);
                body.put("cpuUsage", payload.cpuUsage);
                body.put("timing", payload.timing);
                JSONArray calls = new JSONArray();
                ReadableArray functions;
                while ((functions = pendingCalls.poll()) != null) {
                    calls.put(new JSONArray(functions.toArrayList()));
                }
                body.put("jsFunctionCalls", calls);
                object.put("payload", body);
            }
        } catch (JSONException e) {
            return "{}";
        }
        return object.toString();
    }
}
