/*
 * Drives the multi-select action mode of a list of config names. The list reports each check
 * change here, and the adapter is switched into selection mode while the mode is open. The menu
 * offers select-all, delete and cancel. Checked positions are tracked in checkedPositions
 * alongside the list's own checked state, and both are cleared when the mode is destroyed.
 * Deleting either resets a key's debug content or clears its stored config, depending on isDebug,
 * then removes the key from the adapter's names.
 */
package com.sankuai.meituan.dev.horn;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.meituan.android.common.horn.devtools.R;
import com.meituan.android.common.horn2.InnerHorn;

import java.util.Comparator;
import java.util.HashSet;
import java.util.TreeSet;

/**
 * 批量选择范式
 */
public class ActionModeCallback implements AbsListView.MultiChoiceModeListener {
    String tag = "tag";

    protected AbsListView listView;
    protected HornConfigAdapter adapter;
    protected Context context;
    /**
     * Chooses what deleting does: true calls HornDebugKit.setDebug(key, true), false clears the
     * key's stored config.
     */
    protected boolean isDebug;
    protected TextView countView;
    protected ActionMode actionMode;
    /**
     * Positions the user has checked; deleteSelected reads only this set, so it must mirror the
     * list's checks, including those made by selectAll.
     */
    protected HashSet<Integer> checkedPositions = new HashSet<>();

    public ActionModeCallback(AbsListView listView, HornConfigAdapter adapter, Context context, boolean isDebug) {
        this.listView = listView;
        this.adapter = adapter;
        this.context = context;
        this.isDebug = isDebug;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

        // An unchecked position is removed only if present, and checking the same position twice
        // adds nothing since this is a set.
        if (checked) {
            checkedPositions.add(position);
        } else if(checkedPositions.contains(position)) {
            checkedPositions.remove(position);
        }

        // countView exists only after onCreateActionMode has inflated the bar, so a check change
        // before that skips the text update.
        if (countView != null) {
            countView.setText("已选择 " + listView.getCheckedItemCount() + " 项");
        }
        // 更新checkbox状态
        mode.invalidate();
        adapter.notifyDataSetChanged();

        Log.i("checkedItem", listView.getCheckedItemPositions().toString());
    }

    // 选择模式时，长按菜单
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // 保存事务句柄
        actionMode = mode;
        // 设置菜单项
        mode.getMenuInflater().inflate(R.menu.devmode_horn, menu);
        // 设置顶部作用条
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.action_mode_bar, null);
        mode.setCustomView(view);
        countView = (TextView) view.findViewById(R.id.photo_number);
        countView.setText("已选择 0 项");
        // 展示所有checkbox
        adapter.setSelectionMode(true);
        adapter.notifyDataSetChanged();
        return true;
    }

    // 点击顶部条目按钮
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.all) {
            selectAll();
        } else if (itemId == R.id.delete) {
            // 删除选中的项
            deleteSelected();
            // 退出选择模式
            mode.finish();
        } else if (itemId == R.id.cancel) {
            // 取消选择
            mode.finish();
        }
        return false;
    }

    protected void selectAll() {
        // Writing straight into the list's checked-state array does not go through
        // onItemCheckedStateChanged, so checkedPositions is filled in the same loop.
        SparseBooleanArray checkedItems = listView.getCheckedItemPositions();
        for (int i = 0; i < adapter.getConfigNames().size(); i++) {
            checkedItems.put(i, true);
            checkedPositions.add(i);
        }
        adapter.notifyDataSetChanged();
    }

    protected void deleteSelected() {
        // Positions are visited from highest to lowest so that removing by index never shifts an
        // index still to be visited; for checks 1 and 3 in [a,b,c,d], 3 removes d, then 1 removes
        // b, leaving [a,c].
        TreeSet<Integer> positions = new TreeSet<>(new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return reverseCompare(o1, o2);
            }

            public int reverseCompare(Integer o1, Integer o2) {
                return o2 - o1;
            }
        });

        positions.addAll(checkedPositions);

        for (int pos : positions) {
            String key = adapter.getConfigNames().get(pos);
            if (isDebug) {
                HornDebugKit.setDebug(key, isDebug);
            } else {
                InnerHorn.sStorage.clearConfig(key);
            }
            adapter.getConfigNames().remove(pos);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // 清空选项
        checkedPositions.clear();
        // Clears the list's own checks so the next action mode starts with nothing selected.
        listView.clearChoices();
        // 隐藏所有checkbox
        adapter.setSelectionMode(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }
}
