/*
 * Routing service: opens a page by protocol uri, relaunches a page by url, and starts a QR scan.
 * Results arrive through a CsiCallback.
 */
package com.meituan.banma.csi.service.basic;

import android.content.Context;

import com.meituan.banma.csi.annotation.CsiCallBack;
import com.meituan.banma.csi.annotation.CsiMethod;
import com.meituan.banma.csi.annotation.CsiParam;
import com.meituan.banma.csi.annotation.ICsi;
import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.bean.RouterResult;
import com.meituan.banma.csi.utils.ServiceUtils;

public interface IRouter extends ICsi {
    String TAG = "IRouter";
    /**
     * Resolved once at interface initialization from ICsi.class and "IRouter". The cast fails with
     * ClassCastException if the service is not an IRouter.
     */
    IRouter sInstance = (IRouter) ServiceUtils.getService(ICsi.class, TAG);

    /**
     * 根据uri打开
     *
     * @param uri 目标协议
     */
    @CsiMethod
    void open(@CsiParam(name = "protocol") String uri,
              @CsiParam(name = "needResult") boolean isNeedResult,
              @CsiCallBack CsiCallback<RouterResult> callback);

    void open(Context context, String url, boolean isMRN, CsiCallback<RouterResult> callback);

    /**
     * 重新打开指定url页面
     */
    @CsiMethod
    void reLaunch(@CsiParam(name = "url") String url);

    /**
     * 打开二维码扫描
     * @param hint 扫描下方提示文字
     * @param showFlashlightSwitch 是否展示闪光灯切换开关
     * @param callback 扫描回调
     */
    @CsiMethod
    void scanQRCode(@CsiParam(name = "hint") String hint,
                    @CsiParam(name = "showFlashlightSwitch", defaultValue = "true") boolean showFlashlightSwitch,
                    @CsiCallBack CsiCallback<String> callback);


}
