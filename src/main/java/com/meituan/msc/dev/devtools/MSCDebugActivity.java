/*
 * Developer debug screen: its controls flip debug flags held in static fields and shared
 * preferences, open helper screens, and a list below them shows live engines and processes.
 * onCreate reads appId and runtimeId from the intent so getRuntime can find one engine, wires four
 * tab sections, and binds every control. refreshList rebuilds the list on each resume, when
 * ProcessUtils reports a process change, and after a destroy or kill button is pressed. IDE attach
 * is a two-step flow: a button starts a QR scanner with request code 10, and onActivityResult
 * parses the returned URL, adds debug extras to the container activity's intent and starts
 * debugging. The process listener registered in onCreate is removed in onDestroy.
 */
package com.meituan.msc.dev.devtools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.PrivacyClipboardManager;
import com.meituan.met.mercury.load.bean.ExtraParamsBean;
import com.meituan.msc.common.executor.BackgroundExecutor;
import com.meituan.msc.common.process.GlobalEngineMonitor;
import com.meituan.msc.common.process.ProcessManager;
import com.meituan.msc.common.process.ProcessUtils;
import com.meituan.msc.common.utils.FormatLogger;
import com.meituan.msc.common.utils.IntentUtils;
import com.meituan.msc.common.utils.NetworkInterceptors;
import com.meituan.msc.common.utils.UpdateInfoResolver;
import com.meituan.msc.dev.ResourceIds;
import com.meituan.msc.dev.aop.EmptyResultAop;
import com.meituan.msc.dev.aop.WidgetFragmentAop;
import com.meituan.msc.dev.command.DevUriHandler;
import com.meituan.msc.dev.devtools.debugger.DebuggerManager;
import com.meituan.msc.dev.devtools.debugger.MSCDebugger;
import com.meituan.msc.dev.devtools.debugger.support.MscIdeTags;
import com.meituan.msc.dev.devtools.lockversion.dialog.BaseVersionPanel;
import com.meituan.msc.dev.devtools.lockversion.dialog.BizLockButton;
import com.meituan.msc.dev.devtools.preload.PreloadDialogController;
import com.meituan.msc.dev.performance.PerfSettings;
import com.meituan.msc.dev.tools.AppContextHolder;
import com.meituan.msc.dev.widget.TabWidgetActivity;
import com.meituan.msc.dev.widget.TestDialogActivity;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.api.appLifecycle.MSCAppLifecycle;
import com.meituan.msc.modules.api.appLifecycle.MSCAppLifecycleObserver;
import com.meituan.msc.modules.api.appLifecycle.MSCAppLifecycleParams;
import com.meituan.msc.modules.container.ContainerActivity;
import com.meituan.msc.modules.container.ContainerListener;
import com.meituan.msc.modules.devtools.DebugHelper;
import com.meituan.msc.modules.devtools.DevToolsAgent;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.webview.WebViewSupport;
import com.meituan.msc.modules.preload.PreloadManager;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.UpdateManager;
import com.meituan.msc.modules.update.prefetch.PackageHelper;
import com.meituan.msi.MsiContext;
import com.sankuai.common.utils.ColorUtils;
import com.sankuai.meituan.android.ui.widget.ToastBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The activity owns all UI state for the debug screen; the list rows come from items, which
 * refreshList rebuilds wholesale rather than patching.
 */
public class MSCDebugActivity extends Activity {
    // 导航相关
    private LinearLayout baseNavLayout, performanceNavLayout, renderNavLayout, otherNavLayout;
    /**
     * The four text views and four indicator views pair with the four section layouts by position;
     * the highlighted tab has the accent color and a visible indicator, and resetNavigationColors
     * turns every tab back to black with its indicator hidden.
     */
    private TextView baseNavText, performanceNavText, renderNavText, otherNavText;
    private View baseNavIndicator, performanceNavIndicator, renderNavIndicator, otherNavIndicator;

    /**
     * Together with runtimeId this is the lookup key getRuntime passes to EngineHelper; both are
     * overwritten from every new intent, so the attach and widget buttons always target the engine
     * named by the latest intent.
     */
    private String appId;
    /**
     * Falls back to 0 when the intent carries no runtime id extra.
     */
    private int runtimeId;

    /**
     * Backing list for the adapter, read by position in getCount, getItemViewType and getView;
     * refreshList clears and refills it and then calls notifyDataSetChanged, so the list view
     * never sees a half-built list.
     */
    private final List<ListItem> items = new ArrayList<>();
    private final DebugItemAdapter adapter = new DebugItemAdapter();

    /**
     * Both values are overwritten on every call, so an intent that lacks an extra resets appId to
     * whatever IntentUtils returns for a missing string and runtimeId to 0.
     */
    private void readIntentParams(Intent intent) {
        appId = IntentUtils.getString(intent, "extra.key.app.id");
        runtimeId = IntentUtils.getInt(intent, "extra.key.runtime.id", 0);
        MSCLogger.debug("MSCDebugActivity", appId, runtimeId);
    }

    /**
     * Callers treat a null result as no matching engine: the attach button returns silently and
     * onActivityResult shows a message.
     */
    private MSCEngine getRuntime() {
        return EngineHelper.getEngine(runtimeId, appId);
    }

    /**
     * Runs the same two intent handlers as onCreate and then re-reads the engine key, so a reused
     * instance works with the new intent's engine; setIntent is not called, so getIntent and the
     * getters below still read the intent that first created the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugIntentHandler.getInstance().handleDebugIntent(this, intent);
        DevUriHandler.getInstance().handle(this, intent);
        readIntentParams(intent);
    }

    /**
     * Request code 1 matches the storage request made in onCreate; the result is only logged. An
     * empty grantResults array, as when the request is interrupted, yields -1 and so counts as not
     * granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            boolean granted = (grantResults.length > 0 ? grantResults[0] : -1) == PackageManager.PERMISSION_GRANTED;
            MSCLogger.debug("MSCDebugActivity", "write storage granted:", granted);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Asked for before super.onCreate and without checking whether it is already granted; the
        // answer arrives asynchronously in onRequestPermissionsResult under request code 1.
        ActivityCompat.requestPermissions(MSCDebugActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        // Clearing happens before any view is built, and only when perf testing is on.
        if (PerfSettings.isPerfTestEnabled()) DebugManager.clearPicassoCache(this);
        super.onCreate(savedInstanceState);
        // The two handlers run on the original intent before readIntentParams, so anything they
        // change is in place before the engine key is read.
        DebugIntentHandler.getInstance().handleDebugIntent(this, getIntent());
        DevUriHandler.getInstance().handle(this, getIntent());
        readIntentParams(getIntent());
        AppContextHolder.setContext(getApplicationContext());
        // Every findViewById below depends on this layout, so setContentView has to come before
        // any binding.
        setContentView(ResourceIds.LayoutIds.msc_debugview_activity);
        // Receives the extraParams list, which is still empty here; entries are only added later
        // by the custom parameter button.
        PackageHelper.triggerUpdate(extraParams);
        findViewById(ResourceIds.Id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 初始化顶部导航
        baseNavLayout = findViewById(ResourceIds.Id.navigation_base_layout);
        performanceNavLayout = findViewById(ResourceIds.Id.navigation_performance_layout);
        renderNavLayout = findViewById(ResourceIds.Id.navigation_render_layout);
        otherNavLayout = findViewById(ResourceIds.Id.navigation_other_layout);
        baseNavText = findViewById(ResourceIds.Id.navigation_base);
        performanceNavText = findViewById(ResourceIds.Id.navigation_performance);
        renderNavText = findViewById(ResourceIds.Id.navigation_render);
        otherNavText = findViewById(ResourceIds.Id.navigation_other);
        baseNavIndicator = findViewById(ResourceIds.Id.navigation_base_li);
        performanceNavIndicator = findViewById(ResourceIds.Id.navigation_performance_li);
        renderNavIndicator = findViewById(ResourceIds.Id.navigation_render_li);
        otherNavIndicator = findViewById(ResourceIds.Id.navigation_other_li);
        // 设置导航点击事件
        baseNavText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBaseSection();
                resetNavigationColors();
                baseNavText.setTextColor(ColorUtils.parseColor("#43b3f9", 67179249));
                baseNavIndicator.setVisibility(View.VISIBLE);
            }
        });
        performanceNavText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPerformanceSection();
                resetNavigationColors();
                performanceNavText.setTextColor(ColorUtils.parseColor("#43b3f9", 67179249));
                performanceNavIndicator.setVisibility(View.VISIBLE);
            }
        });
        renderNavText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenderSection();
                resetNavigationColors();
                renderNavText.setTextColor(ColorUtils.parseColor("#43b3f9", 67179249));
                renderNavIndicator.setVisibility(View.VISIBLE);
            }
        });
        otherNavText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOtherSection();
                resetNavigationColors();
                otherNavText.setTextColor(ColorUtils.parseColor("#43b3f9", 67179249));
                otherNavIndicator.setVisibility(View.VISIBLE);
            }
        });
        // 默认显示基础设置
        baseNavText.setTextColor(ColorUtils.parseColor("#43b3f9", 67179249));
        baseNavIndicator.setVisibility(View.VISIBLE);
        showBaseSection();
        final EditText pathText = findViewById(ResourceIds.Id.mini_app_path_txt);
        // Settings must be initialised before defaultWidgetUrl is read, so the path box can be
        // pre-filled with it when it is non-empty.
        DebugManager.initDebugSettings();
        if (!TextUtils.isEmpty(DebugManager.defaultWidgetUrl)) {
            pathText.setText(DebugManager.defaultWidgetUrl);
        }
        final Button button = findViewById(ResourceIds.Id.enter_button);
        // Whatever is typed in the path box is parsed as a URI and sent as an implicit intent
        // limited to this app's package; any exception from parsing or from starting the activity,
        // such as no matching activity, is printed and dropped.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse(pathText.getText().toString());
                    Intent intent = new Intent().setData(uri).setPackage(getPackageName());
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens the tab widget test screen by explicit component.
        findViewById(ResourceIds.Id.btn_tab_widget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(MSCDebugActivity.this, TabWidgetActivity.class));
                startActivity(intent);
            }
        });

        // Opens the dialog test screen by explicit component.
        findViewById(ResourceIds.Id.btn_popup_window).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(MSCDebugActivity.this, TestDialogActivity.class));
                startActivity(intent);
            }
        });

        final Button startWidgetActivityButton = findViewById(ResourceIds.Id.start_widget_activity);
        // Sends the same URI as the enter button with isWidget=true added, so an input of path?a=1
        // becomes path?a=1&isWidget=true. This handler has no try/catch.
        startWidgetActivityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri = Uri.parse(pathText.getText().toString());
                uri = uri.buildUpon().appendQueryParameter("isWidget", "true").build();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(getPackageName());
                startActivity(intent);
            }
        });
        final Switch switcher = findViewById(ResourceIds.Id.cb_guard);
        // Shows the current guard state from NetworkInterceptors and writes changes back
        // immediately; nothing here persists it.
        switcher.setChecked(NetworkInterceptors.isGuardEnabled());
        switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                NetworkInterceptors.setGuardEnabled(isChecked);
            }
        });

        final RadioGroup widgetDebugGroup = findViewById(ResourceIds.Id.radio_group_widget_path_debug);
        // widgetDebugMode is used as a child index of the radio group, so it must lie between 0
        // and the child count minus 1, or getChildAt returns null and setChecked fails.
        RadioButton radioButton = (RadioButton) widgetDebugGroup.getChildAt(WidgetFragmentAop.widgetDebugMode);
        radioButton.setChecked(true);
        // Maps the checked view id back to its child index by a linear scan; for example, checking
        // the third radio button stores 2. An id that matches no child leaves the mode unchanged.
        widgetDebugGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < widgetDebugGroup.getChildCount(); i++) {
                    if (widgetDebugGroup.getChildAt(i).getId() == checkedId) {
                        WidgetFragmentAop.widgetDebugMode = i;
                        break;
                    }
                }
            }
        });

        final TextView versionText = findViewById(ResourceIds.Id.tv_versioninfo);
        // The package_info extra is shown unless it is empty or equals the fixed all-null text,
        // ignoring case; in either of those cases a prompt to pick a mini app is shown instead.
        if (!TextUtils.isEmpty(getPackageInfo())
                && !"null\nnull:null\nnull:null\n发布编号: null\n小程序版本号: null".equalsIgnoreCase(getPackageInfo())) {
            versionText.setText(getPackageInfo());
        } else {
            versionText.setText("请先选择一个业务小程序哦");
        }

        // The click-to-show dialog is attached only when a check_update_url extra exists; the
        // click handler reads the extra again from the intent.
        if (!TextUtils.isEmpty(getCheckUpdateUrl())) {
            versionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(v.getContext())
                            .setMessage(getCheckUpdateUrl())
                            .show();
                }
            });
        }

        Button descriptionButton = findViewById(ResourceIds.Id.description_button);
        descriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is the version extra followed by a fixed resource string. The
                // description JSON and its list view are added only when the version extra equals
                // the preview resource string; otherwise the dialog shows just the title.
                String description = IntentUtils.getString(MSCDebugActivity.this.getIntent(), "description");
                String title = IntentUtils.getString(MSCDebugActivity.this.getIntent(), "version") + getResources().getString(ResourceIds.StringIds.mmp_debug_description_not_preview);
                DescriptionInfoView infoView = new DescriptionInfoView(MSCDebugActivity.this, title);
                if (getResources().getString(ResourceIds.StringIds.mmp_debug_preview).equals(IntentUtils.getString(MSCDebugActivity.this.getIntent(), "version"))) {
                    infoView.setDescriptionJson(description);
                    infoView.addListView(getBaseContext());
                }
                infoView.show();
            }
        });

        final Switch serviceSwitch = findViewById(ResourceIds.Id.force_webview_service);
        // Initial state comes from DebugHelper.perfMonitorEnabled. A toggle persists the
        // debug_webview_service preference, updates that same field, and shows a status message.
        serviceSwitch.setChecked(DebugHelper.perfMonitorEnabled);
        serviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceManager.getDefaultSharedPreferences(MSCEnvHelper.getContext()).edit().putBoolean("debug_webview_service", isChecked).apply();
                DebugHelper.perfMonitorEnabled = isChecked;
                if (isChecked) {
                    FormatLogger.show("WebViewService enable");
                } else {
                    FormatLogger.show("WebViewService disable");
                }
            }
        });
        final Switch debugWebViewSwitch = findViewById(ResourceIds.Id.debug_webview_btn);
        // Initial state comes from DebugHelper.debugMode. A toggle persists the debug_webview
        // preference and shows a message; within this handler only the preference is written.
        debugWebViewSwitch.setChecked(DebugHelper.debugMode);
        debugWebViewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceManager.getDefaultSharedPreferences(MSCEnvHelper.getContext()).edit().putBoolean("debug_webview", isChecked).apply();
                if (isChecked) {
                    FormatLogger.show("debugWebView enable");
                } else {
                    FormatLogger.show("debugWebView disable");
                }
            }
        });

        // Each of these helpers binds its own views inside this activity's layout, so they must
        // run after setContentView.
        new BaseVersionPanel(this).setUp();
        new BizLockButton(this).setUp();
        new PreloadDialogController(this).bindPreloadButton();

        final Switch checkUpdateSwitch = findViewById(ResourceIds.Id.cb_keep_cached_version);
        // Initial state comes from DebugHelper.profilingEnabled, while toggling goes to
        // DebugManager.setKeepCachedVersion. A message is shown only when the switch is turned on.
        checkUpdateSwitch.setChecked(DebugHelper.profilingEnabled);
        checkUpdateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                DebugManager.setKeepCachedVersion(b);
                if (b) {
                    FormatLogger.show("保持当前缓存包，正常启动不检查更新，不阻止checkUpdateUrl生效");
                }
            }
        });

        // Reflects UpdateManager's enabled flag; the toast tells the user a change takes effect
        // after a restart.
        boolean isMiniAppsUpdateEnabled = UpdateManager.isEnabled();
        final Switch miniAppsUpdateSwitch = findViewById(ResourceIds.Id.biz_package_update_switch);
        miniAppsUpdateSwitch.setChecked(isMiniAppsUpdateEnabled);
        miniAppsUpdateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                UpdateManager.setEnabled(isChecked);
                FormatLogger.show("重启生效");
            }
        });

        final Switch mmpDebugSwitch = findViewById(ResourceIds.Id.cb_show_debug);
        // State is read from and written to DebugManager's own preferences under mmp_debug, and
        // multi-process mode is switched through DebugHelper on every toggle.
        mmpDebugSwitch.setChecked(DebugManager.getSharedPrefs().getBoolean("mmp_debug", false));
        mmpDebugSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DebugHelper.setMultiProcess(isChecked);
                DebugManager.getSharedPrefs().edit().putBoolean("mmp_debug", isChecked).apply();
            }
        });

        final Switch msiDebugSwitch = findViewById(ResourceIds.Id.msi_debug_switch);
        // Reads and sets the MSI debug flag directly; nothing here persists it.
        msiDebugSwitch.setChecked(MsiContext.isDebugEnabled());
        msiDebugSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MsiContext.setDebugEnabled(isChecked);
            }
        });

        final Switch downloadSwitch = findViewById(ResourceIds.Id.cb_allow_pre_download);
        // Pre-download state is read from and written through DebugManager.
        downloadSwitch.setChecked(DebugManager.isPreDownloadEnabled());
        downloadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                DebugManager.setPreDownloadEnabled(b);
            }
        });

        final Switch useMtWebViewSwitch = findViewById(ResourceIds.Id.cb_useMtWebView);
        // Initial state comes from DebugHelper.isForceDebug, and toggles are sent to
        // DebugManager.setUseMtWebView.
        useMtWebViewSwitch.setChecked(DebugHelper.isForceDebug());
        useMtWebViewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                DebugManager.setUseMtWebView(b);
            }
        });
        // Opens a fixed in-app deep link limited to this package; failures are printed and
        // dropped.
        findViewById(ResourceIds.Id.btn_open_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse("demoapp://www.demo.example/dev/mtwebview");
                    Intent intent = new Intent().setData(uri).setPackage(getPackageName());
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        final Switch forceSameLayerErrorDowngrade = findViewById(ResourceIds.Id.cb_forceSameLayerErrorDowngrade);
        // Only the in-memory DebugHelper.hotReloadEnabled field changes; nothing is written to
        // preferences here.
        forceSameLayerErrorDowngrade.setChecked(DebugHelper.hotReloadEnabled);
        forceSameLayerErrorDowngrade.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        DebugHelper.hotReloadEnabled = isChecked;
                    }
                });
        final Switch mockPrefetchSubpkgFailedSwitch = findViewById(ResourceIds.Id.cb_mock_prefetch_subpkg_failed);
        // Sets the in-memory DebugHelper.mockEnabled field only; nothing is written to preferences
        // here.
        mockPrefetchSubpkgFailedSwitch.setChecked(DebugHelper.mockEnabled);
        mockPrefetchSubpkgFailedSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        DebugHelper.mockEnabled = isChecked;
                    }
                });

        final Switch v8Switch = findViewById(ResourceIds.Id.cb_v8Inspect);
        // Updates DebugHelper.netLoggingEnabled right away and also persists it as
        // debug_v8_inspector, so both the running state and later starts follow the switch.
        v8Switch.setChecked(DebugHelper.netLoggingEnabled);
        v8Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DebugHelper.netLoggingEnabled = isChecked;
                PreferenceManager.getDefaultSharedPreferences(MSCEnvHelper.getContext()).edit().putBoolean("debug_v8_inspector", isChecked).apply();
            }
        });

        // 添加页面路径显示开关事件监听
        final Switch showPagePathSwitch = findViewById(ResourceIds.Id.cb_show_page_path);
        // Default preferences under debug_show_page_path, defaulting to false; the listener writes
        // the same key, so the switch and the preference stay in step.
        boolean isShowPagePath = PreferenceManager.getDefaultSharedPreferences(MSCEnvHelper.getContext())
                .getBoolean("debug_show_page_path", false);
        showPagePathSwitch.setChecked(isShowPagePath);
        showPagePathSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 保存页面路径显示设置到SharedPreferences
                PreferenceManager.getDefaultSharedPreferences(MSCEnvHelper.getContext())
                        .edit().putBoolean("debug_show_page_path", isChecked).apply();
            }
        });

        // Starts an activity by class name string inside this package. If that class is absent,
        // the failure is caught and printed.
        findViewById(ResourceIds.Id.btn_open_cip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent().setClassName(MSCDebugActivity.this.getApplicationContext(), "com.meituan.android.cips.mt.CIPSTestActivity").setPackage(getPackageName());
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 添加vConsole开关事件监听
        final Switch vConsoleSwitch = findViewById(ResourceIds.Id.cb_v_console);
        // Read from and written to msc_ide_sp_v_console_switch in default preferences. The log
        // message says the change applies after an app restart.
        boolean isVConsoleEnabled = PreferenceManager.getDefaultSharedPreferences(MSCEnvHelper.getContext())
                .getBoolean("msc_ide_sp_v_console_switch", false);
        vConsoleSwitch.setChecked(isVConsoleEnabled);
        vConsoleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FormatLogger.log("%svConsole，重启App后生效", isChecked ? "已开启" : "已关闭");
                PreferenceManager.getDefaultSharedPreferences(MSCEnvHelper.getContext()).edit().putBoolean("msc_ide_sp_v_console_switch", isChecked).apply();
            }
        });

        // Does nothing without an engine. If the engine's DevToolsAgent service reports a live
        // connection, the user is told debugging is already on. Otherwise any previous session is
        // stopped, and the QR scanner is started for a result under request code 10, which
        // onActivityResult handles. The cast assumes the service is an MSCDebugger.
        findViewById(ResourceIds.Id.btn_ide_attach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MSCEngine runtime = getRuntime();
                if (runtime == null) {
                    return;
                }
                MSCDebugger debugger = (MSCDebugger) runtime.getService(DevToolsAgent.class);
                if (debugger != null) {
                    if (debugger.isConnected()) {
                        FormatLogger.log("调试已开启，请勿重复操作");
                        return;
                    }
                    DebuggerManager.stopDebug(runtime, "attach");
                }
                final String scheme = "demoapp://www.demo.example/scanQRCodeForResult?openAR=0&albumScanEnable=0&needResult=1";
                final Intent intent = new Intent();
                intent.setData(Uri.parse(scheme));
                intent.setPackage(getPackageName());
                startActivityForResult(intent, 10);
            }
        });
        findViewById(ResourceIds.Id.btn_ide_widget_debug).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭调试按钮
                SharedPreferences.Editor editor = MSCEnvHelper.getDefaultSharedPreferences().edit();
                // The flag is cleared and the toast shown even when no engine is found, so turning
                // widget debugging off does not depend on a runtime.
                editor.putBoolean("isWidgetDebug", false);
                editor.apply();
                FormatLogger.show("Widget调试已经关闭!");
                MSCEngine runtime = getRuntime();
                if (runtime == null) {
                    return;
                }
                MSCDebugger debugger = (MSCDebugger) runtime.getService(DevToolsAgent.class);
                // Only the status display is hidden; the debugger connection itself is left as it
                // is.
                if (debugger != null) {
                    debugger.setDebuggerStatusVisible(false);
                }
            }
        });

        final EditText testVersionText = findViewById(ResourceIds.Id.et_get_version);
        findViewById(ResourceIds.Id.btn_get_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows whatever UpdateInfoResolver.getVersion returns for the typed text; the
                // concatenation with an empty string turns a null result into the text null.
                String input = testVersionText.getText().toString();
                FormatLogger.show("%s", "" + UpdateInfoResolver.getVersion(input));
            }
        });
        final EditText keyEditText = findViewById(ResourceIds.Id.et_key);
        final EditText valueEditText = findViewById(ResourceIds.Id.et_value);
        findViewById(ResourceIds.Id.btn_add_pkg_download_params).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends the typed key and value without checks, so empty keys and repeated keys
                // are all kept; the toast prints the whole list. Nothing in this class removes
                // entries.
                String mKey = keyEditText.getText().toString();
                String mValue = valueEditText.getText().toString();
                extraParams.add(new ExtraParamsBean(mKey, mValue));
                FormatLogger.show("添加自定义参数成功" + extraParams);
            }
        });
        findViewById(ResourceIds.Id.btn_check_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a batch update check; the toast only confirms that it was triggered.
                PackageHelper.batchCheckUpdate();
                FormatLogger.show("触发包更新");
            }
        });
        // Opens the MMP-to-MSC router screen.
        findViewById(ResourceIds.Id.mmp_to_msc_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(MSCDebugActivity.this, MSCMMPRouterActivity.class));
                startActivity(intent);
            }
        });

        // 显示当前运行环境来源
        final TextView sourceTextView = findViewById(ResourceIds.Id.current_runtime_source);
        // A null or empty runtimeSource extra leaves the view with its layout text. The five known
        // codes each fill the format string with a phrase, and any other value is shown raw after
        // a fixed prefix; for example, keepAlive selects the phrase for reused kept-alive engines.
        String runtimeSource = getRuntimeSource();
        if (runtimeSource != null && !runtimeSource.isEmpty()) {
            switch (runtimeSource) {
                case "new":
                    sourceTextView.setText(String.format(getString(ResourceIds.StringIds.msc_debug_runtime_type), "新建"));
                    break;
                case "keepAlive":
                    sourceTextView.setText(String.format(getString(ResourceIds.StringIds.msc_debug_runtime_type), "复用保活的"));
                    break;
                case "basePreload":
                    sourceTextView.setText(String.format(getString(ResourceIds.StringIds.msc_debug_runtime_type), "使用基础预热的"));
                    break;
                case "bizPreload":
                    sourceTextView.setText(String.format(getString(ResourceIds.StringIds.msc_debug_runtime_type), "使用业务预热的"));
                    break;
                case "coldStart":
                    sourceTextView.setText(String.format(getString(ResourceIds.StringIds.msc_debug_runtime_type), "使用冷启动的"));
                    break;
                default:
                    sourceTextView.setText("当前小程序的启动来源：" + runtimeSource);
                    break;
            }
        }

        // 设置复制启动链接的点击事件
        final String launchScheme = getLaunchScheme();
        // launchScheme was captured once when the activity was created, so it always reflects the
        // creating intent. After setting the clip, hasPrimaryClip decides whether a success or a
        // failure toast is shown.
        findViewById(ResourceIds.Id.copy_launch_scheme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (launchScheme != null && !launchScheme.isEmpty()) {
                    PrivacyClipboardManager clipboardManager =
                            Privacy.createClipboardManager(MSCDebugActivity.this, "PRIVACY_TOKEN_PLACEHOLDER");
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("Launch Scheme", launchScheme));
                    if (clipboardManager.hasPrimaryClip()) {
                        FormatLogger.show("已复制当前启动链接到剪切板！");
                    } else {
                        FormatLogger.show("复制启动链接失败！");
                    }
                } else {
                    FormatLogger.show("启动链接为空！");
                }
            }
        });

        final Switch closeKeepAliveEngine = findViewById(ResourceIds.Id.close_keepAliveEngine);
        // Stored as isCloseKeepAliveEngine in default preferences; the message says either state
        // applies only after the app restarts.
        boolean isCloseKeepAliveEngine = PreferenceManager.getDefaultSharedPreferences(MSCEnvHelper.getContext())
                .getBoolean("isCloseKeepAliveEngine", false);
        closeKeepAliveEngine.setChecked(isCloseKeepAliveEngine);
        closeKeepAliveEngine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) FormatLogger.show("关闭保活,重启App后生效");
                else FormatLogger.show("开启保活,重启App后生效");
                PreferenceManager.getDefaultSharedPreferences(MSCEnvHelper.getContext()).edit().putBoolean("isCloseKeepAliveEngine", isChecked).apply();
            }
        });

        final ListView listView = findViewById(ResourceIds.Id.list_view);
        // The list stays empty until the first refreshList in onResume. The listener registered
        // next is removed in onDestroy.
        listView.setAdapter(adapter);
        ProcessUtils.registerListener(processListener);

        // Runs last, after all views are bound.
        showAopWarning();
    }

    // 显示基础设置区域
    private void showBaseSection() {
        // Exactly one of the four section layouts is visible after any of these four show methods.
        baseNavLayout.setVisibility(View.VISIBLE);
        performanceNavLayout.setVisibility(View.GONE);
        renderNavLayout.setVisibility(View.GONE);
        otherNavLayout.setVisibility(View.GONE);
    }

    /**
     * Shows only the performance section.
     */
    private void showPerformanceSection() {
        baseNavLayout.setVisibility(View.GONE);
        performanceNavLayout.setVisibility(View.VISIBLE);
        renderNavLayout.setVisibility(View.GONE);
        otherNavLayout.setVisibility(View.GONE);
    }

    // 显示渲染设置区域
    private void showRenderSection() {
        baseNavLayout.setVisibility(View.GONE);
        performanceNavLayout.setVisibility(View.GONE);
        renderNavLayout.setVisibility(View.VISIBLE);
        otherNavLayout.setVisibility(View.GONE);
    }

    // 显示其他设置区域
    private void showOtherSection() {
        baseNavLayout.setVisibility(View.GONE);
        performanceNavLayout.setVisibility(View.GONE);
        renderNavLayout.setVisibility(View.GONE);
        otherNavLayout.setVisibility(View.VISIBLE);
    }

    // 重置导航颜色
    private void resetNavigationColors() {
        // Clears every tab's highlight so the caller can then highlight a single tab.
        baseNavText.setTextColor(Color.BLACK);
        performanceNavText.setTextColor(Color.BLACK);
        renderNavText.setTextColor(Color.BLACK);
        otherNavText.setTextColor(Color.BLACK);

        baseNavIndicator.setVisibility(View.GONE);
        performanceNavIndicator.setVisibility(View.GONE);
        renderNavIndicator.setVisibility(View.GONE);
        otherNavIndicator.setVisibility(View.GONE);
    }

    private String getLaunchScheme() {
        // Like the three getters below, this reads the intent returned by getIntent, which
        // onNewIntent leaves unchanged. A missing extra gives null.
        return getIntent().getStringExtra("launch_scheme");
    }

    private String getPackageInfo() {
        return getIntent().getStringExtra("package_info");
    }

    private String getCheckUpdateUrl() {
        return getIntent().getStringExtra("check_update_url");
    }

    private String getRuntimeSource() {
        return getIntent().getStringExtra("runtimeSource");
    }

    /**
     * Shared by triggerUpdate in onCreate and the custom parameter button; the list only grows.
     */
    private final List<ExtraParamsBean> extraParams = new ArrayList<>();

    /**
     * Logs every event it receives. Filtering is declared through getLifecycles, which names four
     * lifecycle events, and getAppId, which returns one fixed app id.
     */
    private MSCAppLifecycleObserver lifecycleObserver = new MSCAppLifecycleObserver() {
        @Override
        public void onEvent(MSCAppLifecycle mscAppLifecycle, MSCAppLifecycleParams mscAppLifecycleParams) {
            // The log labels do not match the params fields they print: targetPath prints
            // params.appId, enterUri prints pagePath and leaveAppInfo prints query.
            MSCLogger.info("TestMSCAppLifecycleObserver", "appId:", getAppId(), "mscAppLifecycleName:", mscAppLifecycle.toString(), "targetPath:", mscAppLifecycleParams.appId, "enterUri:", mscAppLifecycleParams.pagePath, "leaveAppInfo:", mscAppLifecycleParams.query);
        }

        @Override
        public List<MSCAppLifecycle> getLifecycles() {
            return Arrays.asList(
                    MSCAppLifecycle.MSC_WILL_ENTER_APP_LIFECYCLE,
                    MSCAppLifecycle.MSC_DID_ENTER_APP_LIFECYCLE,
                    MSCAppLifecycle.MSC_WILL_LEAVE_APP_LIFECYCLE,
                    MSCAppLifecycle.MSC_LAUNCH_FAIL_APP_LIFECYCLE
            );
        }

        @Override
        public String getAppId() {
            return "qa_mscdemo_2";
        }
    };

    /**
     * Rebuilds the list whenever ProcessUtils reports a process change, between registration in
     * onCreate and removal in onDestroy.
     */
    ProcessUtils.ProcessListener processListener = new ProcessUtils.ProcessListener() {
        @Override
        public void onProcessChanged(ProcessManager toProcess) {
            refreshList();
        }
    };

    // 立即刷新一次，1秒后再刷新一次
    private void scheduleRefresh() {
        // Refreshes once right away on the UI thread and again 1000 ms later, so a destroy or kill
        // that finishes after the first pass still appears in the list.
        BackgroundExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshList();
            }
        });
        BackgroundExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshList();
            }
        }, 1000);
    }

    /**
     * Order is fixed: engine header, engines, process header, processes. With 2 engines and 3
     * processes the list holds 7 rows, with headers at 0 and 3, engines at 1 to 2 and processes at
     * 4 to 6.
     */
    private void refreshList() {
        items.clear();
        items.add(new HeaderItem("引擎（不含reload状态的）"));
        items.addAll(buildEngineItems());

        items.add(new HeaderItem("进程"));
        items.addAll(buildProcessItems());
        adapter.notifyDataSetChanged();
    }

    /**
     * One row per engine in EngineHelper's map at call time. Each row keeps an AppEngineRecord
     * built now, so later engine changes show only after the next refresh.
     */
    private List<EngineItem> buildEngineItems() {
        List<EngineItem> items = new ArrayList<>();
        Collection<MSCEngine> runtimes = EngineHelper.getEngines().values();
        for (MSCEngine runtime : runtimes) {
            items.add(new EngineItem(runtime));
        }
        return items;
    }

    /**
     * One row per process that ActivityManager reports. The process state is filled in only when
     * ProcessManager knows the process name and its map has an entry for it; otherwise it stays
     * null and the row shows no State line.
     */
    private List<ProcessItem> buildProcessItems() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        Map<ProcessManager, ProcessManager.ProcessInfo> pm = ProcessManager.getProcessMap();
        List<ProcessItem> items = new ArrayList<>();

        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            ProcessManager.ProcessInfo info = null;
            ProcessManager process = ProcessManager.findByName(processInfo.processName);
            if (process != null) {
                info = pm.get(process);
            }
            ProcessItem item = new ProcessItem(processInfo.processName, processInfo.pid, info);
            items.add(item);
        }
        return items;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The action bar home button closes the screen like the back image does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        // Only calls the superclass.
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the list on every return to the foreground, including the first display after
        // onCreate.
        refreshList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the scanner result started by the attach button with code 10. A cancelled
        // scan or a missing or empty result_url does nothing and keeps the screen open.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            final String url = data != null ? data.getStringExtra("result_url") : null;
            if (!TextUtils.isEmpty(url)) {
                final Uri uri = Uri.parse(url);
                final String debugSessionId = uri.getQueryParameter("debugSessionId");
                // A URL without debugSessionId, or a missing engine, shows a message and returns
                // before finish, so the user can retry.
                if (TextUtils.isEmpty(debugSessionId)) {
                    FormatLogger.show("未获取到debug session id");
                    return;
                }
                final MSCEngine runtime = getRuntime();
                if (runtime == null) {
                    FormatLogger.show("MSCRuntime null");
                    return;
                }

                MSCLogger.debug(MscIdeTags.buildKey("MSCDebugActivity"), "IDE url:" + uri.toString() + ",runtime:" + runtime.getId());
                // Read now and later defaulted: a URL with debugSessionId=abc and no pikeEnv puts
                // abc and prod into the extras, and sourceMap defaults to false when absent.
                String pikeEnv = uri.getQueryParameter("pikeEnv");

                final ContainerListener containerListener = runtime.getContainerListener();
                // Extras are written only when the engine's container is a ContainerActivity; they
                // go onto that activity's own intent before startDebug is called with the same
                // activity.
                if (containerListener != null && containerListener.getContainer() instanceof ContainerActivity) {
                    Intent intent = (((ContainerActivity) containerListener.getContainer()).getIntent());
                    intent.putExtra("debugSessionId", debugSessionId);
                    intent.putExtra("mscVersion", runtime.getRuntimeInfo().getVersion());
                    intent.putExtra("runMode", "liveDebug");
                    intent.putExtra("pikeEnv", TextUtils.isEmpty(pikeEnv) ? "prod" : pikeEnv);
                    intent.putExtra("sourceMap", uri.getBooleanQueryParameter("sourceMap", false));
                    intent.putExtra("debugType", "attach");
                    DebuggerManager.startDebug(((ContainerActivity) runtime.getContainerListener().getContainer()));
                }
                // Reached whenever a URL had a session id and an engine was found, even if the
                // container was not a ContainerActivity and debugging was not started.
                finish();
            }
        }
    }

    private void showAopWarning() {
        // The warning shows only when EmptyResultAop flags it for this context.
        if (!EmptyResultAop.getInstance(this).needWarning) {
            return;
        }

        ToastBar.make(MSCDebugActivity.this,
                        "当前App没有接入bytecode-manipulator插件或者没有配置msc的aop，一些调试相关功能会受到影响", 0)
                .setGravity(81)
                .setStyle(2)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate, so the listener stops refreshing
        // this activity once it is destroyed.
        ProcessUtils.unregisterListener(processListener);
    }

    /**
     * getItemType values index the adapter's view types, so each must stay between 0 and
     * getViewTypeCount minus 1.
     */
    static abstract class ListItem {
        abstract int getItemType();
    }

    static class HeaderItem extends ListItem {

        String title;
        /**
         * When clickListener is null, bindItem hides the header button; buttonText is used only
         * when a listener is set. The code shown here only ever sets title.
         */
        View.OnClickListener clickListener;
        String buttonText;

        HeaderItem(String title) {
            this.title = title;
        }

        @Override
        int getItemType() {
            return 0;
        }
    }

    static class EngineItem extends ListItem {
        /**
         * A snapshot taken when the row is built; bindItem reads engineId, process and keepAlive
         * from it.
         */
        GlobalEngineMonitor.AppEngineRecord engineRecord;

        public EngineItem(MSCEngine engine) {
            engineRecord = new GlobalEngineMonitor.AppEngineRecord(engine);
        }

        @Override
        int getItemType() {
            return 1;
        }
    }

    static class ProcessItem extends ListItem {
        String processName;
        int pid;
        /**
         * Null when ProcessManager has no state for this process.
         */
        ProcessManager.ProcessInfo processInfo;

        ProcessItem(String name, int id, ProcessManager.ProcessInfo info) {
            processName = name;
            pid = id;
            processInfo = info;
        }

        @Override
        int getItemType() {
            return 2;
        }
    }

    /**
     * Reads the activity's items list directly, so it always reflects the last refreshList.
     */
    class DebugItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the three item type codes 0, 1 and 2 used by the ListItem subclasses.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getItemType();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder = new ItemViewHolder();
            final ListItem listItem = items.get(position);
            // A recycled row keeps the holder stored in its tag, so inflating and findViewById
            // happen only for new rows. Per view type recycling means a reused row always held the
            // same kind of item before.
            if (convertView == null) {
                convertView = LayoutInflater.from(getBaseContext()).inflate(ResourceIds.LayoutIds.msc_debugview_listview_item, null);
                holder.titleView = convertView.findViewById(ResourceIds.Id.item_title_view);
                holder.summaryView = convertView.findViewById(ResourceIds.Id.item_summary_view);
                holder.primaryButton = convertView.findViewById(ResourceIds.Id.item_button_1);
                holder.secondaryButton = convertView.findViewById(ResourceIds.Id.item_button_2);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            bindItem(listItem, holder);
            return convertView;
        }

        private void bindItem(ListItem item, ItemViewHolder holder) {
            // Rows are reused, so each branch sets the text and click handlers for the buttons it
            // shows and hides the views it does not use.
            switch (item.getItemType()) {
                case 0:
                    final HeaderItem headerItem = (HeaderItem) item;
                    holder.titleView.setText(headerItem.title);
                    if (headerItem.clickListener != null) {
                        holder.primaryButton.setOnClickListener(headerItem.clickListener);
                        holder.primaryButton.setText(headerItem.buttonText);
                        holder.primaryButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.primaryButton.setVisibility(View.GONE);
                    }
                    holder.secondaryButton.setVisibility(View.GONE);
                    holder.summaryView.setVisibility(View.GONE);
                    break;

                case 1:
                    final EngineItem engineItem = (EngineItem) item;
                    holder.titleView.setText(engineItem.engineRecord.engineId);

                    // Removing the package name leaves the process suffix. For example, package
                    // com.a with process com.a:mini gives :mini and the summary shows that suffix,
                    // while process com.a gives an empty string and the main-process label.
                    String processName = engineItem.engineRecord.process.getName().replace(MSCDebugActivity.this.getPackageName(), "");
                    String summary = (processName.isEmpty() ?
                            "主进程" : "进程 " + processName);
                    summary = engineItem.engineRecord.keepAlive ? summary + "\n引擎保活" : summary;

                    holder.summaryView.setText(summary);

                    // Kept-alive engines are destroyed through GlobalEngineMonitor, and other
                    // engines through PreloadManager with the destroy-preload label. Both then
                    // schedule a refresh.
                    if (engineItem.engineRecord.keepAlive) {
                        holder.primaryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GlobalEngineMonitor.getInstance().destroyEngine(engineItem.engineRecord.engineId);
                                scheduleRefresh();
                            }
                        });
                    } else {
                        holder.primaryButton.setText("销毁预热");
                        holder.primaryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PreloadManager.destroy(engineItem.engineRecord.engineId, null);
                                scheduleRefresh();
                            }
                        });
                    }
                    holder.secondaryButton.setVisibility(View.GONE);
                    break;

                case 2:
                    final ProcessItem processItem = (ProcessItem) item;
                    holder.titleView.setText(processItem.processName);
                    // Builds lines from pid, then the state if known, then a main-process marker
                    // and a current-process marker. For example, pid 123 in the main process
                    // viewed from itself gives three lines after the pid line.
                    StringBuilder summaryBuilder = new StringBuilder("pid: " + processItem.pid);
                    if (processItem.processInfo != null) {
                        summaryBuilder.append("\nState: ").append(processItem.processInfo.name());
                    }
                    if (ProcessManager.MAIN == ProcessManager.findByName(processItem.processName)) {
                        summaryBuilder.append("\n主进程");
                    }
                    if (TextUtils.equals(ProcessManager.getCurrentProcessName(), processItem.processName)) {
                        summaryBuilder.append("\n当前进程");
                    }
                    holder.summaryView.setText(summaryBuilder);
                    holder.primaryButton.setText("杀死进程");
                    holder.primaryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The kill runs on a worker thread, so this refresh can run before the
                            // process is gone; the delayed pass in scheduleRefresh and the refresh
                            // inside killProcess catch the change later.
                            MSCDebugActivity.this.killProcess(processItem.processName, processItem.pid);
                            scheduleRefresh();
                        }
                    });
                    holder.secondaryButton.setVisibility(View.VISIBLE);
                    holder.secondaryButton.setText(ResourceIds.StringIds.mmp_debug_crash_web_view);
                    holder.secondaryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only processes known to ProcessManager trigger the crash;
                            // mockWebViewCrash then acts on the engines in this process's
                            // EngineHelper map.
                            if (ProcessManager.findByName(processItem.processName) != null) {
                                mockWebViewCrash();
                            } else {
                                FormatLogger.log("Process is null");
                            }
                        }
                    });
                    break;
            }
        }

        private class ItemViewHolder {
            TextView titleView;
            TextView summaryView;
            Button primaryButton;
            Button secondaryButton;
        }
    }

    private void mockWebViewCrash() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread. With no engines it logs and stops. Engines whose
                // WebViewSupport is not ready are skipped, and each ready one gets a new WebView
                // that loads the renderer crash URL. The first exception ends the loop and is
                // logged.
                Collection<MSCEngine> runtimes = EngineHelper.getEngines().values();
                if (runtimes.isEmpty()) {
                    FormatLogger.log("no running app in target process, cannot mock a crash");
                    return;
                }
                try {
                    for (MSCEngine runtime : runtimes) {
                        WebViewSupport webViewSupport = runtime.webViewSupport;
                        if (!webViewSupport.isReady()) {
                            continue;
                        }
                        webViewSupport.createWebView(MSCEnvHelper.getContext(), runtime, "").loadUrl("chrome://crash");
                        FormatLogger.log("WebView will crash");
                    }
                } catch (Exception e) {
                    FormatLogger.log(e.toString());
                }
            }
        });
    }

    private void killProcess(final String processName, final int pid) {
        BackgroundExecutor.Worker.execute(new Runnable() {
            @Override
            public void run() {
                // Sends kill -9 for the pid through a shell on a worker thread. Only exit code 0
                // shows the message and refreshes; a nonzero exit stays silent and exceptions are
                // printed. Picking the row marked as the current process ends this app's own
                // process.
                Runtime runtime = Runtime.getRuntime();
                try {
                    if (runtime.exec("kill -9 " + pid + "\n").waitFor() == 0) {
                        FormatLogger.show("Process已经终止，进程id : " + pid);
                        scheduleRefresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
