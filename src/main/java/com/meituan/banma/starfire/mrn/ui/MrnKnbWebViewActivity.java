/*
 * Web page screen that builds its arguments from the launching intent's extras, overlaid with the
 * query parameters of its data URI, and closes itself when no URI is given.
 */
package com.meituan.banma.starfire.mrn.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.banma.starfire.config.ConfigManager;
import com.meituan.banma.starfire.ui.activity.BaseKNBWebViewActivity;

import java.util.Set;

public class MrnKnbWebViewActivity extends BaseKNBWebViewActivity {
    @Override
    protected Bundle buildArguments() {
        Bundle bundle = new Bundle();
        Bundle orignBundle = getIntent().getExtras();
        if (orignBundle != null) {
            bundle.putAll(orignBundle);
        }
        Uri data = getIntent().getData();
        if (data == null) {
            return bundle;
        }

        // 兼容mrn的跳转传参方式
        Set<String> keys = data.getQueryParameterNames();
        // relativeUrl wins over absoluteUrl. With ?relativeUrl=/a&absoluteUrl=x, url becomes the
        // online base url plus /a, and absoluteUrl is stored only under its own key.
        boolean useAbsoluteUrl = !keys.contains("relativeUrl");
        String param;
        for (String key : keys) {
            if (TextUtils.equals("relativeUrl", key)) {
                param = data.getQueryParameter(key);
                bundle.putString("url", ConfigManager.getInstance().getOnlineConfiguration().url + param);
            } else if (TextUtils.equals("absoluteUrl", key) && useAbsoluteUrl) {
                param = data.getQueryParameter(key);
                bundle.putString("url", param);
            } else {
                // Any other parameter is stored as a string and replaces an extra with the same
                // key.
                bundle.putString(key, data.getQueryParameter(key));
            }
        }

        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getData() == null) {
            finish();
        }
    }
}
