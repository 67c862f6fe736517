/*
 * Runs a developer screen for the Horn configuration SDK. The user types a config type, optionally
 * followed by "?k=v&...", into one input. parseInput splits that into a type and a params map,
 * which the buttons use to register, read the cache or force a refetch. Results go to one shared
 * status view, either directly or through ConfigChangeCallback on the UI thread. Checkboxes switch
 * between the old and new Horn implementation, mock mode and monitor debug. onResume re-syncs the
 * checkboxes from the live SDK state. Other buttons open the floating network monitor once the
 * overlay permission is granted, or navigate to the config list, recent configs and process list
 * screens.
 */
package com.sankuai.meituan.dev.horn;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.horn.HornOldImpl;
import com.meituan.android.common.horn.devtools.R;
import com.meituan.android.common.horn.monitor.HornMonitor;
import com.meituan.android.common.horn2.Horn2Impl;
import com.meituan.android.common.horn2.HornRefactorRevert;
import com.meituan.android.common.horn2.InnerHorn;
import com.sankuai.meituan.dev.horn.processes.HornProcessListActivity;
import com.sankuai.meituan.dev.horn.processes.HornProcessRegistry;
import com.sankuai.meituan.dev.horn.view.FloatingWindowManager;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class HornConfigActivity extends Activity {

    private TextView statusText;
    private CheckBox mockCheckBox;
    private CheckBox magicCheckBox;
    private CheckBox debugCheckBox;

    private TextView debugEditView;
    private EditText inputEdit;

    /**
     * Sent with the overlay settings request and checked again in onActivityResult, so only that
     * request's result shows the floating window.
     */
    private int overlayRequestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horn_debug_main);
        ((TextView) findViewById(R.id.tv_horn_title)).setText("Horn开发者工具(" + HornProcessRegistry.getProcessName(this) + ")");
        // Here statusText is the clickable entry to the config list, while debugEditView below is
        // the output that setStatus writes to.
        statusText = findViewById(R.id.horn_debug_edit);
        mockCheckBox = (CheckBox) findViewById(R.id.cb_horn_mock);
        debugCheckBox = (CheckBox) findViewById(R.id.cb_horn_debug);
        magicCheckBox = (CheckBox) findViewById(R.id.cb_horn_magic);

        debugEditView = (TextView) findViewById(R.id.tv_horn_status);
        // Lets long config results scroll inside the TextView instead of being cut off.
        debugEditView.setMovementMethod(ScrollingMovementMethod.getInstance());

        inputEdit = findViewById(R.id.et_horn_input);

        // Listeners are attached before onResume calls setChecked. They ignore changes that are
        // not user presses, so that sync does not trigger side effects.
        setupCheckListeners();

        findViewById(R.id.btn_open_network_monitor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 23 (Android M) the check is skipped and the button does nothing.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(HornConfigActivity.this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        // The outcome returns through onActivityResult, which shows the window
                        // only if the permission is now granted.
                        startActivityForResult(intent, overlayRequestCode);
                        Toast.makeText(HornConfigActivity.this, "请开启悬浮窗权限", Toast.LENGTH_SHORT).show();
                    } else {
                        requestOverlayPermission();
                    }
                }
            }
        });

        findViewById(R.id.btn_close_network_monitor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeNetworkMonitor();
            }
        });

        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (blockIfLegacyHorn()) {
                    return;
                }

                // setPackage limits the implicit deep link to this app's own handler. CLEAR_TOP
                // reuses an existing instance of that screen if one is in the task.
                Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("imeituan://www.meituan.com/dev/hornconfiglist"));
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.setPackage(HornConfigActivity.this.getPackageName());
                startActivity(intent2);
            }
        });

        findViewById(R.id.btn_network_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (blockIfLegacyHorn()) {
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(HornConfigActivity.this, RecentConfigActivity.class);
                startActivity(intent);
            }
        });

        // The SDK version is the initial status, replaced by the first setStatus call.
        debugEditView.setText("Horn SDK 版本号为: " + Horn.getSdkVersion());

        findViewById(R.id.btn_horn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pair<String, Map<String, Object>> pair = parseInput();
                // Empty input yields an empty type, so nothing is registered.
                if (TextUtils.isEmpty(pair.first)) {
                    return;
                }

                setStatus("开始注册拉取配置（register）： " + pair.first);
                // params may be null when the input had no query. Each register call gets a fresh
                // callback bound to this type.
                Horn.register(pair.first, new ConfigChangeCallback(pair.first, HornConfigActivity.this), pair.second);
            }
        });

        findViewById(R.id.btn_horn_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder builder = new StringBuilder();

                // Only the type is used; any parsed params are ignored for a cache read.
                String type = parseInput().first;
                String config = Horn.accessCache(type);
                // Shows null and empty string as different text, so an absent cache is
                // distinguishable from an empty config.
                if (config == null) {
                    config = "null";
                } else if (config.length() == 0) {
                    config = "空串";
                }

                builder.append("accessCache(").append(type).append(")=").append(config);

                setStatus(builder.toString());
            }
        });

        findViewById(R.id.btn_horn_force).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (blockIfLegacyHorn()) {
                    return;
                }

                Pair<String, Map<String, Object>> pair = parseInput();

                setStatus("强制拉取配置: " + pair.first);
                // Unlike register, this also runs with an empty type. "devForce" is passed as the
                // second argument, alongside the type.
                InnerHorn.sManager.reFetchConfig(pair.first, "devForce");
            }
        });

        findViewById(R.id.tv_horn_process_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(HornConfigActivity.this, HornProcessListActivity.class);
                startActivity(intent);
            }
        });
    }

    private boolean blockIfLegacyHorn() {
        if (Horn.sHorn instanceof HornOldImpl) {
            Toast.makeText(HornConfigActivity.this, "当前为Horn回滚版本，不支持该功能. (可点击magic切换并重启到Horn新框架)", Toast.LENGTH_SHORT).show();
            return true;
        }

        return false;
    }

    /**
     * Splits at the first '?' into a type and URL-decoded params. "abc" and "abc?" give ("abc",
     * null). "abc?x=1&y=a%20b" gives ("abc", {x:"1", y:"a b"}). In "x=a=b" only "a" is kept,
     * because kv[1] is the second split piece. A repeated key keeps its last value. "abc?x" has no
     * '=', so kv[1] throws ArrayIndexOutOfBounds, which the catch turns into a toast and ("abc",
     * null).
     */
    private Pair<String, Map<String, Object>> parseInput() {
        String input = inputEdit.getText().toString().trim();
        if (!input.contains("?")) {
            return new Pair<>(input, null);
        }

        int index = input.indexOf('?');

        String key = input.substring(0, index);

        String query = input.substring(index + 1);
        try {
            if (TextUtils.isEmpty(query)) {
                return new Pair<>(key, null);
            }

            Map<String, Object> params = new HashMap<>();
            String[] ps = query.split("&");
            for (String p : ps) {
                String[] kv = p.split("=");
                params.put(kv[0], URLDecoder.decode(kv[1]));
            }

            return new Pair<>(key, params);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(HornConfigActivity.this, "非法格式", Toast.LENGTH_SHORT).show();
            return new Pair<>(key, null);
        }
    }

    /**
     * Each listener returns early unless the button is pressed. This separates real user taps from
     * the programmatic setChecked calls in onResume.
     */
    private void setupCheckListeners() {
        magicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!compoundButton.isPressed()) {
                    return;
                }

                if (isChecked) {
                    // Both directions only take effect after the app restarts. Checking calls
                    // change2New; unchecking deletes the file from getStopFile.
                    HornRefactorRevert.change2New(HornConfigActivity.this);
                    Toast.makeText(HornConfigActivity.this, "切换到重构后的版本（需要重新启动）", Toast.LENGTH_SHORT).show();
                } else {
                    HornRefactorRevert.getStopFile(HornConfigActivity.this).delete();
                    Toast.makeText(HornConfigActivity.this, "回滚到稳定版本（需要重新启动）", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!compoundButton.isPressed()) {
                    return;
                }

                Horn.mock(HornConfigActivity.this, b);
            }
        });

        debugCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!compoundButton.isPressed()) {
                    return;
                }

                HornMonitor.setDebug(b);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen. The mock box is read from InnerHorn.sStorage only
        // when the new implementation is active; otherwise it keeps its last state. The debug box
        // is always reset to unchecked, whatever HornMonitor currently holds.
        boolean isNewHorn = Horn.sHorn instanceof Horn2Impl;
        magicCheckBox.setChecked(isNewHorn);

        if (isNewHorn) {
            mockCheckBox.setChecked(InnerHorn.sStorage.isMock());
        }
        debugCheckBox.setChecked(false);
    }


    /**
     * 显示悬浮窗
     */
    private void requestOverlayPermission() {
        // Both callers reach this only after canDrawOverlays has returned true.
        FloatingWindowManager.show(this);
    }

    /**
     * 关闭弹窗
     */
    private void closeNetworkMonitor() {
        FloatingWindowManager.dismiss(this, false);
    }


    /**
     * 应用授权监听回调
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A denied permission falls through silently and no window is shown.
        if (requestCode == overlayRequestCode) {
            if (Settings.canDrawOverlays(this)) {
                requestOverlayPermission();
            }
        }
    }

    /**
     * Holds the activity weakly, so an SDK that keeps the callback after the screen closes does
     * not retain the activity. Updates are then dropped once it is collected.
     */
    static class ConfigChangeCallback implements HornCallback {
        private final WeakReference<HornConfigActivity> activityRef;
        private final String type;

        public ConfigChangeCallback(String type, HornConfigActivity hornConfigActivity) {
            this.activityRef = new WeakReference<>(hornConfigActivity);
            this.type = type;
        }

        @Override
        public void onChanged(boolean enable, String configInfo) {
            StringBuilder builder = new StringBuilder();

            builder.append("Horn配置变更: type=").append(type)
                    .append(", enable=").append(enable)
                    .append(", result=")
                    .append(configInfo);

            // The line is printed even when the activity is gone, so results still reach the log.
            System.out.println("HORN_DEBUG: [Horn] " + builder.toString());
            final HornConfigActivity activity = activityRef.get();
            if (activity != null) {
                // The view is only touched on the UI thread, since onChanged is not known to
                // arrive there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.setStatus(builder.toString());
                    }
                });

            }
        }
    }

    /**
     * Each call replaces the previous status rather than appending to it.
     */
    private void setStatus(String status) {
        debugEditView.setText(status);
    }
}
