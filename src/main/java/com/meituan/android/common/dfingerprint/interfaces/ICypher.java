package com.meituan.android.common.dfingerprint.interfaces;

/**
 * The cipher a fingerprint store seals its file with; null from either method means it failed.
 */
public interface ICypher {

    byte[] encrypt(byte[] data);

    byte[] decrypt(byte[] data);
}
