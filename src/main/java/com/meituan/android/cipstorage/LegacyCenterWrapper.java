/*
 * Implements CIPStorageCenter.Editor around a center kept in a final field.
 */
package com.meituan.android.cipstorage;

@Deprecated
class LegacyCenterWrapper implements CIPStorageCenter.Editor {
    private final CIPStorageCenter center;

    LegacyCenterWrapper(CIPStorageCenter center) {
        this.center = center;
    }
}
