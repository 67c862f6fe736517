/*
 * Keeps per-bundle debug switches, keyed by bundle name and version, in one shared instance.
 * Entries start in an in-memory map. init swaps that map for a PersistentMap that gets the current
 * map, MRN storage under the name "MRNBundleDebugInfo", and a JSON serializer for values. Entries
 * added before init are therefore handed to it as its starting contents.
 */
package com.meituan.android.mrn.debug;

import android.content.Context;

import com.meituan.android.mrn.common.MRNStorage;
import com.meituan.android.mrn.utils.JsonUtils;
import com.meituan.android.mrn.utils.collection.PersistentMap;
import com.meituan.android.mrn.utils.collection.Serializer;

import java.util.HashMap;
import java.util.Map;

public final class BundleDebugStore {
	public final static BundleDebugStore INSTANCE = new BundleDebugStore();
	private Map<String, BundleDebugInfo> infoMap = new HashMap<>();

	private BundleDebugStore() {
	}

	/**
	 * Joins name and version with an underscore, so "home" and "1.2" give "home_1.2"; a null part
	 * becomes the text "null".
	 */
	private String key(String bundleName, String bundleVersion) {
		return bundleName + "_" + bundleVersion;
	}

	public BundleDebugInfo getInfo(String bundleName, String bundleVersion) {
		BundleDebugInfo info = infoMap.get(key(bundleName, bundleVersion));
		// A missing key yields a fresh disabled info that is not stored, so changing it has no
		// effect until it is passed to setInfo.
		return (info == null) ? new BundleDebugInfo() : info;
	}

	public void init(Context context) {
		// Without a context nothing is wrapped, and the plain in-memory map stays in use.
		if (context == null) {
			return;
		}
		infoMap = new PersistentMap<String, BundleDebugInfo>(infoMap,
				context,
				MRNStorage.getStorage(context),
				"MRNBundleDebugInfo", Serializer.STRING,
				new Serializer<BundleDebugInfo>() {

					@Override
					public String serialize(BundleDebugInfo value) {
						return JsonUtils.toJson(value);
					}

					@Override
					public BundleDebugInfo deserialize(String value) {
						return JsonUtils.fromJson(value, BundleDebugInfo.class);
					}
				});
	}

	public void setInfo(String bundleName, String bundleVersion, BundleDebugInfo info) {
		infoMap.put(key(bundleName, bundleVersion), info);
	}
}
