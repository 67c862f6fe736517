/*
 * Declares no methods of its own. sInstance holds the service registered under "ICommonApi".
 */
package com.meituan.banma.csi.service.basic;

import com.meituan.banma.csi.annotation.ICsi;
import com.meituan.banma.csi.utils.ServiceUtils;

public interface ICommonApi extends ICsi {
    String TAG = "ICommonApi";
    ICommonApi sInstance = (ICommonApi) ServiceUtils.getService(ICsi.class, TAG);
}
