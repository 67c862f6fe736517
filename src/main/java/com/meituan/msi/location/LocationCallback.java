package com.meituan.msi.location;

import com.meituan.msi.api.location.MsiLocation;

/**
 * Receives each result of a location session: a result code, the fix (when there is one) and a
 * message.
 */
public interface LocationCallback {
    void onLocationResult(int code, MsiLocation location, String message);
}
