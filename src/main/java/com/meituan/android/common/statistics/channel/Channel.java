/*
 * Each Channel turns click, view, page-disappear and system-check calls into one record map
 * through write. The record holds the event code, the channel name as category, bid, and a cid
 * that falls back to the page name from Statistics. It also holds the page's bound val_lab merged
 * with the call's own pairs, a copy of all channel tags, the UUID and the time. Records go into a
 * bounded in-memory queue and are logged. When Statistics returns a mock URI, they are also posted
 * as JSON on a background thread. The tags map is guarded by the channel's own monitor, and the
 * queue by the list's lock.
 */
package com.meituan.android.common.statistics.channel;

import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;

import com.meituan.android.common.statistics.Statistics;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One reporting channel of the analytics SDK: it turns click and view events into records
 * (with the page's name and its bound val/lab pairs) and queues them for the report.
 */
public class Channel {
    /**
     * Once the queue is full, each new record evicts the oldest, so only the latest 500 are kept.
     */
    private static final int MAX_QUEUED = 500;

    private final String name;
    private final List<Map<String, Object>> queue = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    /**
     * Guarded by this channel's monitor. Insertion order is kept, so records list tags in the
     * order their keys were first set.
     */
    private final Map<String, Map<String, Object>> tags = new LinkedHashMap<>();

    public Channel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void writeModelClick(String pageInfoKey, String bid, Map<String, Object> valLab, String cid) {
        write("MC", pageInfoKey, bid, valLab, cid);
    }

    public void writeModelView(String pageInfoKey, String bid, Map<String, Object> valLab, String cid) {
        write("MV", pageInfoKey, bid, valLab, cid);
    }

    /**
     * A page-disappear record; an empty cid takes the page's name.
     */
    public void writePageDisappear(String pageInfoKey, String cid, Map<String, Object> valLab) {
        // Both null and "" become null, so write falls back to Statistics.getPageName; the record
        // carries no bid.
        write("PD", pageInfoKey, null, valLab, cid == null || cid.isEmpty() ? null : cid);
    }

    /**
     * The tags kept under key, a copy; null when none were set.
     */
    public synchronized Map<String, Object> getTag(String key) {
        Map<String, Object> tag = tags.get(key);
        // A shallow copy: callers may change the returned map without touching the stored tags,
        // but nested values are still shared.
        return tag == null ? null : new LinkedHashMap<>(tag);
    }

    /**
     * Merges values into the tags kept under key; every later record carries them.
     */
    public synchronized void updateTag(String key, Map<String, Object> values) {
        Map<String, Object> tag = tags.get(key);
        if (tag == null) {
            tag = new LinkedHashMap<>();
            tags.put(key, tag);
        }
        if (values != null) {
            // A null values map still creates an empty entry, so the key appears in every later
            // record with an empty tag map.
            tag.putAll(values);
        }
    }

    /**
     * A system-check record: cPoint names the check point.
     */
    public void writeSystemCheck(String pageInfoKey, String cPoint, Map<String, Object> valLab, String cid) {
        write("SC", pageInfoKey, cPoint, valLab, cid);
    }

    private void write(String nm, String pageInfoKey, String bid, Map<String, Object> valLab, String cid) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("nm", nm);
        event.put("category", name);
        event.put("bid", bid);
        // An explicit cid wins. Otherwise the name set through Statistics.resetPageName for the
        // page is used, or null if none was set.
        event.put("cid", cid != null ? cid : Statistics.getPageName(pageInfoKey));
        // Page-bound pairs go in first and the call's own valLab overwrites equal keys: page pairs
        // {a:1,b:2} with call pairs {b:3} give {a:1,b:3}.
        Map<String, Object> lab = new LinkedHashMap<>(Statistics.getValLab(pageInfoKey));
        if (valLab != null) {
            lab.putAll(valLab);
        }
        event.put("val_lab", lab);
        // Each tag map is copied under the lock, so a later updateTag does not change a record
        // that is already queued or being posted.
        synchronized (this) {
            if (!tags.isEmpty()) {
                Map<String, Map<String, Object>> tagCopy = new LinkedHashMap<>();
                for (Map.Entry<String, Map<String, Object>> entry : tags.entrySet()) {
                    tagCopy.put(entry.getKey(), new LinkedHashMap<>(entry.getValue()));
                }
                event.put("tag", tagCopy);
            }
        }
        event.put("uuid", Statistics.getUUID());
        event.put("tm", System.currentTimeMillis());
        // A synchronizedList locks on itself, so this block shuts out its own methods as well. The
        // size check and the add cannot interleave with another writer and push the queue past
        // MAX_QUEUED.
        synchronized (queue) {
            if (queue.size() >= MAX_QUEUED) {
                // remove(0) on an ArrayList shifts every remaining element, which happens on each
                // write once the queue is full.
                queue.remove(0);
            }
            queue.add(event);
        }
        Log.d("Statistics", event.toString());
        // getMockUri stays null unless enableMock was called, so a normal run skips the post.
        Uri mockUri = Statistics.getMockUri();
        if (mockUri != null) {
            sendToMock(mockUri, event);
        }
    }

    /**
     * Posts the record as JSON to the debug mock server, off the caller's thread; a failed post is
     * only logged.
     */
    private static void sendToMock(final Uri mockUri, final Map<String, Object> event) {
        // The JSON is built on the caller's thread before the worker starts, so it reflects the
        // record as written.
        final byte[] body = new Gson().toJson(event).getBytes(StandardCharsets.UTF_8);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(mockUri.toString()).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                    // Reading the response code makes the POST complete; the code itself is
                    // ignored.
                    connection.getResponseCode();
                } catch (Exception e) {
                    Log.w("Statistics", "mock report failed: " + e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "statistics-mock").start();
    }

    /**
     * Returns a snapshot copy, so changing the returned list does not dequeue anything.
     */
    public List<Map<String, Object>> pendingEvents() {
        synchronized (queue) {
            return new ArrayList<>(queue);
        }
    }
}
