/*
 * Lists each display name from DebugManager's name table with a checkbox that is ticked when its
 * appId is in the persisted enabled set. Toggling a box adds or removes that appId in both the
 * persisted set, through DebugManager, and the module-entry map returned by ModuleRegistry.
 * nameToAppId and appIdToName are the shared static maps from DebugManager, not copies.
 */
package com.meituan.msc.dev.devtools;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.meituan.msc.common.utils.ContextPrefs;
import com.meituan.msc.dev.R;
import com.meituan.msc.dev.tools.AppContextHolder;
import com.meituan.msc.modules.router.ModuleRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MSCMMPRouterActivity extends Activity {

    /**
     * appName to appId
     */
    private final Map<String, String> nameToAppId;
    /**
     * Holds DebugManager's appIdMapping, keyed by appId. At a toggle its value becomes the first
     * argument of the new ModuleEntry.
     */
    private final Map<String, String> appIdToName;
    /**
     * The adapter puts into and removes from whatever map getModuleEntries returned, so toggles
     * act on that map directly.
     */
    private Map<String, ModuleRegistry.ModuleEntry> appInfos;

    public MSCMMPRouterActivity() {
        nameToAppId = DebugManager.getNameToAppIdMap();
        appIdToName = DebugManager.getAppIdMap();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msc_debugview_router_activity);
        initRouterList();
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initRouterList() {
        Set<String> enableMmpToMsc = DebugManager.getEnabledMmpApps();
        appInfos = ModuleRegistry.getModuleEntries();
        // An empty stored set that was never initialised is reseeded with every registry appId,
        // and the init flag is raised.
        if (enableMmpToMsc.isEmpty()
                && !ContextPrefs.getPrefs(AppContextHolder.getContext()).getBoolean("debug_enable_mmp_to_msc_set_init", false)) {
            enableMmpToMsc = new HashSet<>(appInfos.keySet());
            ContextPrefs.getPrefs(AppContextHolder.getContext()).setBoolean("debug_enable_mmp_to_msc_set_init", true);
            ContextPrefs.getPrefs(AppContextHolder.getContext()).setStringSet("debug_enable_mmp_to_msc_set", enableMmpToMsc);
        }
        // Keyed by display name in a HashMap, so the list order follows hashing rather than the
        // order of the static table.
        Map<String, Boolean> appInfo = new HashMap<>();
        for (Map.Entry<String, String> entry : nameToAppId.entrySet()) {
            appInfo.put(entry.getKey(), enableMmpToMsc.contains(entry.getValue()));
        }
        ListView routerList = (ListView) findViewById(R.id.router_list);
        routerList.setAdapter(new RouterListAdapter(this, appInfo));
    }


    private class RouterListAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final List<String> names;
        private final List<Boolean> enabledStates;

        public RouterListAdapter(Context context, Map<String, Boolean> appInfo) {
            inflater = LayoutInflater.from(context);
            // Both lists come from the same unmodified HashMap, so keySet and values iterate in
            // the same order and each index pairs a name with its state.
            names = new ArrayList<>(appInfo.keySet());
            enabledStates = new ArrayList<>(appInfo.values());
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckBox cb;
            // The inflated row stores its CheckBox as the tag, so recycled rows skip findViewById.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.msc_debugview_router_item, parent, false);
                cb = (CheckBox) convertView.findViewById(R.id.router_item_switch);
                convertView.setTag(cb);
            } else {
                cb = (CheckBox) convertView.getTag();
            }

            cb.setText(names.get(position));
            // a recycled view still carries the listener of its previous row
            cb.setOnCheckedChangeListener(null);
            cb.setChecked(enabledStates.get(position));
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Recording the new state lets a recycled row restore the right tick when this
                    // position scrolls back into view.
                    enabledStates.set(position, isChecked);
                    String appName = names.get(position);
                    // When ticked, a new ModuleEntry is created with appIdToName.get(appId), which
                    // is null for an id that table lacks, and false.
                    String appId = nameToAppId.get(appName);
                    if (isChecked) {
                        appInfos.put(appId, new ModuleRegistry.ModuleEntry(appIdToName.get(appId), false));
                        DebugManager.addEnabledMmpApp(appId);
                    } else {
                        appInfos.remove(appId);
                        DebugManager.removeEnabledMmpApp(appId);
                    }
                }
            });

            return convertView;
        }
    }
}
