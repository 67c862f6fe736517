/*
 * Builds a plain ListView of stored config names, with the debug flag taken from the arguments
 * that newInstance creates. On start it asks HornDebugKit for the names, which are loaded on a
 * background executor. The result is posted to the UI thread to refresh the adapter. A tap opens
 * HornConfigEditActivity for the tapped name with the same flag. Modal multi-choice selection is
 * handed to ActionModeCallback, which gets the same list, adapter and flag.
 */
package com.sankuai.meituan.dev.horn;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

/**
 * The stored configs (or, with isDebug, those with debug content): a tap opens the config, a long
 * press starts the batch selection that deletes.
 */
public class HornConfigListFragment extends Fragment {
    private static final String ARG_IS_DEBUG = "isDebug";

    private ListView listView;
    private HornConfigAdapter adapter;
    private boolean isDebug;

    public static HornConfigListFragment newInstance(boolean isDebug) {
        HornConfigListFragment fragment = new HornConfigListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_DEBUG, isDebug);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Missing arguments mean non-debug.
        isDebug = getArguments() != null && getArguments().getBoolean(ARG_IS_DEBUG);
        listView = new ListView(getContext());
        // The adapter is given the list view so its rows can read the list's checked state.
        adapter = new HornConfigAdapter(getContext(), listView);
        listView.setAdapter(adapter);
        // MULTIPLE_MODAL starts an action mode on long press instead of plain multi-select.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new ActionModeCallback(listView, adapter, getContext(), isDebug));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), HornConfigEditActivity.class);
                // The name comes from the adapter's current list, so the position refers to the
                // names last handed to it.
                intent.putExtra("type", adapter.getConfigNames().get(position));
                intent.putExtra("isDebug", isDebug);
                startActivity(intent);
            }
        });
        return listView;
    }

    /**
     * Reloads the names; also run by the screen as its refresh step.
     */
    @Override
    public void onStart() {
        super.onStart();
        // init runs on every start so HornDebugKit holds a context; each call replaces the context
        // it stored before.
        HornDebugKit.init(getContext());
        HornDebugKit.loadConfigList(isDebug, new HornDebugKit.ConfigListCallback() {
            @Override
            public void onConfigList(final List<String> list) {
                // The callback arrives on the executor thread; if no view was ever created, the
                // result is dropped.
                if (listView == null) {
                    return;
                }
                // post moves the adapter update onto the UI thread, where list adapters must be
                // changed.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setConfigNames(list);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
