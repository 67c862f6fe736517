package com.meituan.msc.modules.api.location;

import com.meituan.msi.api.location.MsiLocation;

/**
 * Result of a location session; code 0 is success.
 */
public interface LocationCallback {

    void onLocationResult(int code, MsiLocation location, String msg);
}
