/*
 * At creation, three rows are filled from DataBoard flags and the online configuration, and each
 * tool action is then handed to its library or screen. Three request codes separate the result
 * paths. The environment list closes the panel on success. The environment scan passes the scanned
 * text to EnvSwitcher. The general scan opens http text in the web page screen and shows anything
 * else in a toast.
 */
package com.meituan.banma.starfire.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.mrn.debug.UploadStrategy;
import com.meituan.banma.csi.service.business.ICommon;
import com.meituan.banma.databoard.DataBoard;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.config.ConfigRegistry;
import com.meituan.banma.starfire.config.RemoteConfigManager;
import com.meituan.banma.starfire.config.bean.Configuration;
import com.meituan.banma.starfire.log.LogUploader;
import com.meituan.banma.starfire.oneclick.EnvSwitcher;
import com.meituan.banma.starfire.ui.view.DebugSettingsItemView;
import com.meituan.banma.starfire.utility.MapNavigator;
import com.meituan.banma.starfire.utility.ToastUtils;
import com.sankuai.meituan.dev.horn.HornConfigActivity;

/**
 * Debug panel: shows the SSO login type, the environment and the one-click state, and offers the
 * environment switch (list or scan), log upload, QR scan, the MRN / MSC / KNB / Horn debug tools,
 * a cloud-config refresh, a map-navigation and an app-update trial, and a deliberate crash.
 */
public class DebugPanelActivity extends BaseActivity {
    /**
     * These codes must stay distinct, because onActivityResult uses them alone to tell the three
     * launched screens apart.
     */
    static final int REQUEST_ONE_CLICK = 10100;
    static final int REQUEST_ONE_CLICK_SCAN = 10200;
    static final int REQUEST_QR_SCAN = 10300;
    static final String KNB_DEBUG_URL = "https://pages.example/page/40";

    DebugSettingsItemView ssoLoginType;
    DebugSettingsItemView environmentName;
    DebugSettingsItemView oneClickSettingsItem;
    SwitchCompat pushDebug;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_panel);
        ButterKnife.bind(this);
        ssoLoginType.setDescription(DataBoard.getInstance().getBoolean("key_use_test_native_sso", false)
                ? "SSO线下登录" : "SSO线上登录");
        // An empty configuration name shows the lane label instead, so the row reads "泳道环境_"
        // followed by the configuration url.
        Configuration configuration = ConfigRegistry.getInstance().getOnlineConfiguration();
        environmentName.setDescription((TextUtils.isEmpty(configuration.name) ? "泳道环境" : configuration.name)
                + "_" + configuration.url);
        oneClickSettingsItem.setDescription(DataBoard.getInstance().getBoolean("one_click_state", false) ? "已开启" : "未开启");
    }

    /**
     * Launched for result with REQUEST_ONE_CLICK, so a successful pick closes this panel in
     * onActivityResult.
     */
    void OnOneClick() {
        EnvSwitcher.getInstance().openTestEnvList(this, REQUEST_ONE_CLICK);
    }

    void uploadLog() {
        LogUploader.getInstance().uploadLogs(this);
    }

    /**
     * Opens the same scanner as OnScanClick. Only the request code differs, and it decides how the
     * scanned text is used.
     */
    void onClickOneClickScan() {
        startActivityForResult(new Intent(this, QRScanCommonActivity.class), REQUEST_ONE_CLICK_SCAN);
    }

    void OnScanClick() {
        startActivityForResult(new Intent(this, QRScanCommonActivity.class), REQUEST_QR_SCAN);
    }

    void onMrnDebugPanel() {
        UploadStrategy.open(this, null);
    }

    void onMscDebugPanel() {
        // Targets the activity by a class-name string. If no such activity is declared in the app,
        // startActivity throws ActivityNotFoundException.
        startActivity(new Intent().setClassName(this, "com.meituan.msc.dev.devtools.MSCDebugActivity"));
    }

    void OnKnbDebug() {
        CommonKnbWebViewActivity.start(this, KNB_DEBUG_URL);
    }

    void OnHornDebug() {
        // Horn debug mode is switched on before the config screen opens.
        Horn.debug(this, true);
        ToastUtils.show("Horn调试已开启", false);
        startActivity(new Intent(this, HornConfigActivity.class));
    }

    void onUpdateConfig() {
        RemoteConfigManager.syncUpdateConfig();
        ToastUtils.show("正在更新云端配置", false);
    }

    void onMapNavigate() {
        // Passes zero for every numeric argument along with a fixed place label, as a trial run of
        // the navigation call.
        MapNavigator.navigate(this, 0, 0, 0, 0, "测试地点", 0);
    }

    /**
     * The app's update check (CSI's ICommon.checkUpdate), with its toasts; the upgrade opens on this page.
     */
    void onAppUpdate() {
        ICommon.sInstance.checkUpdate(true);
    }

    /**
     * Throws on purpose with nothing to catch it, which crashes the app. The message carries the
     * id of the clicked view.
     */
    void onAutoCrash(View view) {
        throw new IllegalStateException("debug panel crash: " + view.getId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen leads to no action for any of the three requests.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_ONE_CLICK) {
            finish();
        } else if (requestCode == REQUEST_ONE_CLICK_SCAN && data != null) {
            // The scanner returns its text in the "qr_code" extra. A null data intent is skipped
            // by the condition above.
            EnvSwitcher.getInstance().handleScanUrl(data.getStringExtra("qr_code"));
        } else if (requestCode == REQUEST_QR_SCAN && data != null) {
            String content = data.getStringExtra("qr_code");
            // Text starting with "http", which includes https, opens in the web screen. Anything
            // else is shown in a toast, and String.valueOf turns a null result into "null".
            if (!TextUtils.isEmpty(content) && content.startsWith("http")) {
                CommonKnbWebViewActivity.start(this, content);
            } else {
                ToastUtils.show(String.valueOf(content), false);
            }
        }
    }
}
