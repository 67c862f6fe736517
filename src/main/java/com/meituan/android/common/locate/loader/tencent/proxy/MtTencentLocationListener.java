/*
 * Callback contract for Tencent location results: a location with an error number and reason, plus
 * provider status changes with a reason.
 */
package com.meituan.android.common.locate.loader.tencent.proxy;

import com.meituan.android.common.locate.loader.tencent.bean.MtTencentLocation;

public interface MtTencentLocationListener {
    void onLocationChanged(final MtTencentLocation location, final int errorNo, final String reason);
    void onStatusUpdate(final String provider, final int status, final String reason);
}
