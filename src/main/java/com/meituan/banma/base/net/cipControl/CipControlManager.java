/*
 * Holds a URL allow/deny table and a set of failover paths, loaded once from the
 * "cip_control_table" JSON in a cache. The singleton is built lazily and fills the three sets from
 * the cache in its constructor. isAllowed applies the black or white list depending on which of
 * them is non-empty. isFailoverPath checks membership in the failover set. Lookups compare the URL
 * path only, with no host or query.
 */
package com.meituan.banma.base.net.cipControl;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.banma.base.common.cache.Cache;
import com.meituan.banma.base.common.cache.CacheFactory;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.base.net.BanmaNetManager;

import java.util.HashSet;
import java.util.Set;

public class CipControlManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile CipControlManager instance = null;
    private Cache cache;
    private Set<String> whiteList = new HashSet();
    private Set<String> blackList = new HashSet();
    private Set<String> failoverPaths = new HashSet();

    private CipControlManager() {
        this.cache = CacheFactory.getCache(BanmaNetManager.getAppContext(), "CipControlModule", 4);
        loadFromCache();
    }

    public static CipControlManager getInstance() {
        if (instance == null) {
            synchronized (CipControlManager.class) {
                if (instance == null) {
                    instance = new CipControlManager();
                }
            }
        }
        return instance;
    }

    /**
     * All three sets are cleared before filling, so a list absent from the table leaves its set
     * empty rather than keeping old entries.
     */
    private void applyTable(CipControlTable cipControlTable) {
        this.blackList.clear();
        this.whiteList.clear();
        this.failoverPaths.clear();
        if (cipControlTable.black != null) {
            this.blackList.addAll(cipControlTable.black);
        }
        if (cipControlTable.white != null) {
            this.whiteList.addAll(cipControlTable.white);
        }
        if (cipControlTable.failoverList != null) {
            this.failoverPaths.addAll(cipControlTable.failoverList);
        }
    }

    /**
     * An empty or missing cache entry leaves the sets as they are. Any exception while reading or
     * parsing is logged, and the previous sets are kept.
     */
    public void loadFromCache() {
        try {
            String json = this.cache.getString("cip_control_table", null);
            if (!TextUtils.isEmpty(json)) {
                applyTable(JsonUtil.fromJson(json, CipControlTable.class));
            }
        } catch (Exception e) {
            Logger.error("CipControlModel", "load white list from sp failed.");
        }
    }

    // Both lists set: nothing allowed; neither set: everything allowed.
    public boolean isAllowed(String url) {
        if (!this.blackList.isEmpty() && !this.whiteList.isEmpty()) {
            return false;
        }
        if (this.blackList.isEmpty() && this.whiteList.isEmpty()) {
            return true;
        }
        // An empty URL gives a null path. In black-list mode this is allowed, since the set never
        // holds null, and in white-list mode it is denied.
        String path = TextUtils.isEmpty(url) ? null : Uri.parse(url).getPath();
        if (!this.blackList.isEmpty() && this.whiteList.isEmpty()) {
            // An "allInWhite" entry makes black-list mode allow every URL.
            if (this.blackList.contains("allInWhite")) {
                return true;
            }
            // Black list only: for example, a black list of ["/a/b"] denies a URL whose path is
            // "/a/b" even if it has a query string, and allows "/a/c".
            return !this.blackList.contains(path);
        } else if (this.whiteList.isEmpty() || !this.blackList.isEmpty()) {
            return false;
        } else {
            // White list only: just the listed paths pass.
            return this.whiteList.contains(path);
        }
    }

    /**
     * Returns false for an empty URL or one without a path; otherwise the path must match a
     * failover entry exactly.
     */
    public boolean isFailoverPath(String url) {
        if (!TextUtils.isEmpty(url)) {
            String path = Uri.parse(url).getPath();
            if (!TextUtils.isEmpty(path)) {
                return this.failoverPaths.contains(path);
            }
        }
        return false;
    }
}
