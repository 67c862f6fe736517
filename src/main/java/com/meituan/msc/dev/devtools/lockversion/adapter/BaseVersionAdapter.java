/*
 * Offers base-library versions to lock. refresh gathers the version locked in PackageDebugAop and
 * the base package version of every engine EngineHelper knows. A fixed first row for clearing the
 * lock comes before them. The caller's matcher decides which rows stay while the search field
 * holds a keyword.
 */
package com.meituan.msc.dev.devtools.lockversion.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.msc.dev.ResourceIds;
import com.meituan.msc.dev.aop.PackageDebugAop;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Base-library versions to lock: a first row that clears the lock, the locked version and the
 * versions the running engines use. Each row is a TextView holding the version name.
 */
public class BaseVersionAdapter extends FilterableAdapter<String> {

    public BaseVersionAdapter(View.OnClickListener clickListener, EditText searchText, Matcher2<String> matcher) {
        super(clickListener, searchText, matcher);
    }

    @Override
    public void refresh() {
        List<String> versions = new ArrayList<>();
        // This row is always added first; while a keyword is set, it shows only if the matcher
        // accepts its text.
        versions.add("点击清除已选版本");
        if (!TextUtils.isEmpty(PackageDebugAop.mscVersionLocked)) {
            versions.add(PackageDebugAop.mscVersionLocked);
        }
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            String version = engine.getRuntimeConfig().getBasePkgVersion();
            // Empty versions and duplicates are skipped. For example, locked "1.2.0" with engines
            // on "1.2.0" and "1.3.0" gives three rows: the clear row, 1.2.0 and 1.3.0.
            if (!TextUtils.isEmpty(version) && !versions.contains(version)) {
                versions.add(version);
            }
        }
        setData(versions);
    }

    @Override
    protected int getItemLayout() {
        return ResourceIds.LayoutIds.msc_item_base_version;
    }

    /**
     * The item layout's root must be a TextView, because the whole row view is cast to one.
     */
    @Override
    protected void bind(View itemView, String item) {
        ((TextView) itemView).setText(item);
    }
}
