/*
 * Lets a user pick a server configuration and toggle test SSO login, then applies the change on
 * confirm. onCreate shows the current online configuration and lists all registered ones, with a
 * footer for switching by list or by QR scan. Item clicks only record a pending index. Confirm
 * commits that index and compares the channel and SSO flag against their launch values. If nothing
 * changed it returns to SplashActivity; otherwise it flags the change, logs out of SSO if needed
 * and restarts the process.
 */
package com.meituan.banma.starfire.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.databoard.DataBoard;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.config.ConfigRegistry;
import com.meituan.banma.starfire.config.bean.Configuration;
import com.meituan.banma.starfire.oneclick.EnvSwitcher;
import com.meituan.banma.starfire.oneclick.OneClickHandler;
import com.meituan.banma.starfire.phone.CsCallHelper;
import com.meituan.banma.starfire.ui.activity.BaseActivity;
import com.meituan.banma.starfire.ui.activity.QRScanCommonActivity;
import com.meituan.banma.starfire.ui.activity.SplashActivity;
import com.meituan.banma.starfire.utility.CookieUtils;
import com.meituan.banma.starfire.utility.ProcessPhoenix;
import com.meituan.banma.starfire.utility.PrefsStore;
import com.meituan.ssologin.SsoManager;

import java.util.List;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,  CompoundButton.OnCheckedChangeListener {


    @BindView(R.id.tv_setting_url_value)
    TextView chosenUrl;
    @BindView(R.id.lv_urls)
    ListView listView;
    @BindView(R.id.account_switch)
    SwitchCompat accountSwitch;
    private List<Configuration> configurations;
    /**
     * Copy of the stored SSO flag taken at launch. The switch rewrites the stored flag
     * immediately, so confirm detects a change by comparing against this copy.
     */
    private boolean useTestNativeSso = false;

    /**
     * -1 means no row was tapped, so confirm keeps the current configuration.
     */
    private int selectedIndex = -1;
    private Configuration currentConfiguration = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT closes this screen at once, before
        // layout or bindings are set up.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) > 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_settings);
        setupStatusBar(true, true, 0xfff5f6f6);
        ButterKnife.bind(this);
        CsCallHelper.sendLogoutBroadcast();

        OneClickHandler.getInstance().register(this.getClass());

        currentConfiguration = ConfigRegistry.getInstance().getOnlineConfiguration();
        final String name = TextUtils.isEmpty(currentConfiguration.name) ? "泳道环境" : currentConfiguration.name;
        final String url = currentConfiguration.url;

        chosenUrl.setText(name + "_" + url);

        // listview
        configurations = ConfigRegistry.getInstance().getConfigurations();

        final View footerView = LayoutInflater.from(this).inflate(R.layout.setting_view_footer_lv, null, false);
        footerView.findViewById(R.id.one_click_change_env).setOnClickListener(this);
        footerView.findViewById(R.id.one_click_change_env_scan).setOnClickListener(this);

        final ConfigurationAdapter adapter = new ConfigurationAdapter(this, configurations);
        listView.setAdapter(adapter);
        // The footer sits after the last configuration row, so its position equals
        // configurations.size(), which is the case onItemClick filters out.
        listView.addFooterView(footerView);
        listView.setOnItemClickListener(this);

        useTestNativeSso = DataBoard.getInstance().getBoolean("key_use_test_native_sso", false);
        accountSwitch.setChecked(useTestNativeSso);
        accountSwitch.setOnCheckedChangeListener(this);
    }

    @OnClick(value = {R.id.toolbar_confirm })
    protected void OnConfirmClick() {
        // Picking a row turns the one-click state off before selecting that configuration by
        // index.
        if (selectedIndex != -1) {
            PrefsStore.setOneClickState(false);
            ConfigRegistry.getInstance().selectConfiguration(selectedIndex);
        }

        Configuration selectedConfiguration = ConfigRegistry.getInstance().getOnlineConfiguration();
        boolean useNativeSsoChanged = (useTestNativeSso != DataBoard.getInstance().getBoolean("key_use_test_native_sso", false));
        // Example: launched on channel A with SSO off. Either picking a channel-B row or flipping
        // the switch alone makes configChanged true and leads to the restart branch.
        boolean configChanged = !TextUtils.equals(currentConfiguration.channel, selectedConfiguration.channel) || useNativeSsoChanged;

        if (!configChanged) {
            returnToSplash();
            return;
        }
        DataBoard.getInstance().putQuietly("key_env_config_changed", true);
        // Only an SSO mode change logs out and clears all cookies; a channel-only change restarts
        // without logging out.
        if (useNativeSsoChanged) {
            SsoManager.instance.logout(this);
            CookieUtils.clearAllCookies();
        }
        // ProcessPhoenix restarts the app into SplashActivity after the change flag is stored.
        ProcessPhoenix.triggerRebirth(this, new Intent(this, SplashActivity.class));//重启
        finish();
    }

    /**
     * Closes this screen and starts SplashActivity in a new, cleared task.
     */
    private void returnToSplash() {
        finish();
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Footer clicks arrive with position >= configurations.size() and are ignored.
        if (position >= configurations.size()) {
            return;
        }
        Configuration item = configurations.get(position);
        chosenUrl.setText(item.name + "_" + item.url);
        selectedIndex = position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_click_change_env:
                EnvSwitcher.getInstance().openTestEnvList(this, 10100);
                break;

            case R.id.one_click_change_env_scan:
                startActivityForResult(new Intent(this, QRScanCommonActivity.class), 10200);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful env-list result closes settings, and a successful scan passes the qr_code
        // extra to EnvSwitcher. Cancelled results, or a scan with no data, do nothing.
        if (requestCode == 10100 && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == 10200 && resultCode == RESULT_OK && data != null) {
            String qrContent = data.getStringExtra("qr_code");
            EnvSwitcher.getInstance().handleScanUrl(qrContent);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the exit animation for every finish, including returnToSplash and
        // the early finish in onCreate.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The choice is stored at once, before confirm, and only OnConfirmClick decides whether it
        // needs logout and restart. The toast reads offline SSO login when checked and online SSO
        // login otherwise.
        accountSwitch.setChecked(isChecked);
        DataBoard.getInstance().putQuietly("key_use_test_native_sso", isChecked);
        ToastUtil.showToast(isChecked? "SSO线下登录":"SSO线上登录");
    }
}
