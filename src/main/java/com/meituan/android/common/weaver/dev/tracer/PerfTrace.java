package com.meituan.android.common.weaver.dev.tracer;

import android.content.Context;
import android.support.annotation.NonNull;

import c.a.a.b.c_2;
import c.a.a.b.f;
import c.a.a.c.a_2;

import com.meituan.android.common.weaver.dev.WeaverDev;
import com.meituan.android.common.weaver.impl.utils.Logger;
import com.meituan.android.common.weaver.interfaces.ffp.FFPUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @based on socket.io
 */
public class PerfTrace extends AbstractTracer {

    private final String sessionId;
    private final String url;
    private final String path;
    private String groupId; // UUID
    private long currentIndex;
    private f socket;

    public PerfTrace(@NonNull Context context, @NonNull String host, @NonNull String sessionId, @NonNull String path) {
        super(context);
        this.sessionId = sessionId;
        this.path = path;
        this.url = "https://" + host;
    }

    private void emit(JSONObject msg) {
        Logger.getLogger().d("send ws: ", msg);
        socket.a("data", msg);
    }

    @Override
    protected void send(TraceEvent[] events, boolean block) {
        try {
            JSONObject content = new JSONObject();
            content.put("groupId", groupId);
            // Serials restart at 1 for every recording, so a group's batches are numbered 1, 2, 3
            // and so on; the block flag is passed on as isEnd.
            content.put("serial", currentIndex++);
            content.put("isEnd", block);

            JSONArray array = new JSONArray();
            for (TraceEvent event : events) {
                array.put(event.toJSON());
            }
            content.put("content", array);

            emit(msg("trace", content));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void setRecording(boolean recording) {
        if (recording) {
            this.currentIndex = 1; // big than zero
            // Each recording gets a fresh random groupId; stopping keeps the old id and serial.
            this.groupId = UUID.randomUUID().toString();
        }
        super.setRecording(recording);
    }

    private JSONObject msg(String type, JSONObject content) {
        // This envelope is shared by every outgoing message: type, sessionId, a fixed origin
        // "native" and target "server", a timestamp, and data only when content is non-null.
        JSONObject msg = new JSONObject();
        try {
            msg.put("type", type);
            msg.put("sessionId", sessionId);
            msg.put("origin", "native");
            msg.put("target", "server");
            msg.put("timestamp", FFPUtil.currentTimeMillis());
            if (content != null) {
                msg.put("data", content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    @Override
    public void start() {
        notification.show("开始连接...", null);
        super.start();
    }

    @Override
    protected void init() throws Exception {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        notification.show("连接中...", null);
        Logger.getLogger().d("start connect: ", this.url);
        c_2.a_2 options = new c_2.a_2();
        options.s = "/" + this.path;

        // atrace is opened before connecting, so the kernel tags are already on when the server
        // can send "start".
        NativeBridge.openAtrace();
        this.socket = c_2.a(this.url, options);
        this.socket.a("data", new a_2.a_3() {
            @Override
            public void call(final Object ...args) {
                Logger.getLogger().d("receive message: " + Arrays.toString(args));
                // An incoming message needs a JSONObject first argument. Type "start" begins a new
                // recording, "stop" ends it, and any other type changes nothing.
                if (args.length == 0 || !(args[0] instanceof JSONObject)) {
                    Logger.getLogger().d("receive ignore message: " + Arrays.toString(args));
                    return;
                }
                String type = ((JSONObject) args[0]).optString("type");
                if (Objects.equals(type, "start")) {
                    setRecording(true);
                } else if (Objects.equals(type, "stop")) {
                    setRecording(false);
                }

                // If the last argument is a c.a.a.b.a_2, it is called with {"status":0}, whatever
                // the message asked for.
                Object o = args[args.length - 1];
                if (o instanceof c.a.a.b.a_2) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("status", 0); // 假装成功
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ((c.a.a.b.a_2) o).call(result);
                }
            }
        });
        this.socket.c();
        JSONObject msg = msg("connect", new JSONObject());
        Logger.getLogger().d("connected, send connect message:", msg);
        this.socket.a("data", msg, new c.a.a.b.a_2() {
            @Override
            public void call(Object ...args) {
                Logger.getLogger().d("connected, done: ", Arrays.toString(args));
                Map<String, Runnable> actions = new HashMap<>();
                actions.put("close", new Runnable() {
                    @Override
                    public void run() {
                        notification.hide();
                        // Pressing close hides the notification and clears the active tracer
                        // through changeTracer(null).
                        WeaverDev.sWeaverDev.changeTracer(null); // unregister tracer;
                    }
                });
                notification.show("已连接，等待开始录制指令, 点击close退出等待", actions);
                // Counting down releases the await below. If this callback does not run within 10
                // seconds, init throws IllegalStateException("timeout") and super.init is never
                // reached.
                countDownLatch.countDown();
            }
        });

        if (!countDownLatch.await(10, TimeUnit.SECONDS)) {
            Logger.getLogger().d("connect timeout ");
            throw new IllegalStateException("timeout");
        }
        super.init();
    }

    @Override
    public void close() {
        super.close();
        // socket stays null when init failed before creating it, hence the check.
        if (this.socket != null) {
            this.socket.e();
        }
    }
}
