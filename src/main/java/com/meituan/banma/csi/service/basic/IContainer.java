/*
 * Container hooks for the current MRN page, a progress dialog and JS messaging. Only postEvent is
 * a @CsiMethod, with CSI names "action" and "data".
 */
package com.meituan.banma.csi.service.basic;

import com.meituan.banma.csi.annotation.CsiMethod;
import com.meituan.banma.csi.annotation.CsiParam;
import com.meituan.banma.csi.annotation.ICsi;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.bean.MrnPageInfoBean;
import com.meituan.banma.csi.utils.ServiceUtils;

public interface IContainer extends ICsi {
    String TAG = "IContainer";
    IContainer sInstance = (IContainer) ServiceUtils.getService(ICsi.class, TAG);

    MrnPageInfoBean getCurMrnPageInfo();

    void showProgressDialog(String message, boolean cancelable);

    void dismissProgressDialog();

    /**
     * Failure is reported by throwing CsiException.
     */
    void publishToJsHost(String jsApiName) throws CsiException;

    @CsiMethod
    void postEvent(@CsiParam(name = "action") String action, @CsiParam(name = "data") String info);
}
