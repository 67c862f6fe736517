package com.meituan.msi.location.api;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Answer of getLocationEncryptedFingerprint: the encoded fingerprint.
 */
@MsiSupport
public class LocationEncryptedFingerprintResponse {
    public String data;
}
