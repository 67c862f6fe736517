/*
 * Debug screen for the weaver first-screen performance tooling: it mirrors switches from
 * FFPDebugConfig.sConfig and WeaverDev into check boxes and a radio group. Each change writes back
 * to that shared config and calls WeaverDev.sWeaverDev.updateStorage(). An incoming intent URI can
 * divert the screen before any of that: with sessionId and host it starts a PerfTrace and
 * finishes, and with action=jump it shows only a jump button. A worker thread loads or downloads
 * the hook mapping into hookMethods and hookBeans, which the common-hook check box later hands to
 * NativeBridge. A report listener is registered on creation and removed in onDestroy.
 */
package com.meituan.android.common.weaver.dev.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.android.common.channel.ChannelReader;
import com.meituan.android.common.weaver.dev.FFPDebugConfig;
import com.meituan.android.common.weaver.dev.R;
import com.meituan.android.common.weaver.dev.WeaverDev;
import com.meituan.android.common.weaver.dev.mapping.HookBean;
import com.meituan.android.common.weaver.dev.mapping.MappingDownloadHelper;
import com.meituan.android.common.weaver.dev.mapping.MappingHelper;
import com.meituan.android.common.weaver.dev.mapping.MappingReader;
import com.meituan.android.common.weaver.dev.tracer.NativeBridge;
import com.meituan.android.common.weaver.dev.tracer.PerfTrace;
import com.meituan.android.common.weaver.dev.tracer.SysTrace;
import com.meituan.android.common.weaver.dev.tracer.Trace2FileImpl;
import com.meituan.android.common.weaver.impl.utils.FFPDebugger;
import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.ffp.FFPReportListener;
import com.meituan.android.common.weaver.interfaces.tracer.ITracer;
import com.sankuai.android.jarvis.Jarvis;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

public class FFPDebugActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Static, so it outlives this activity within the process: once the common hook has run, every
     * later instance shows the box checked and disabled.
     */
    static boolean isHookCommon = false;
    /**
     * Time in milliseconds of the last accepted trace launch in checkFinish; it is static so
     * repeated launches are debounced across instances.
     */
    static long lastCheck = 0;


    private CheckBox fullSampleView;
    private CheckBox correctFFPView;
    private CheckBox enableView;
    private CheckBox show18View;
    private CheckBox blankDebugView;
    private CheckBox cbBlankPic;
    private CheckBox enableForeground;
    RadioGroup radioGroup;
    private CheckBox cbTraceCommon;
    private MappingHelper mappingHelper;


    /**
     * Class name to method names to hook; filled by initDownloadHelper on a worker thread, either
     * from the local mapping or after a download, and null until then.
     */
    private Map<String, Set<String>> hookMethods;

    private FFPReportListener reportListener;
    EditText etTransform;

    /**
     * Entries passed to NativeBridge.hookSpecial together with hookMethods; set in the same places
     * as hookMethods.
     */
    private HookBean[] hookBeans;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeaverDev.init(this);
        // Checked before setContentView so a trace launch finishes without inflating the layout.
        if (checkFinish()) {//带sessionId和host参数时，启动Trace工具后立即finish
            finish();
            return;
        }
        setContentView(R.layout.layout_ffp_debug);
        final String url = urlJump();
        //如果有跳转链接就展示一个跳转按钮，隐藏后面的内容
        if (url != null) {
            // Returning here skips all switch wiring, the mapping thread, the report listener and
            // the permission request, so reportListener stays null in this mode.
            delayJump(url);
            return;
        }

        fullSampleView = (CheckBox) findViewById(R.id.cb_full_sample);
        // Each box is set from the stored config before any listener is attached below, so these
        // initial values do not fire onCheckedChanged or rewrite storage.
        fullSampleView.setChecked(FFPDebugConfig.sConfig.fullSample);

        correctFFPView = (CheckBox) findViewById(R.id.cb_correct_ffp);
        correctFFPView.setChecked(FFPDebugConfig.sConfig.correctFFP);

        enableView = (CheckBox) findViewById(R.id.cb_enable);
        enableView.setChecked(FFPDebugConfig.sConfig.logVerbose);

        enableForeground = (CheckBox) findViewById(R.id.cb_foreground);
        enableForeground.setChecked(FFPDebugConfig.sConfig.showForeground);

        show18View = (CheckBox) findViewById(R.id.cb_show_18);
        show18View.setChecked(FFPDebugConfig.sConfig.show18Grids);

        blankDebugView = (CheckBox) findViewById(R.id.cb_blank);
        blankDebugView.setChecked(FFPDebugConfig.sConfig.blankDebug);

        cbBlankPic = (CheckBox) findViewById(R.id.cb_blank_pic);
        cbBlankPic.setChecked(FFPDebugConfig.sConfig.blankPic);

        radioGroup = (RadioGroup) findViewById(R.id.rg_ffp_trackers);

        etTransform = (EditText) findViewById(R.id.et_transform);
        cbTraceCommon = (CheckBox) findViewById(R.id.cb_hook_common);


        findViewById(R.id.btn_permission).setOnClickListener(this);

        // Logging state comes from the live WeaverDev instance rather than the stored logVerbose
        // flag, and overrides the value set above.
        enableView.setChecked(WeaverDev.sWeaverDev.isWithLog());
        enableForeground.setChecked(FFPDebugConfig.sConfig.showForeground);
        show18View.setChecked(FFPDebugConfig.sConfig.show18Grids);

        fullSampleView.setOnCheckedChangeListener(this);
        correctFFPView.setOnCheckedChangeListener(this);
        enableView.setOnCheckedChangeListener(this);
        enableForeground.setOnCheckedChangeListener(this);
        show18View.setOnCheckedChangeListener(this);
        blankDebugView.setOnCheckedChangeListener(this);
        cbBlankPic.setOnCheckedChangeListener(this);


        // Below Android P the hook is unavailable, so the box is locked; after a hook in this
        // process it is locked in the checked state.
        if (isHookCommon == true || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            cbTraceCommon.setEnabled(false);
            cbTraceCommon.setChecked(isHookCommon);
        } else {
            cbTraceCommon.setEnabled(true);
        }

        cbTraceCommon.setOnCheckedChangeListener(this);


        findViewById(R.id.btn_ffp_transform).setOnClickListener(this);

        String tracker = FFPDebugConfig.sConfig.tracker;
        // An empty tracker selects none; any other unrecognised value leaves no button checked.
        if (TextUtils.isEmpty(tracker)) {
            radioGroup.check(R.id.rb_ffp_none);
        } else if (tracker.equals("sys")) {
            radioGroup.check(R.id.rb_ffp_sys);
        } else if (tracker.equals("trace2file")) {
            radioGroup.check(R.id.rb_ffp_trace);
        }

        // Attached after the initial check so restoring the saved choice does not swap the tracer.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId != R.id.rb_ffp_none) {//如果选择了不是无效果的，就保证一定打开日志，否则就用户的意志
                    autoOpenLog();
                }
                if (checkedId == R.id.rb_ffp_none) {
                    // 原始的Tracer属于Application时保留，否则换空
                    ITracer sTracer = Weaver.sTracer;
                    if (sTracer != null && sTracer.getClass().getName().contains("Application")) {
                        // 保留原始的Tracer
                    } else {
                        WeaverDev.sWeaverDev.changeTracer(null);
                    }
                    FFPDebugConfig.sConfig.tracker = "";
                } else if (checkedId == R.id.rb_ffp_sys) {
                    WeaverDev.sWeaverDev.changeTracer(new SysTrace());
                    FFPDebugConfig.sConfig.tracker = "sys";
                } else if (checkedId == R.id.rb_ffp_trace) {
                    // 存储到本地文件
                    Trace2FileImpl impl = new Trace2FileImpl(FFPDebugActivity.this.getApplicationContext(), "/sdcard/ffptrace.txt");
                    WeaverDev.sWeaverDev.changeTracer(impl);
                    FFPDebugConfig.sConfig.tracker = "trace2file";
                }
                // Runs for every selection, after the tracker string has been updated, so the
                // stored value matches the active tracer.
                WeaverDev.sWeaverDev.updateStorage();
            }
        });

        // Mapping loading runs off the UI thread; hookMethods stays null until it finishes, which
        // the common-hook box checks for.
        Jarvis.newThread("weaver-dev", new Runnable() {
            @Override
            public void run() {
                initDownloadHelper();
            }
        }).start();
        //初始化分类的勾选
        initCat();

        addReportListener();
        // Runtime permission is only requested on Marshmallow and later; request code 100 is also
        // the one used for the overlay settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    private void addReportListener() {
        // Logs each report's extra map, then puts a marker entry under the key wf into that map
        // and logs it again.
        reportListener = new FFPReportListener() {
            @Override
            public void onFFPReport(@NonNull IReportEvent event) {
                System.out.println("WF:上报结束监听数据：" + event.extraMap());
                Map extraMap = event.extraMap();
                extraMap.put("wf", "防修改测试");
                System.out.println("WF:上报结束监听数据自己修改一下：" + extraMap.toString());
            }
        };
        // Registered once per created instance and removed with the same object in onDestroy.
        Weaver.getWeaver().registerListener(reportListener, FFPReportListener.class);
    }

    private void initCat() {
        // Native Trace的分类标记位
        id2Cat(R.id.cb_view, 8L);
        id2Cat(R.id.cb_input, 4L);
        id2Cat(R.id.cb_art, 16384L);
        id2Cat(R.id.cb_webview, 16L);
    }

    private void id2Cat(int id, final long cat) {
        CheckBox checkBox = (CheckBox) findViewById(id);
        // A box starts checked when any bit of its mask is set in the current tag.
        checkBox.setChecked((NativeBridge.sTraceTag & cat) != 0);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Once native tracing is opened the tag is no longer changed, so later toggles
                // only show a toast.
                if (NativeBridge.isTraceOpened) {
                    Toast.makeText(FFPDebugActivity.this, "Native Trace已经开启过了，重新选择无效，请重启后重新设置", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Sets or clears only this mask's bits; for example with a tag of 8, checking the
                // mask 4 gives 12, and then unchecking 8 gives 4.
                long newValue = isChecked ? (NativeBridge.sTraceTag | cat) : (NativeBridge.sTraceTag & ~cat);
                System.out.println("FFP: cat new value=" + newValue);
                NativeBridge.sTraceTag = newValue;
            }
        });
    }


    /**
     * Returns true when the intent URI carries both sessionId and host, telling onCreate to
     * finish; the path parameter is passed to PerfTrace as its port argument.
     */
    private boolean checkFinish() {
        Uri data = getIntent().getData();
        if (data == null) {
            return false;
        }
        String sessionId = data.getQueryParameter("sessionId");
        String host = data.getQueryParameter("host");
        String port = data.getQueryParameter("path");
        if (sessionId == null || host == null) {
            return false;
        } else {
            // A second launch within one second still finishes but creates no new tracer; for
            // example a repeat 400 ms after the first returns here.
            if (System.currentTimeMillis() - lastCheck < 1000) {
                return true;
            } else {
                lastCheck = System.currentTimeMillis();
                Toast.makeText(this, "秒开2.0 Trace工具启动", Toast.LENGTH_SHORT).show();
                // Clears the saved tracker choice so the radio group shows none while PerfTrace is
                // active.
                FFPDebugConfig.sConfig.tracker = "";
                WeaverDev.sWeaverDev.changeTracer(new PerfTrace(getApplicationContext(), host, sessionId, port));
                return true;
            }
        }
    }

    /**
     * Shows the jump label in green; tapping turns it red and opens the URL with ACTION_VIEW
     * limited to this app's own package, with a toast if no activity there handles it.
     */
    private void delayJump(final String url) {
        final TextView jumpStatus = (TextView) findViewById(R.id.tv_jump);
        jumpStatus.setVisibility(View.VISIBLE);
        jumpStatus.setBackgroundColor(0xff00ff00);
        jumpStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpStatus.setBackgroundColor(0xffff0000);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri data = Uri.parse(url);
                intent.setData(data);
                intent.setPackage(FFPDebugActivity.this.getPackageName());
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(FFPDebugActivity.this, "跳转失败，页面未找到", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Yields the jumpUrl query parameter only when action equals jump; a missing URI, another
     * action or a missing jumpUrl all give null.
     */
    private String urlJump() {
        Uri data = getIntent().getData();
        if (data != null) {
            String action = data.getQueryParameter("action");
            if ("jump".equals(action)) {
                String jumpUrl = data.getQueryParameter("jumpUrl");
                if (jumpUrl != null) {
                    return jumpUrl;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    private void initDownloadHelper() {
        // The helper is built from the channel value read under mthash; its getHash result selects
        // which mapping to download.
        mappingHelper = new MappingHelper(getApplicationContext(), ChannelReader.getChannelInfo(getApplicationContext(), "mthash"));
        Map<String, Set<String>> map = mappingHelper.getClass2MethodName();
        hookBeans = mappingHelper.hookBeans();
        // An empty or missing local mapping triggers a download; otherwise the local map is used
        // directly.
        if (map == null || map.isEmpty()) {
            System.out.println("FFP: start Download mapping file");

            MappingDownloadHelper mappingDownloadHelper = new MappingDownloadHelper(mappingHelper
                    .getHash(), new MappingDownloadHelper.ResultCallback() {
                @Override
                public void onError(int errorCode, Throwable throwable) {

                }

                @Override
                public void onFetchReader(@NonNull MappingReader mappingReader) {
                    System.out.println("FFP: onFetchReader");
                    try {
                        // A failed read is only printed; the fields are still refreshed from
                        // whatever the helper then holds.
                        mappingHelper.onFetchReader(mappingReader);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    hookMethods = mappingHelper.getClass2MethodName();

                    hookBeans = mappingHelper.hookBeans();
                }
            });
            mappingDownloadHelper.start();
        } else {
            hookMethods = map;
        }

    }


    /**
     * Forces logging on for the chosen tracer; if the box was unchecked, setChecked fires
     * onCheckedChanged for enableView, which also calls withLog and shows the toast.
     */
    private void autoOpenLog() {
        FFPDebugConfig.sConfig.logVerbose = true;
        WeaverDev.withLog(true);
        enableView.setChecked(true);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == fullSampleView) {
            FFPDebugConfig.sConfig.fullSample = isChecked;
        } else if (buttonView == correctFFPView) {
            FFPDebugConfig.sConfig.correctFFP = isChecked;
        } else if (buttonView == enableView) {
            WeaverDev.withLog(isChecked);//改变动态注册的Logger
            if (isChecked) {
                Toast.makeText(this, "秒开检测已开启", Toast.LENGTH_SHORT).show();
            } else {
                FFPDebugger.getFFPDebugger().hideDebugView(this);
                Toast.makeText(this, "秒开检测已关闭", Toast.LENGTH_SHORT).show();
            }
        } else if (buttonView == show18View) {
            if (isChecked) {
                // Overlay permission is required here, so below Marshmallow this branch always
                // rejects the request.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                    FFPDebugConfig.sConfig.show18Grids = true;
                    enableView.setChecked(true);// 无论如何，都需要打开日志查看效果
                    WeaverDev.sWeaverDev.show18Grid();
                } else {
                    // Unchecking re-enters this method through the else branch, which clears
                    // show18Grids and hides the grid.
                    show18View.setChecked(false);
                    Toast.makeText(this, "请先授予App悬浮窗权限", Toast.LENGTH_SHORT).show();
                }
            } else {
                FFPDebugConfig.sConfig.show18Grids = false;
                WeaverDev.sWeaverDev.hide18Grid();
            }
        } else if (buttonView == blankDebugView) {
            if (isChecked) {
                // If the log box changes state, its own branch runs first through the re-entrant
                // callback.
                enableView.setChecked(true);// 无论如何，都需要打开日志查看效果
                WeaverDev.withLog(true);//打开Debug日志
                FFPDebugConfig.sConfig.blankDebug = true;
            } else {
                FFPDebugConfig.sConfig.blankDebug = false;
            }
            WeaverDev.withDebugPanel(isChecked);
        } else if (buttonView == enableForeground) {
            FFPDebugConfig.sConfig.showForeground = isChecked;
            // Shares the debug panel switch with the blank debug box, so unchecking either one
            // turns the panel off.
            WeaverDev.withDebugPanel(isChecked);
        } else if (cbTraceCommon == buttonView) {
            if (isChecked) {
                // Until the worker thread has filled hookMethods the hook cannot start; the method
                // returns before saving, though resetting the box re-enters with false and saves.
                if (hookMethods == null || hookMethods.isEmpty()) {
                    Toast.makeText(this, "未拉取到hook配置，请稍后重试", Toast.LENGTH_SHORT).show();
                    cbTraceCommon.setChecked(false);
                    return;
                } else {
                    // Disabling the box and setting the static flag make the hook one-shot for the
                    // process.
                    cbTraceCommon.setEnabled(false);
                    isHookCommon = true;
                    Toast.makeText(this, "已生效, 再次修改需要重启", Toast.LENGTH_SHORT).show();
                    System.out.println("FFP: hook的通用方法: " + hookMethods);
                    // Special hooks from hookBeans run before the common hooks from hookMethods.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        NativeBridge.hookSpecial(getApplicationContext(), hookBeans);
                        NativeBridge.hookCommon(getApplicationContext(), hookMethods);
                    }
                }
            }
        } else if (cbBlankPic == buttonView) {
            FFPDebugConfig.sConfig.blankPic = isChecked;
        }
        WeaverDev.sWeaverDev.updateStorage();
    }

    @Override
    public void onClick(View v) {
        // Opens the system overlay permission screen for this package, which the 18-grid switch
        // depends on.
        if (v.getId() == R.id.btn_permission) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 100);
        } else if (v.getId() == R.id.btn_ffp_transform) {
            final String name = etTransform.getText().toString().trim();
            // Blank input is rejected rather than retransforming everything.
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(this, "不支持全量插桩", Toast.LENGTH_SHORT).show();
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Native setup and JVMTI attach run on the UI thread before the package
                // retransform is queued on a background executor.
                NativeBridge.init();
                NativeBridge.initJVMTI(this);
                Toast.makeText(this, "开始动态插桩: " + name, Toast.LENGTH_SHORT).show();
                Jarvis.obtainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        NativeBridge.retransformPackage(name);
                    }
                });
            } else {
                Toast.makeText(this, "动态插桩仅支持Android P及以上版本", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate returned early for a trace launch or jump URL, so there is nothing to
        // remove.
        if (reportListener != null) {
            Weaver.getWeaver().unregisterListener(reportListener, FFPReportListener.class);
        }
        super.onDestroy();
    }
}
