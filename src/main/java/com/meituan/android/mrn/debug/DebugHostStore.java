/*
 * Decides which server host a bundle's debug build is loaded from, combining per-bundle entries
 * with global settings kept in React storage. Per-bundle entries sit in an in-memory map that init
 * replaces with a PersistentMap wrapping the current entries and encoding each one as JSON.
 * getBundleHost checks the global override first, then the specific-host switch and the bundle's
 * own entry. It falls back to the debug HTTP host when an enabled entry has no host.
 */
package com.meituan.android.mrn.debug;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.common.ReactStorage;
import com.meituan.android.mrn.common.AppContextHolder;
import com.meituan.android.mrn.common.MRNStorage;
import com.meituan.android.mrn.utils.JsonUtils;
import com.meituan.android.mrn.utils.collection.PersistentMap;
import com.meituan.android.mrn.utils.collection.Serializer;

import java.util.HashMap;
import java.util.Map;

public final class DebugHostStore {
	public static final DebugHostStore INSTANCE = new DebugHostStore();

	public static class ServerHostInfo {
		/**
		 * Entries start disabled, so a default entry gives no per-bundle host.
		 */
		public boolean enabled = false;
		public String host;
	}

	private Map<String, ServerHostInfo> hostMap = new HashMap<>();

	private DebugHostStore() {
	}

	public ServerHostInfo getHostInfo(String bundleName) {
		ServerHostInfo info = hostMap.get(bundleName);
		return (info == null) ? new ServerHostInfo() : info;
	}

	public Map<String, ServerHostInfo> getAll() {
		// Returns the live map itself, so a caller's changes go straight into the store.
		return hostMap;
	}

	public void init(Context context) {
		if (context == null) {
			return;
		}

		hostMap = new PersistentMap<>(hostMap, context,
				MRNStorage.getStorage(context),
				"BundleServerHost", Serializer.STRING,
				new Serializer<ServerHostInfo>() {
					@Override
					public String serialize(ServerHostInfo value) {
						return JsonUtils.toJson(value);
					}

					@Override
					public ServerHostInfo deserialize(String value) {
						return JsonUtils.fromJson(value, ServerHostInfo.class);
					}
				});
	}

	public void putHostInfo(String bundleName, ServerHostInfo serverHostInfo) {
		// Empty names and null infos are dropped without notice.
		if (!TextUtils.isEmpty(bundleName) && serverHostInfo != null) {
			hostMap.put(bundleName, serverHostInfo);
		}
	}

	public String getBundleHost(String bundleName) {
		if (isGlobalHostEnabled()) {
			return getGlobalHost();
		}

		ServerHostInfo serverHostInfo = getHostInfo(bundleName);
		if (!TextUtils.isEmpty(bundleName) && isSpecificHostEnabled()) {
			if (serverHostInfo != null && serverHostInfo.enabled) {
				if (TextUtils.isEmpty(serverHostInfo.host)) {
					return getDebugHttpHost();
				} else {
					return serverHostInfo.host;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	public boolean isSpecificHostEnabled() {
		return ReactStorage.getStorage(AppContextHolder.getContext())
				.getBoolean("specific_bundle_debug_host_enabled", true);
	}

	public void setDebugHttpHost(String debugHttpHost) {
		ReactStorage.setString(AppContextHolder.getContext(), "debug_http_host", debugHttpHost);
	}

	public boolean isGlobalHostEnabled() {
		 return ReactStorage.getStorage(AppContextHolder.getContext())
				.getBoolean("global_bundle_debug_host_enabled", false);
	}

	public String getGlobalHost() {
		return ReactStorage.getStorage(AppContextHolder.getContext())
				.getString("global_bundle_debug_host", getDebugHttpHost());
	}

	public String getDebugHttpHost() {
		return ReactStorage.getStorage(AppContextHolder.getContext())
				.getString("debug_http_host", "127.0.0.1:8081");
	}
}
