/*
 * Plain native screen that only inflates one layout as its content and holds no state of its own.
 */
package com.meituan.msc.dev.widget;

import android.os.Bundle;

import com.meituan.msc.dev.ResourceIds;
import com.meituan.msc.modules.container.LifecycleActivity;

public class NativeDialogActivity extends LifecycleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.native_dialog_activity);
    }
}
