package com.sankuai.meituan.dev.horn.processes;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the app's running processes; each keeps its own Horn client and cache.
 */
public class HornProcessListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Horn进程列表");
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                HornProcessRegistry.getProcessNames(this)));
        setContentView(listView);
    }
}
