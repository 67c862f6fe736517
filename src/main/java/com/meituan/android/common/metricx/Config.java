package com.meituan.android.common.metricx;

import android.support.annotation.NonNull;

import com.meituan.android.common.metricx.bytehook.ByteHookConfig;

/**
 * Settings of the native tools: how the PLT hook library runs.
 */
public abstract class Config {
    @NonNull
    public abstract ByteHookConfig getByteHookConfig();
}
