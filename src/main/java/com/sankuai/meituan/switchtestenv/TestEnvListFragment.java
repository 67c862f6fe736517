/*
 * Lists environment groups from SwitchTestEnvManager, with a text filter, expandable parent
 * groups, and a switch on leaf groups that selects or clears the current environment. groups is
 * the fragment's own copy or filtered view of SwitchTestEnvManager.envGroups, rebuilt before each
 * adapter notify; all rebuilds except the filter watcher copy the full list and so drop a typed
 * filter. Tapping a leaf opens TestEnvUrlListActivity for that group's id. The menu offers
 * refresh, QR scanning, and editing the scanner URL kept in CIPStorageCenter.
 */
package com.sankuai.meituan.switchtestenv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.sankuai.meituan.switchtestenv.SwitchTestEnvManager.CompletionCallback;
import com.sankuai.meituan.switchtestenv.SwitchTestEnvManager.EnvGroup;

import java.util.ArrayList;
import java.util.List;

public class TestEnvListFragment
    extends Fragment implements AdapterView.OnItemClickListener, CompletionCallback {
    ListView listView;
    EditText filterEditText;
    private BaseAdapter adapter;
    List<EnvGroup> groups = null;
    /**
     * Registered in onCreate; it skips the refresh while the adapter is still null, that is,
     * before onActivityCreated has run.
     */
    private EnvChangeListener listener = new EnvChangeListener() {
        @Override
        public void onEnvChanged(boolean changed) {
            if (adapter != null) {
                groups = new ArrayList<>(SwitchTestEnvManager.envGroups);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onComplete() {
        // Called when a load started by refreshIfEmpty or refreshEnvs reports completion; it
        // copies envGroups and expects the adapter to exist already.
        groups = new ArrayList<>(SwitchTestEnvManager.envGroups);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both views come from the devmode_testenvurl layout, the same one TestEnvUrlListFragment
        // uses, so the field with id editurl serves as the filter box.
        listView = (ListView)getView().findViewById(ResourceIds.ViewIds.list);
        filterEditText = (EditText)getView().findViewById(ResourceIds.ViewIds.editurl);
        adapter = new BaseAdapter() {
            public String getNameAt(int position) {
                if (groups == null) {
                    return "";
                }
                // Rows are not indexed into groups directly: findEnvByIndex resolves a row
                // position against groups, and a null result shows as an empty name.
                EnvGroup group = SwitchTestEnvManager.findEnvByIndex(position, groups);
                if (null == group) {
                    return "";
                }
                else {
                    return group.name;
                }
            }
            @Override
            public int getCount() {
                if (groups == null)
                    return 0;
                // The row count comes from countEnvs rather than from groups.size().
                return SwitchTestEnvManager.countEnvs(groups);
            }
            @Override
            public Object getItem(int position) {
                return getNameAt(position);
            }
            @Override
            public long getItemId(int position) {
                return 0;
            }
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Reuses a recycled row when one is given; the name text is overwritten whether or
                // not the lookup below finds a group.
                if (null == view) {
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    view = inflater.inflate(ResourceIds.LayoutIds.listitem_devmode_testenv, parent, false);
                }
                if (groups == null) {
                    return view;
                }
                final EnvGroup envGroup = SwitchTestEnvManager.findEnvByIndex(position, groups);
                if (null != envGroup) {
                    ((TextView) view.findViewById(ResourceIds.ViewIds.name)).setText(envGroup.name);
                }
                else {
                    ((TextView) view.findViewById(ResourceIds.ViewIds.name)).setText("");
                    return view;
                }
                Switch envSwitch = (Switch) view.findViewById(ResourceIds.ViewIds.envswitch);
                // Groups with children get no usable switch; INVISIBLE rather than GONE keeps the
                // switch's space in the row.
                if (envGroup.children.size() > 0) {
                    envSwitch.setVisibility(View.INVISIBLE);
                }
                else {
                    envSwitch.setVisibility(View.VISIBLE);
                    /* clear the listener before setting check
                     * cause we don't wanna trigger the event manually.
                     */
                    envSwitch.setOnCheckedChangeListener(null);
                    // Checked only when this exact object is currentGroup; the comparison is by
                    // reference, not by id.
                    envSwitch.setChecked((envGroup == SwitchTestEnvManager.currentGroup) ? true : false);
                    envSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(final CompoundButton compoundButton, boolean checked) {
                            // On selects this group and applies it through the manager; off clears
                            // the selection entirely.
                            if (checked) {
                                SwitchTestEnvManager.currentGroup = envGroup;
                                SwitchTestEnvManager.applyCurrent(false);
                            }
                            else {
                                SwitchTestEnvManager.clearSelection();
                            }
                            // Rebuilding from the full list redraws every row, so a previously
                            // checked switch shows off; it also discards any typed filter.
                            groups = new ArrayList<>(SwitchTestEnvManager.envGroups);
                            notifyDataSetChanged();
                        }
                    });
                }
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        filterEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Filters from the manager's full list each time, so deleting characters widens
                // the result again.
                groups = EnvFilter.filterGroups(s, SwitchTestEnvManager.envGroups);
                adapter.notifyDataSetChanged();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Starts a load only when the manager has no groups yet, reporting back through
        // onComplete; the copy on the next line holds whatever groups exist now.
        SwitchTestEnvManager.refreshIfEmpty(this);
        groups = new ArrayList<>(SwitchTestEnvManager.envGroups);
        SwitchTestEnvManager.addEnvChangeListener(listener);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(ResourceIds.MiscIds.devmode_testenv_refresh, menu);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutIds.devmode_testenvurl, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
        if (groups == null) {
            return;
        }
        EnvGroup group = SwitchTestEnvManager.findEnvByIndex(position, groups);
        if (null == group) {
            return;
        }
        if (group.children.size() > 0) {
            // Parent rows flip expanded on the found group and redraw from the full list, which
            // drops any filter.
            group.expanded = (group.expanded ? false : true);
            groups = new ArrayList<>(SwitchTestEnvManager.envGroups);
            adapter.notifyDataSetChanged();
        }
        else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), TestEnvUrlListActivity.class);
            // The id travels as the int extra envId, which TestEnvUrlListFragment reads with
            // getInt.
            intent.putExtra("envId", group.id);
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds.ViewIds.refresh) {
            // The copy below redraws with whatever envGroups holds at this moment, and onComplete
            // redraws again when it is called.
            SwitchTestEnvManager.refreshEnvs(this);
            groups = new ArrayList<>(SwitchTestEnvManager.envGroups);
            adapter.notifyDataSetChanged();
            return true;
        }
        else if (item.getItemId() == ResourceIds.ViewIds.scan) {
            Uri uri;
            // Scanner launch URI: a user-saved custom_url from the mtplatform_oneclick store if
            // one exists, else the built-in default scheme URI.
            CIPStorageCenter custom = CIPStorageCenter.instance(getActivity(), "mtplatform_oneclick");
            if (custom.isExist("custom_url")) {
                String address = custom.getString("custom_url", "");
                uri = Uri.parse(address);
            } else {
                uri = Uri.parse("exampleapp://www.app.example/scanQRCodeForResult/");
            }
            Intent scanIntent = new Intent(Intent.ACTION_VIEW, uri);
            // Restricting the intent to this app's package means only an activity inside the app
            // can handle the scan URI; with none, a toast asks the user to set up a scanner.
            scanIntent.setPackage(getActivity().getPackageName());

            if (scanIntent.resolveActivity(getActivity().getPackageManager()) == null) {
                Toast.makeText(getActivity(),"没找到对应的扫码器，请设置扫码器", Toast.LENGTH_SHORT).show();
            }else {
                startActivity(scanIntent);
            }
        }
        else if (item.getItemId() == ResourceIds.ViewIds.custom) {
            // Lets the user edit the stored scanner URL in a dialog, prefilled with the current
            // value when one is saved.
            final CIPStorageCenter custom = CIPStorageCenter.instance(getActivity(), "mtplatform_oneclick");
            final EditText input = new EditText(getActivity());
            if (custom.isExist("custom_url")) {
                input.setText(custom.getString("custom_url", ""));
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("输入扫码器url").setView(input).setNegativeButton("Cancel", null);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String tempUrl = input.getText().toString();
                    // Empty input keeps the previous custom_url and only shows a toast; non-empty
                    // input replaces it.
                    if (!TextUtils.isEmpty(tempUrl)) {
                        custom.remove("custom_url");
                        custom.setString("custom_url", tempUrl);
                        Toast.makeText(getActivity(), "已成功保存输入内容", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getActivity(), "输入为空", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            builder.show();
        }
        // Scan and custom items fall through to the superclass result instead of returning true as
        // refresh does.
        return super.onOptionsItemSelected(item);
    }
}
