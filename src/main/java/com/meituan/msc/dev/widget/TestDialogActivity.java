/*
 * Activity that only inflates its dialog test layout and adds no behaviour beyond the base
 * lifecycle activity.
 */
package com.meituan.msc.dev.widget;

import android.os.Bundle;

import com.meituan.msc.dev.R;
import com.meituan.msc.modules.container.LifecycleActivity;

public class TestDialogActivity extends LifecycleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_diaglog_activity);
    }
}
