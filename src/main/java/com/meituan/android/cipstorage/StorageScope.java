/*
 * Value type for the four combinations of the isStorage and isUserRelated flags, exposed as shared
 * constants and compared by flag values. Package helpers return fixed lists of these constants
 * grouped by flag.
 */
package com.meituan.android.cipstorage;

import java.util.Arrays;
import java.util.List;

public class StorageScope {

    public static final StorageScope DEFAULT = new StorageScope(false, false);
    public static final StorageScope BOTH = new StorageScope(true, true);
    public static final StorageScope USER_ONLY = new StorageScope(false, true);
    public static final StorageScope STORAGE_ONLY = new StorageScope(true, false);
    public static final StorageScope ALL_SCOPES = STORAGE_ONLY;

    public final boolean isStorage;
    public final boolean isUserRelated;

    private StorageScope(boolean isStorage, boolean isUserRelated) {
        this.isStorage = isStorage;
        this.isUserRelated = isUserRelated;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StorageScope)) {
            return false;
        }
        StorageScope other = (StorageScope) obj;
        return isStorage == other.isStorage && isUserRelated == other.isUserRelated;
    }

    @Override
    public int hashCode() {
        // Hash built only from the two flags, as equals is. For example, STORAGE_ONLY gives
        // (527+1)*31+0 = 16368 and DEFAULT gives 527*31 = 16337.
        return ((527 + (isStorage ? 1 : 0)) * 31) + (isUserRelated ? 1 : 0);
    }

    @Override
    public String toString() {
        return "isStorage=" + isStorage + ":isUserRelated=" + isUserRelated;
    }

    /**
     * Scopes with isStorage true; each helper builds a new fixed-size list per call.
     */
    static List<StorageScope> storageScopes() {
        return Arrays.asList(STORAGE_ONLY, BOTH);
    }

    /**
     * Scopes with isStorage false.
     */
    static List<StorageScope> nonStorageScopes() {
        return Arrays.asList(DEFAULT, USER_ONLY);
    }

    /**
     * Scopes with isUserRelated true.
     */
    static List<StorageScope> userRelatedScopes() {
        return Arrays.asList(BOTH, USER_ONLY);
    }

    /**
     * Scopes with isUserRelated false, storage scope first.
     */
    static List<StorageScope> defaultAndStorageScopes() {
        return Arrays.asList(STORAGE_ONLY, DEFAULT);
    }

    static List<StorageScope> allScopes() {
        return Arrays.asList(BOTH, USER_ONLY, STORAGE_ONLY, DEFAULT);
    }
}
