/*
 * Deprecated callback that receives a LocationInfo result and returns a boolean to its caller.
 */
package com.meituan.android.common.locate.locationinfo;

import com.meituan.android.common.locate.LocationInfo;

@Deprecated
public interface LocationInfo4HP {

    /**
     * 定位回调
     *
     * @param locationInfo 定位结果类
     */
    public boolean onLocationInfoGot(LocationInfo locationInfo);
}
