package com.meituan.android.mercury.msc.adaptor.callback;

import android.support.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.core.CoreEvent;
import com.meituan.met.mercury.load.core.DDResource;

/**
 * Replacement for the package service adaptor's (Mercury) resource listener: told when a resource
 * is on the device, and of each step of its loading.
 */
public interface ResourceCallback {
    void onLoaded(@Nullable DDResource resource);

    void onEvent(CoreEvent event);
}
