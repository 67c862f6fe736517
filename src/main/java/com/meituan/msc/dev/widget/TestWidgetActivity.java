package com.meituan.msc.dev.widget;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.meituan.msc.dev.R;
import com.meituan.msc.modules.container.LifecycleActivity;
import com.meituan.msc.modules.container.MSCWidgetFragment;

/**
 * Hosts a single MSC widget fragment in container_widget, under a fixed title.
 */
public class TestWidgetActivity extends LifecycleActivity {
    private MSCWidgetFragment widgetFragment;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_dialog_activity);
        titleView = findViewById(R.id.title);
        titleView.setText("非小程序页面（Widget）");
        Intent it = getIntent();
        // The fallback URL applies when there is no intent or the intent has no "uri" extra.
        String url = it != null && it.getStringExtra("uri") != null ? it.getStringExtra("uri") :
                "demoapp://www.app.example/msc?appId=qa_mscdemo_2&checkUpdateUrl=https%3A%2F%2Fstorage.app.example%2Fv1%2Fmss_BUCKET_ID%2Fmsc-fe-internal%2FcheckUpdate%2F63ef9a689b7f8eacda75729ec235900b.json&targetPath=%2Fpages%2Fcomponent%2FlifeCycle_pageStack_widget%2Findex";
        widgetFragment = MSCWidgetFragment.newInstance(url);
        // The fragment is added on first creation only; a restored one is kept by the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container_widget, widgetFragment).commit();
        }
    }

}
