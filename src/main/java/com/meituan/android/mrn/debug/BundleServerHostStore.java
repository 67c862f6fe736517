/*
 * Resolves which debug server host a bundle should be loaded from. Per-bundle entries, each a host
 * plus an enabled switch, live in a singleton map that init turns into a PersistentMap over
 * MRNStorage with JSON values. The global switch, global host and default host are read from
 * ReactStorage on every call, so a change there takes effect at once. resolveHost combines both
 * sources in a fixed order of precedence.
 */
package com.meituan.android.mrn.debug;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.mrn.common.MRNStorage;
import com.meituan.android.mrn.common.AppContextHolder;
import com.meituan.android.mrn.utils.ArrayConverter;
import com.meituan.android.mrn.utils.collection.PersistentMap;
import com.meituan.android.mrn.utils.collection.Serializer;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that holds per-bundle debug server hosts under "BundleServerHost". Global host
 * switches are read through com.facebook.react.common.ReactStorage.getStorage.
 */
public final class BundleServerHostStore {

    public static final BundleServerHostStore INSTANCE = new BundleServerHostStore();

    /**
     * Plain HashMap until init receives a non-null context.
     */
    private Map<String, ServerHostInfo> hostMap = new HashMap<>();

    private BundleServerHostStore() {
    }

    public void init(Context context) {
        if (context != null) {
            // The existing entries are handed to the PersistentMap. The anonymous serializer
            // converts the ServerHostInfo values to and from JSON.
            hostMap = new PersistentMap<>(hostMap, context,
                MRNStorage.getStorage(context), "BundleServerHost",
                Serializer.DEFAULT, new Serializer() {
                @Override
                public String serialize(Object model) {
                    return toJson((ServerHostInfo) model);
                }

                @Override
                public Object deserialize(String jsonObject) {
                    return fromJson(jsonObject);
                }

                public String toJson(ServerHostInfo model) {
                    return ArrayConverter.toJson(model);
                }

                public ServerHostInfo fromJson(String jsonObject) {
                    return ArrayConverter.fromJson(jsonObject, ServerHostInfo.class);
                }
            });
        }
    }

    public ServerHostInfo getHostInfo(String bundle) {
        ServerHostInfo info = hostMap.get(bundle);
        // Never returns null: a missing bundle gets a fresh ServerHostInfo with enabled false,
        // which resolveHost treats as no override.
        return info == null ? new ServerHostInfo() : info;
    }

    public Map<String, ServerHostInfo> getAllHostInfos() {
        // Returns the backing map itself, not a copy, so the caller sees later changes and can
        // make its own.
        return hostMap;
    }

    public void putHostInfo(String bundle, ServerHostInfo info) {
        // Empty bundle names and null infos are dropped silently.
        if (!TextUtils.isEmpty(bundle) && info != null) {
            hostMap.put(bundle, info);
        }
    }

    public String resolveHost(String bundle) {
        // The global switch wins over every per-bundle setting, even for an empty bundle name.
        if (isGlobalHostEnabled()) {
            return getGlobalHost();
        }

        ServerHostInfo info = getHostInfo(bundle);
        if (!TextUtils.isEmpty(bundle)
            && isSpecificHostEnabled()
            && info != null
            && info.enabled) {
            return TextUtils.isEmpty(info.host) ? getDefaultHost() : info.host;
        }

        // Null when neither the global host nor a per-bundle host applies.
        return null;
    }

    public boolean isSpecificHostEnabled() {
        return com.facebook.react.common.ReactStorage.getStorage(AppContextHolder.getContext()).getBoolean("specific_bundle_debug_host_enabled", true);
    }

    public boolean isGlobalHostEnabled() {
        return com.facebook.react.common.ReactStorage.getStorage(AppContextHolder.getContext()).getBoolean("global_bundle_debug_host_enabled", false);
    }

    public String getGlobalHost() {
        // An unset global host falls back to getDefaultHost, so both chains end at the same
        // default.
        return com.facebook.react.common.ReactStorage.getStorage(AppContextHolder.getContext()).getString("global_bundle_debug_host", getDefaultHost());
    }

    public String getDefaultHost() {
        return com.facebook.react.common.ReactStorage.getStorage(AppContextHolder.getContext()).getString("debug_http_host", "127.0.0.1:8081");
    }

    public void setDebugHttpHost(String host) {
        // Writes the key getDefaultHost reads, so this changes the fallback for every bundle and
        // for an unset global host.
        com.facebook.react.common.ReactStorage.setString(AppContextHolder.getContext(), "debug_http_host", host);
    }

    /**
     * Stored as JSON by the store. enabled starts false, so an entry takes effect only once it is
     * switched on.
     */
    public static class ServerHostInfo {
        public String host;
        public boolean enabled = false;
    }
}
