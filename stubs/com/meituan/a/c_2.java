package com.meituan.a;

import android.app.Application;

import com.meituan.a.b.b_2;
import com.meituan.snare.CrashTimeInfo;
import com.meituan.snare.ExtraInfoProvider;
import com.meituan.snare.SnareClientImpl;
import com.meituan.snare.k;
import com.meituan.snare.l;
import com.meituan.snare.q;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the crash reporter (outside library, seen under its shortened names; its crash
 * backend does not run here). It starts snare's crash capture with the host's options, so an
 * uncaught exception is written as a pending record in the snare store, and tells the host's
 * callback of each record written; at the next init each pending record is offered to
 * the host's strategy, posted to {@code <crash.base.url>/crash/report} (system property, this
 * machine by default) when the strategy keeps it, and removed when it was sent or dropped.
 */
public class c_2 {

    private static final c_2 INSTANCE = new c_2();

    private volatile d_2 config;
    private volatile a_2 callback;
    private boolean installed;

    public static c_2 c() {
        return INSTANCE;
    }

    public synchronized void a(Application application, d_2 cfg) {
        if (application == null || cfg == null) {
            return;
        }
        config = cfg;
        l options = cfg.g();
        if (!installed) {
            installed = true;
            CrashTimeInfo.getInstance().registerProvider(new ExtraInfoProvider() {
                @Override
                public Map<String, String> buildExtraInfo(String uuid, boolean child) {
                    d_2 current = config;
                    return current == null ? null : Collections.singletonMap("Crash option", current.f());
                }

                @Override
                public void handleReport(String uuid, boolean success, boolean isJava) {
                    onCrashWritten(uuid, isJava);
                }
            });
            if (options == null) {
                options = new l().a();
            }
            new SnareClientImpl().init(application, options, cfg.d());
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

    /**
     * The device id the host gave at init, or null before.
     */
    public String d() {
        d_2 cfg = config;
        return cfg == null ? null : cfg.e();
    }

    /**
     * The snare handler has written the record of a crash: the host's callback is told of it with
     * the crash log of that record.
     */
    private void onCrashWritten(String uuid, boolean isJava) {
        a_2 cb = callback;
        if (cb == null) {
            return;
        }
        for (q record : k.a().e()) {
            if (uuid != null && uuid.equals(record.a("Crash UUID"))) {
                cb.a(record.b(), false);
                return;
            }
        }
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
