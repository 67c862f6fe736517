/*
 * Shows the modules of one environment group with their effective URL and four candidate URLs,
 * lets the user pick a candidate or hand-edit the effective URL, and commits changes when the
 * screen pauses. On activity creation it reads envId and calls SwitchTestEnvManager.switchGroup,
 * passing itself as the callback whose onAction redraws the list. urls points at
 * SwitchTestEnvManager.modules or at a filtered list of it, and edits write effectUrl on the
 * ModuleInfo shown in the row. shouldRefresh is false only while TestEnvEditUrlActivity is open,
 * so leaving for the editor does not trigger applyPending.
 */
package com.sankuai.meituan.switchtestenv;

import android.app.Fragment;
import android.content.Intent;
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sankuai.meituan.switchtestenv.SwitchTestEnvManager.ModuleInfo;

import java.util.List;

public class TestEnvUrlListFragment extends Fragment implements SwitchTestEnvManager.ActionCallback {

    boolean shouldRefresh = true;
    TextView lastEditedView;
    SwitchTestEnvManager.ModuleInfo editingUrl;
    int envId;
    ListView listView;
    EditText filterEditText;
    BaseAdapter adapter;
    /**
     * Starts as the manager's own list object, not a copy, so content changes there appear here
     * once the adapter is notified.
     */
    List<ModuleInfo> urls = SwitchTestEnvManager.modules;

    @Override
    public void onAction() {
        // Re-applies the current filter text so a reload keeps the user's filter; empty text shows
        // the full module list directly.
        String s = filterEditText.getText().toString();
        urls = TextUtils.isEmpty(s) ? SwitchTestEnvManager.modules : EnvFilter.filterModules(s, SwitchTestEnvManager.modules);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView)getView().findViewById(ResourceIds.ViewIds.list);
        filterEditText = (EditText)getView().findViewById(ResourceIds.ViewIds.editurl);
        adapter = new BaseAdapter() {
            public String getModuleName(int position) {
                // Expects position to lie within urls, since getCount reports urls.size().
                return urls == null ? "" : urls.get(position).moduleName;
            }
            @Override
            public int getCount() {
                return (urls == null) ? 0 : urls.size();
            }
            @Override
            public Object getItem(int position) {
                return getModuleName(position);
            }
            @Override
            public long getItemId(int position) {
                return 0;
            }
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (null == view) {
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    view = inflater.inflate(ResourceIds.LayoutIds.listitem_devmode_testenvurl, parent, false);
                }
                ModuleInfo module = null;
                if (urls != null) {
                    module = urls.get(position);
                }
                String text;
                // A null entry blanks every text field; prod_https_url is cleared through text
                // after the branch.
                if (module == null) {
                    ((TextView) view.findViewById(ResourceIds.ViewIds.modulename)).setText("");
                    ((TextView) view.findViewById(ResourceIds.ViewIds.editurl)).setText("");
                    ((TextView) view.findViewById(ResourceIds.ViewIds.env_http_name)).setText("");
                    ((TextView) view.findViewById(ResourceIds.ViewIds.env_http_url)).setText("");
                    ((TextView) view.findViewById(ResourceIds.ViewIds.env_https_name)).setText("");
                    ((TextView) view.findViewById(ResourceIds.ViewIds.env_https_url)).setText("");
                    ((TextView) view.findViewById(ResourceIds.ViewIds.prod_http_name)).setText("");
                    ((TextView) view.findViewById(ResourceIds.ViewIds.prod_http_url)).setText("");
                    ((TextView) view.findViewById(ResourceIds.ViewIds.prod_https_name)).setText("");
                    text = "";
                }
                else {
                    final ModuleInfo current = module;
                    ((TextView) view.findViewById(ResourceIds.ViewIds.modulename)).setText(current.moduleName + ":");
                    final TextView editUrlView = (TextView) view.findViewById(ResourceIds.ViewIds.editurl);
                    editUrlView.setText(current.effectUrl);
                    editUrlView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opening the editor pauses this fragment; clearing shouldRefresh
                            // stops onPause from applying pending changes for that pause, and
                            // onActivityResult sets it back.
                            shouldRefresh = false;
                            // Remembers which module and which row view receive the edited URL
                            // when the result comes back.
                            editingUrl = current;
                            lastEditedView = editUrlView;
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), TestEnvEditUrlActivity.class);
                            intent.putExtra("url", current.effectUrl);
                            // Request code 0 is the value onActivityResult checks.
                            startActivityForResult(intent, 0);
                        }
                    });
                    // Shared by the four candidate URL views: tapping one copies its displayed
                    // text into effectUrl and the edit field, e.g. tapping the env HTTPS view
                    // makes that URL effective.
                    View.OnClickListener onClickListen = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view instanceof TextView) {
                                TextView newView = (TextView) view;
                                current.effectUrl = String.valueOf(newView.getText());
                                editUrlView.setText(current.effectUrl);
                            }
                        }
                    };

                    ((TextView) view.findViewById(ResourceIds.ViewIds.env_http_name)).setText(current.envName + ":");
                    TextView envHttpView = ((TextView) view.findViewById(ResourceIds.ViewIds.env_http_url));
                    envHttpView.setOnClickListener(onClickListen);
                    envHttpView.setText(current.envHttpUrl);

                    ((TextView) view.findViewById(ResourceIds.ViewIds.env_https_name)).setText(current.envName + ":");
                    TextView envHttpsView = ((TextView) view.findViewById(ResourceIds.ViewIds.env_https_url));
                    envHttpsView.setOnClickListener(onClickListen);
                    envHttpsView.setText(current.envHttpsUrl);

                    ((TextView) view.findViewById(ResourceIds.ViewIds.prod_http_name)).setText(current.prodName + ":");
                    TextView prodHttpView = ((TextView) view.findViewById(ResourceIds.ViewIds.prod_http_url));
                    prodHttpView.setOnClickListener(onClickListen);
                    prodHttpView.setText(current.prodHttpUrl);

                    ((TextView) view.findViewById(ResourceIds.ViewIds.prod_https_name)).setText(current.prodName + ":");
                    TextView prodHttpsView = ((TextView) view.findViewById(ResourceIds.ViewIds.prod_https_url));
                    prodHttpsView.setOnClickListener(onClickListen);
                    text = current.prodHttpsUrl;
                }
                ((TextView) view.findViewById(ResourceIds.ViewIds.prod_https_url)).setText(text);

                return view;
            }
        };
        listView.setAdapter(adapter);
        filterEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke from the full module list; unlike onAction, empty
                // text also goes through filterModules.
                urls = EnvFilter.filterModules(s, SwitchTestEnvManager.modules);

                adapter.notifyDataSetChanged();
            }
        });
        Bundle bundle = getActivity().getIntent().getExtras();
        // getInt returns 0 when the extra is missing, so a launch without envId asks for group 0.
        envId = bundle.getInt("envId");
        // Loads the group's modules with this fragment as the ActionCallback.
        SwitchTestEnvManager.switchGroup(envId, this, false);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reset before any checks so later pauses apply pending changes again, even when the
        // editor returned nothing.
        shouldRefresh = true;
        // Result code 0 matches what TestEnvEditUrlActivity sets on back; a missing newurl extra
        // leaves the module unchanged.
        if (requestCode == 0
                && resultCode == 0
                && data != null) {
            String editurl = data.getStringExtra("newurl");
            if (null == editurl) {
                return;
            }
            if (null != editingUrl) {
                editingUrl.effectUrl = editurl;
                // lastEditedView is the row view tapped earlier; updating it shows the new URL
                // without redrawing the list.
                if (null != lastEditedView) {
                    lastEditedView.setText(editingUrl.effectUrl);
                }
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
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
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds.ViewIds.refresh) {
            // Same load as at creation but with the last flag true; the adapter is also notified
            // right away with the current list.
            SwitchTestEnvManager.switchGroup(envId, this, true);
            adapter.notifyDataSetChanged();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Every pause except the one caused by opening the URL editor commits pending changes
        // through applyPending.
        if (shouldRefresh) {
            SwitchTestEnvManager.applyPending();
        }
    }
}
