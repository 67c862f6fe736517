/*
 * Caches storage centers by channel and mode, and applies clears across every channel present on
 * disk. knownChannels gathers channel names from the key/value file names and from the per-scope
 * folders in internal and external storage. clearScopes then fetches the multi-process center of
 * each channel and clears the chosen scopes, so the public clear methods differ only in the scope
 * list they pass.
 */
package com.meituan.android.cipstorage;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One {@link CIPStorageCenter} per channel and mode, and the process-wide clearing over every
 * channel found on disk.
 */
final class CenterRegistry {

    /**
     * Keyed by channel and mode joined with "#"; every access holds the map's lock.
     */
    private static final Map<String, CIPStorageCenter> CENTERS = new HashMap<>();

    private CenterRegistry() {
    }

    static CIPStorageCenter getCenter(String channel, int mode) {
        // The same channel with another mode gets its own center, e.g. "a#1" and "a#2".
        String key = channel + "#" + mode;
        synchronized (CENTERS) {
            CIPStorageCenter center = CENTERS.get(key);
            if (center == null) {
                center = new CIPStorageCenter(channel, mode);
                CENTERS.put(key, center);
            }
            return center;
        }
    }

    static void clear() {
        synchronized (CENTERS) {
            // Only drops cached centers; nothing on disk is touched, and later getCenter calls
            // build new ones.
            CENTERS.clear();
        }
    }

    /**
     * Channels that hold a key/value file or a folder in any scope.
     */
    static Set<String> knownChannels() {
        Set<String> channels = new HashSet<>();
        File[] kvFiles = PathResolver.kvDir().listFiles();
        if (kvFiles != null) {
            for (File f : kvFiles) {
                String name = f.getName();
                // The channel is the part before the first '@'. at > 0 skips names that start with
                // '@' or have none, and ".tmp" files are skipped too.
                int at = name.indexOf('@');
                if (at > 0 && !name.endsWith(".tmp")) {
                    channels.add(name.substring(0, at));
                }
            }
        }
        for (boolean external : new boolean[]{false, true}) {
            for (StorageScope scope : StorageScope.allScopes()) {
                File scopeDir = new File(PathResolver.getDirPath(external), PathResolver.scopeDir(scope));
                String[] names = scopeDir.list();
                if (names != null) {
                    for (String name : names) {
                        // Scope folder entries starting with "u_" are not taken as channels.
                        if (!name.startsWith("u_")) {
                            channels.add(name);
                        }
                    }
                }
            }
        }
        return channels;
    }

    private static void clearScopes(List<StorageScope> scopes) {
        for (String channel : knownChannels()) {
            // May create and cache a center for a channel that was found only on disk.
            CIPStorageCenter center = getCenter(channel, CIPStorageCenter.MODE_MULTI_PROCESS);
            for (StorageScope scope : scopes) {
                center.clearByConfig(scope);
            }
        }
    }

    static void clearAllCache() {
        clearScopes(StorageScope.nonStorageScopes());
    }

    static void clearAllStorage() {
        clearScopes(StorageScope.storageScopes());
    }

    static void clearAllUserData() {
        clearScopes(StorageScope.userRelatedScopes());
    }

    static void clearAllNonUserData() {
        clearScopes(StorageScope.defaultAndStorageScopes());
    }

    static void clearAll() {
        clearScopes(StorageScope.allScopes());
    }
}
