/*
 * Wraps the application context's private preferences file of the given name. Every method
 * forwards to that delegate with no extra logic, so reads, edits and listeners all act on the same
 * file as any other handle to it.
 */
package com.meituan.msc.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import java.util.Map;
import java.util.Set;

/**
 * The preferences file of the container under its own name, read from the application's context
 * whatever context opens it.
 */
class MscSharedPreferences implements SharedPreferences {

    private final SharedPreferences delegate;

    MscSharedPreferences(Context context, String name) {
        // Going through the application context gives the same file whatever context is passed,
        // and the context itself is not stored.
        delegate = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public Map<String, ?> getAll() {
        return delegate.getAll();
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        return delegate.getString(key, defValue);
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        return delegate.getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return delegate.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return delegate.getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return delegate.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return delegate.getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return delegate.contains(key);
    }

    @Override
    public Editor edit() {
        // The editor is the delegate's, so its commit or apply writes the file directly and
        // notifies listeners registered here.
        return delegate.edit();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        // Android holds these listeners weakly, so a caller must keep its own reference or the
        // callback may stop arriving.
        delegate.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        delegate.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
