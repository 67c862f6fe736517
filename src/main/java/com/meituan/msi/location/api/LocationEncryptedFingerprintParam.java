package com.meituan.msi.location.api;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Request of getLocationEncryptedFingerprint: isCache asks for the cached fingerprint instead of
 * a new one.
 */
@MsiSupport
public class LocationEncryptedFingerprintParam {
    public boolean isCache;
}
