package com.meituan.android.common.statistics.channel;

import android.util.Log;

import com.meituan.android.common.statistics.Statistics;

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
    private static final int MAX_QUEUED = 500;

    private final String name;
    private final List<Map<String, Object>> queue = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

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

    private void write(String nm, String pageInfoKey, String bid, Map<String, Object> valLab, String cid) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("nm", nm);
        event.put("category", name);
        event.put("bid", bid);
        event.put("cid", cid != null ? cid : Statistics.getPageName(pageInfoKey));
        Map<String, Object> lab = new LinkedHashMap<>(Statistics.getValLab(pageInfoKey));
        if (valLab != null) {
            lab.putAll(valLab);
        }
        event.put("val_lab", lab);
        event.put("uuid", Statistics.getUUID());
        event.put("tm", System.currentTimeMillis());
        synchronized (queue) {
            if (queue.size() >= MAX_QUEUED) {
                queue.remove(0);
            }
            queue.add(event);
        }
        Log.d("Statistics", event.toString());
    }

    public List<Map<String, Object>> pendingEvents() {
        synchronized (queue) {
            return new ArrayList<>(queue);
        }
    }
}
