/*
 * Keeps a set of service-worker scope strings in private SharedPreferences under one key, reached
 * through the single shared instance. Every method is synchronized and rebuilds the set from
 * storage, so register and unregister each read, copy and write back the whole set. When s.c() is
 * null, reads give an empty set and writes do nothing.
 */
package com.dianping.titans.offline;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sankuai.meituan.android.knb.s;

import java.util.HashSet;
import java.util.Set;

/**
 * The offline-package store of the container: keeps the scopes that pages registered service
 * workers for, and forgets a scope when a page unregisters it.
 */
public class OfflinePackageManager {

    private static final String PREFS = "titans_offline";
    private static final String KEY_SCOPES = "service_worker_scopes";
    private static final OfflinePackageManager INSTANCE = new OfflinePackageManager();

    public static OfflinePackageManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = s.c();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized Set<String> getServiceWorkerScopes() {
        SharedPreferences prefs = prefs();
        // A new HashSet is returned so callers and the two writers below can change it without
        // touching the set SharedPreferences handed out.
        return prefs == null ? new HashSet<String>() : new HashSet<>(prefs.getStringSet(KEY_SCOPES, new HashSet<String>()));
    }

    public synchronized void registerServiceWorker(String scope) {
        SharedPreferences prefs = prefs();
        if (prefs == null || TextUtils.isEmpty(scope)) {
            return;
        }
        Set<String> scopes = getServiceWorkerScopes();
        scopes.add(scope);
        // apply() writes asynchronously, and adding a scope that is already there leaves the set
        // unchanged.
        prefs.edit().putStringSet(KEY_SCOPES, scopes).apply();
    }

    public synchronized boolean unregisterServiceWorker(String scope) {
        SharedPreferences prefs = prefs();
        if (prefs == null || TextUtils.isEmpty(scope)) {
            return false;
        }
        Set<String> scopes = getServiceWorkerScopes();
        boolean removed = scopes.remove(scope);
        // The set is written back even when nothing was removed; the return value tells whether
        // the scope had been stored.
        prefs.edit().putStringSet(KEY_SCOPES, scopes).apply();
        return removed;
    }
}
