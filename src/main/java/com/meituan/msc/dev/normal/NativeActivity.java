/*
 * Activity that only inflates the native_activity layout on top of the LifecycleActivity behavior.
 */
package com.meituan.msc.dev.normal;

import android.os.Bundle;

import com.meituan.msc.dev.ResourceIds;
import com.meituan.msc.modules.container.LifecycleActivity;

public class NativeActivity extends LifecycleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.native_activity);
    }
}
