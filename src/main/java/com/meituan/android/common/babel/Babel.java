/*
 * Collects log records from MQC and direct callers and uploads them as JSON POSTs through one
 * background thread. log() appends to the shared PENDING list: the record that makes the list
 * non-empty schedules a flush BATCH_DELAY_SECONDS later, and the record that brings it to
 * BATCH_SIZE hands the whole list over at once. Those paths and logRT all end in send(), which
 * posts on SENDER. The upload uses toJson, which reads the config set by init at that moment.
 */
package com.meituan.android.common.babel;

import android.content.Context;

import com.meituan.android.common.kitefly.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The log reporter. log() keeps a record for the next batch, sent when it is full or a few seconds
 * after its first record; logRT() sends it at once. Batches go
 * as JSON by POST to {@code <babel.base.url>/babel/log} (system property, this machine by default),
 * together with the app identity given to {@link #init}.
 */
public class Babel {

    /**
     * Once PENDING holds this many records, they go to send straight away without waiting for the
     * timer.
     */
    private static final int BATCH_SIZE = 20;
    private static final long BATCH_DELAY_SECONDS = 5;
    /**
     * This one thread runs the delayed flushes and every upload, so uploads do not overlap and
     * start in the order they were queued.
     */
    private static final ScheduledExecutorService SENDER = Executors.newSingleThreadScheduledExecutor();
    /**
     * Read and written only inside synchronized (PENDING) blocks, from callers' threads and from
     * the timer task.
     */
    private static final List<Log> PENDING = new ArrayList<>();

    /**
     * Volatile so that toJson, running on the SENDER thread, sees a config set on another thread.
     */
    private static volatile BabelConfig config;

    /**
     * The context is unused; the new config replaces any earlier one for batches serialized from
     * now on.
     */
    public static void init(Context ctx, BabelConfig babelConfig) {
        config = babelConfig;
    }

    /** Init without a config of its own: the config set by the app's init stays. */
    public static void init(Context ctx) {
    }

    public static void log(Log log) {
        if (log == null) {
            return;
        }
        // Stays null unless this record filled the list, so the upload is queued outside the lock.
        List<Log> batch = null;
        boolean first;
        synchronized (PENDING) {
            // Taken before the add, so it is true only for a record entering an empty list; that
            // gives one timer per batch rather than one per record.
            first = PENDING.isEmpty();
            PENDING.add(log);
            // Example: 19 records pending plus this one makes 20, so they are copied and the list
            // is cleared; the next record finds it empty and sets a new timer.
            if (PENDING.size() >= BATCH_SIZE) {
                batch = new ArrayList<>(PENDING);
                PENDING.clear();
            }
        }
        if (batch != null) {
            send(batch);
        } else if (first) {
            // The timer sends whatever is pending when it fires, not the records it was set for;
            // if the batch already went out by size, it may find newer records or none, and the
            // empty check avoids a POST with no logs.
            SENDER.schedule(new Runnable() {
                @Override
                public void run() {
                    List<Log> due;
                    synchronized (PENDING) {
                        due = new ArrayList<>(PENDING);
                        PENDING.clear();
                    }
                    if (!due.isEmpty()) {
                        send(due);
                    }
                }
            }, BATCH_DELAY_SECONDS, TimeUnit.SECONDS);
        }
    }

    public static void log(String tag, String details, Map<String, ?> optional) {
        log(new Log.Builder("").tag(tag).details(details).optional(optional).build());
    }

    public static void logRT(Log log) {
        if (log == null) {
            return;
        }
        // Skips PENDING and the timer: the record becomes a batch of its own, still uploaded on
        // SENDER after any uploads queued before it.
        List<Log> batch = new ArrayList<>();
        batch.add(log);
        send(batch);
    }

    public static void logRT(String tag, String details, Map<String, ?> optional) {
        logRT(new Log.Builder("").tag(tag).details(details).optional(optional).build());
    }

    static JSONObject toJson(List<Log> logs) throws Exception {
        JSONObject body = new JSONObject();
        // Read once so that all six identity fields come from the same config; before any init the
        // body carries only "logs".
        BabelConfig c = config;
        if (c != null) {
            body.put("appName", c.getAppName());
            body.put("token", c.getToken());
            body.put("uuid", c.getUuid());
            body.put("appVersion", c.getAppVersion());
            body.put("buildVersion", c.getBuildVersion());
            body.put("channel", c.getChannel());
        }
        JSONArray array = new JSONArray();
        for (Log log : logs) {
            JSONObject item = new JSONObject();
            item.put("category", log.category);
            item.put("tag", log.tag);
            item.put("value", log.value);
            item.put("details", log.details);
            item.put("reportChannel", log.reportChannel);
            item.put("ts", log.ts);
            item.put("optional", new JSONObject(log.optional));
            array.put(item);
        }
        body.put("logs", array);
        return body;
    }

    private static void send(final List<Log> logs) {
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // Any failure here, serialization included, lands in the empty catch, so the
                    // batch is dropped with no retry.
                    byte[] data = toJson(logs).toString().getBytes("UTF-8");
                    String base = System.getProperty("babel.base.url", "http://127.0.0.1:8480/");
                    URL url = new URL(base.endsWith("/") ? base + "babel/log" : base + "/babel/log");
                    connection = (HttpURLConnection) url.openConnection();
                    // Each 5 s limit caps how long a dead server can hold the single SENDER
                    // thread, which every later upload and flush waits on.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = connection.getOutputStream();
                    out.write(data);
                    out.close();
                    // Reading the response code waits for the server's reply; the code itself is
                    // discarded.
                    connection.getResponseCode();
                } catch (Throwable ignored) {
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
