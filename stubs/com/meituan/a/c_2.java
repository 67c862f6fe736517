package com.meituan.a;

import android.app.Application;

import com.meituan.a.b.b_2;
import com.meituan.snare.k;
import com.meituan.snare.l;
import com.meituan.snare.q;

import org.json.JSONObject;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the crash reporter (outside library, seen under its shortened names; its crash
 * backend does not run here). An uncaught exception is written as a pending record in the snare
 * store and the host's callback is told of it; at the next init each pending record is offered to
 * the host's strategy, posted to {@code <crash.base.url>/crash/report} (system property, this
 * machine by default) when the strategy keeps it, and removed when it was sent or dropped.
 */
public class c_2 {

    private static final c_2 INSTANCE = new c_2();

    private volatile d_2 config;
    private volatile a_2 callback;
    private Thread.UncaughtExceptionHandler previous;
    private boolean installed;

    public static c_2 c() {
        return INSTANCE;
    }

    public synchronized void a(Application application, d_2 cfg) {
        if (application == null || cfg == null) {
            return;
        }
        config = cfg;
        k.a().a(application);
        l options = cfg.g();
        if (!installed && (options == null || options.isJavaCrashEnabled())) {
            installed = true;
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    try {
                        onCrash(thread, throwable);
                    } catch (Throwable ignored) {
                    }
                    if (previous != null) {
                        previous.uncaughtException(thread, throwable);
                    }
                }
            });
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                b();
            }
        }, "crash-report").start();
    }

    public void a(a_2 crashCallback) {
        callback = crashCallback;
    }

    private q onCrash(Thread thread, Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        String log = writer.toString();
        Map<String, String> entries = new LinkedHashMap<>();
        d_2 cfg = config;
        entries.put("Crash type", "java");
        entries.put("Thread name", thread == null ? "" : thread.getName());
        if (cfg != null) {
            entries.put("Process name", cfg.k());
            entries.put("App version", cfg.j());
            entries.put("Crash option", cfg.f());
        }
        a_2 cb = callback;
        if (cb != null) {
            Map<String, Object> extra = cb.a(log, false);
            if (extra != null) {
                for (Map.Entry<String, Object> entry : extra.entrySet()) {
                    entries.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return k.a().a(log, entries);
    }

    /**
     * Offers each pending record to the strategy and sends the kept ones; returns how many were
     * sent.
     */
    public int b() {
        d_2 cfg = config;
        if (cfg == null) {
            return 0;
        }
        b_2 strategy = cfg.h();
        int sent = 0;
        List<q> pending = k.a().e();
        for (q record : pending) {
            boolean report;
            try {
                report = strategy == null || strategy.a(record.b(), false);
            } catch (Throwable e) {
                report = false;
            }
            if (!report) {
                k.a().a(record);
                continue;
            }
            if (post(cfg, record)) {
                k.a().a(record);
                sent++;
            }
        }
        return sent;
    }

    private static boolean post(d_2 cfg, q record) {
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            body.put("token", cfg.a());
            body.put("appName", cfg.b());
            body.put("version", cfg.j());
            body.put("deviceId", cfg.e());
            body.put("channel", cfg.i());
            body.put("userId", cfg.l());
            body.put("process", record.a("Process name"));
            body.put("log", record.b());
            byte[] data = body.toString().getBytes("UTF-8");
            String base = System.getProperty("crash.base.url", "http://127.0.0.1:8480/");
            URL url = new URL(base.endsWith("/") ? base + "crash/report" : base + "/crash/report");
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(data);
            out.close();
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Throwable e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
