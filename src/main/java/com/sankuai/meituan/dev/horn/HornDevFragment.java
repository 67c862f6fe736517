/*
 * Lists every stored config as a HornDebugAdapter item whose enabled flag shows whether that type
 * is currently in debug. On start it loads the names through HornDebugKit's background executor
 * and builds the items on that thread. It then posts the finished list to the UI thread, which
 * replaces the adapter's items.
 */
package com.sankuai.meituan.dev.horn;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meituan.android.common.horn2.InnerHorn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The environment switch page: one test/production switch per stored config, sorted by name and
 * grouped under the name's first letter.
 */
public class HornDevFragment extends Fragment {
    private ListView listView;
    private HornDebugAdapter adapter;

    public static HornDevFragment newInstance() {
        return new HornDevFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        listView = new ListView(getContext());
        adapter = new HornDebugAdapter(getContext());
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onStart() {
        super.onStart();
        HornDebugKit.loadConfigList(false, new HornDebugKit.ConfigListCallback() {
            @Override
            public void onConfigList(List<String> list) {
                // Sorts in place on the executor thread; the list is a new one built by
                // listConfigs.
                Collections.sort(list);
                final List<HornDebugAdapter.SettingItem> items = new ArrayList<>();
                for (String name : list) {
                    // Empty names are skipped because charAt(0) below would throw on them.
                    if (name.isEmpty()) {
                        continue;
                    }
                    HornDebugAdapter.SettingItem item = new HornDebugAdapter.SettingItem();
                    item.setTitle(name);
                    // The first character becomes the group, so "abc" is filed under 'a'.
                    item.setType(name.charAt(0));
                    // The debug state is read here on the background thread, once per name.
                    item.setEnabled(InnerHorn.sManager.isTypeDebug(name));
                    items.add(item);
                }
                // Items reach the adapter only on the UI thread, where they replace the previous
                // list.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
