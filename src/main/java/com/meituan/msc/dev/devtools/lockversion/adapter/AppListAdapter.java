/*
 * Builds one row per entry of DebugManager's name-to-appId table each time refresh runs, using the
 * appId as both sourcePath and the shown description. The row of the app currently in lockInfo is
 * marked with a check. Rows are filtered by name or appId, ignoring case.
 */
package com.meituan.msc.dev.devtools.lockversion.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.msc.dev.ResourceIds;
import com.meituan.msc.dev.devtools.DebugManager;
import com.meituan.msc.dev.devtools.lockversion.bean.AppIdentity;
import com.meituan.msc.dev.devtools.lockversion.bean.AppLockInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The mini-programs known to the debug tools (DebugManager's name to appId table). Each row's tag
 * is its AppIdentity, whose sourcePath is the appId the last-use and now-use stores are keyed by.
 */
public class AppListAdapter extends FilterableAdapter<AppIdentity> {

    private final ProgressBar progressBar;
    private final AppLockInfo lockInfo;

    public AppListAdapter(View.OnClickListener clickListener, ProgressBar progressBar, EditText searchText, AppLockInfo lockInfo) {
        super(clickListener, searchText, new Matcher2<AppIdentity>() {
            @Override
            public boolean matches(AppIdentity data, String keyword) {
                // For example, the keyword "Shop" matches the name "shopping" or an appId
                // containing "shop".
                String lower = keyword.toLowerCase();
                return data.name.toLowerCase().contains(lower) || data.sourcePath.toLowerCase().contains(lower);
            }
        });
        this.progressBar = progressBar;
        this.lockInfo = lockInfo;
    }

    @Override
    public void refresh() {
        List<AppIdentity> apps = new ArrayList<>();
        // Rows follow the iteration order of the map that DebugManager returns.
        for (Map.Entry<String, String> entry : DebugManager.getNameToAppIdMap().entrySet()) {
            AppIdentity identity = new AppIdentity();
            identity.name = entry.getKey();
            identity.sourcePath = entry.getValue();
            identity.description = entry.getValue();
            apps.add(identity);
        }
        setData(apps);
        // The list is built synchronously, so the spinner is hidden as soon as the data is set.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getItemLayout() {
        return ResourceIds.LayoutIds.msc_app_list_item;
    }

    @Override
    protected void bind(View itemView, AppIdentity item) {
        itemView.setTag(item);
        // Rows are compared by sourcePath, so a row is marked when its appId equals the locked
        // identity's, whatever its name. lockInfo is read at bind time, so a new selection shows
        // only once the rows are bound again.
        boolean selected = lockInfo.identity != null && item.sourcePath.equals(lockInfo.identity.sourcePath);
        ((TextView) itemView.findViewById(ResourceIds.Id.tv_app_name)).setText(selected ? "✓ " + item.name : item.name);
        ((TextView) itemView.findViewById(ResourceIds.Id.tv_app_id)).setText(item.description);
    }
}
