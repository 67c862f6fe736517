package com.meituan.msc.modules.container;

/**
 * Base of the container's own screens.
 */
public class MSCBaseActivity extends LifecycleActivity {
}
