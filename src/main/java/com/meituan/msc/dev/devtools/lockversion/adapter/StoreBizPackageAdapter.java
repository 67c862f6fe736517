/*
 * Shows the locked apps from AppLockStore in a RecyclerView. reload replaces the whole list and
 * redraws it. Every row shares one click listener, and the row's tag tells that listener which app
 * was tapped.
 */
package com.meituan.msc.dev.devtools.lockversion.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.msc.dev.ResourceIds;
import com.meituan.msc.dev.devtools.lockversion.bean.StoreBizPackageBean;
import com.meituan.msc.dev.devtools.lockversion.storage.AppLockStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps currently locked, most recent first. Each row's tag is its StoreBizPackageBean.
 */
public class StoreBizPackageAdapter extends RecyclerView.Adapter<FilterableAdapter.ItemHolder> {

    private final View.OnClickListener clickListener;
    /**
     * Empty until reload is called, so the list shows no rows before the first reload.
     */
    private final List<StoreBizPackageBean> items = new ArrayList<>();

    public StoreBizPackageAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void reload() {
        items.clear();
        items.addAll(AppLockStore.getLockedApps());
        notifyDataSetChanged();
    }

    @Override
    public FilterableAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutIds.msc_app_lock_item, parent, false);
        // One listener for all rows is set once at creation. Holders are reused across positions,
        // so the listener has to read the view's tag instead of holding an item.
        view.setOnClickListener(clickListener);
        return new FilterableAdapter.ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterableAdapter.ItemHolder holder, int position) {
        StoreBizPackageBean bean = items.get(position);
        // The tag is reset on every bind because a recycled holder still carries the bean of the
        // position it showed before.
        holder.itemView.setTag(bean);
        ((TextView) holder.itemView.findViewById(ResourceIds.Id.tv_appName)).setText("名称：" + bean.name);
        ((TextView) holder.itemView.findViewById(ResourceIds.Id.tv_appId)).setText("appId：" + bean.appId);
        ((TextView) holder.itemView.findViewById(ResourceIds.Id.tv_buildNo)).setText("buildId：" + bean.buildId + ", 版本号：" + bean.versionName);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
