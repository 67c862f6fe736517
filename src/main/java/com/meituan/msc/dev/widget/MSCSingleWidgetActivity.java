/*
 * Hosts a single widget fragment built from the launching deep link and pushes later data to it
 * through a broadcast. onCreate turns the intent's query string and its "data" extra into the
 * widget's URL and initial data. While the activity is resumed, a receiver forwards the "data"
 * JSON of each update broadcast to that same fragment.
 */
package com.meituan.msc.dev.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.msc.dev.ResourceIds;
import com.meituan.msc.modules.container.LifecycleActivity;
import com.meituan.msc.modules.container.MSCWidgetFragment;

import java.util.Map;

public class MSCSingleWidgetActivity extends LifecycleActivity {
    private MSCWidgetFragment widgetFragment;

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.meituan.msc.dev.widget.updateWidgetData":
                    // The field is null when onCreate found no data URI, and updates are then
                    // dropped.
                    if (widgetFragment != null) {
                        widgetFragment.sendData(parseData(intent));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Parses the "data" string extra as a JSON object into a map; when the extra is missing, Gson
     * returns null rather than an empty map.
     */
    private Map<String, Object> parseData(Intent intent) {
        return new Gson().fromJson(intent.getStringExtra("data"), new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.meituan.msc.dev.widget.updateWidgetData");
        // The receiver is registered only between onResume and onPause, so broadcasts sent while
        // the activity is in the background are not delivered. The two calls must stay paired, or
        // unregisterReceiver throws.
        registerReceiver(updateReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(updateReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.msc_single_widget_activity);
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                uri = Uri.parse("demoapp://www.demo.example/msc").buildUpon().encodedQuery(uri.getEncodedQuery()).build();
                final MSCWidgetFragment.Builder builder = new MSCWidgetFragment.Builder()
                        .setUrl(uri.toString())
                        .setInitialData(parseData(intent));
                widgetFragment = (MSCWidgetFragment) getSupportFragmentManager()
                        .findFragmentById(ResourceIds.Id.container_widget);
                // After recreation the fragment manager has already restored the fragment, so a
                // new one is created only on first launch and the builder goes unused otherwise.
                if (widgetFragment == null) {
                    widgetFragment = MSCWidgetFragment.create(builder);
                    getSupportFragmentManager().beginTransaction().add(ResourceIds.Id.container_widget,
                            widgetFragment).commit();
                }
            }
        }
    }
}
