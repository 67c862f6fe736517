/*
 * Turns the monitor's recorded entries into text rows and shows them in a simple list. Each row
 * holds time, key, status, source and environment, then the URL on a second line. The monitor is
 * registered before the entries are read, and the shared entry list is read while holding its
 * lock.
 */
package com.sankuai.meituan.dev.horn;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sankuai.meituan.dev.horn.a.MonitorEntry;
import com.sankuai.meituan.dev.horn.a.MonitorRecorder;

import java.util.ArrayList;
import java.util.List;

/**
 * The config fetches recorded by the monitor, newest first.
 */
public class RecentConfigActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("最近配置请求");
        MonitorRecorder.registerMonitor(this);
        List<MonitorEntry> entries = MonitorRecorder.getEntries();
        List<String> rows = new ArrayList<>();
        // Iterates while holding the list's monitor, which keeps out any other code that
        // synchronizes on the same list.
        synchronized (entries) {
            for (MonitorEntry entry : entries) {
                // Inserting at index 0 reverses the order, so entries A, B, C become rows C, B, A.
                rows.add(0, entry.getTime() + " " + entry.getKey() + " " + entry.getStatus() + " "
                        + entry.getSourceLabel() + " " + entry.getEnvironment() + "\n" + entry.getUrl());
            }
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        setContentView(listView);
    }
}
