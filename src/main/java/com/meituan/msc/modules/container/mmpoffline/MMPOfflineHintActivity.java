/*
 * Shows a static "service offline" screen that reuses the load-error layout with its button
 * container hidden, a replaced logo and a fixed title and subtitle. When the launch URI carries an
 * mmpAppName query parameter, that name is prefixed to the subtitle.
 */
package com.meituan.msc.modules.container.mmpoffline;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.msc.lib.R;
import com.meituan.msc.modules.container.MSCBaseActivity;

/**
 * @description Offline application hints
 */
public class MMPOfflineHintActivity extends MSCBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must define every id looked up below; a missing one gives a null view and
        // fails on the next call.
        setContentView(R.layout.msc_load_error_release);
        findViewById(R.id.load_fail_btn_container).setVisibility(View.GONE);
        ImageView imageView = findViewById(R.id.msc_load_failed_logo);
        TextView titleTv = findViewById(R.id.msc_load_failed_title);
        TextView tipsTv = findViewById(R.id.msc_load_failed_subtitle);
        imageView.setImageResource(R.drawable.pic_empty_state_no_order_v2);
        titleTv.setText("服务已下线");
        tipsTv.setText("服务已下线，请联系官方客服");
        Uri data = getIntent().getData();
        // Without data the generic subtitle stays. If mmpAppName is absent, the generic subtitle
        // stays too.
        String appName = null != data ? data.getQueryParameter("mmpAppName") : null;
        if (null != appName) {
            tipsTv.setText(appName + "服务已下线，请联系官方客服");
        }
    }
}
