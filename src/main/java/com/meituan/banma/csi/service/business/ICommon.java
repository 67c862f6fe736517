/*
 * Declares app-wide business operations behind the "ICommon" service key: update checks, waybill
 * list navigation, device fingerprint, query config and settings lookup, emergency help, DX
 * reporting and log upload. Most members carry @CsiMethod; getCurH5PageInfo and
 * getMainActivityClass do not.
 */
package com.meituan.banma.csi.service.business;

import com.meituan.banma.csi.annotation.CsiMethod;
import com.meituan.banma.csi.annotation.CsiParam;
import com.meituan.banma.csi.annotation.ICsi;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.bean.QueryConfigBean;
import com.meituan.banma.csi.utils.ServiceUtils;

public interface ICommon extends ICsi {

    String TAG = "ICommon";

    /**
     * Looked up only when sInstance is first read; ICommon.TAG is a constant, so reading it does
     * not run this lookup.
     */
    ICommon sInstance = (ICommon) ServiceUtils.getService(ICsi.class, "ICommon");

    /**
     * 检测版本升级
     * @param showToast true表示当没有更新时，提示没有更新信息，false表示当没有更新时，什么也不做
     *
     */
    @CsiMethod
    void checkUpdate(@CsiParam( defaultValue = "true", name = "showToast") boolean showToast);

    /**
     * 跳转到运单分组列表
     *
     * @param type 列表类型
     * @throws CsiException 异常信息
     */
    @CsiMethod
    void displayWaybillListByType(@CsiParam(name = "type") int type) throws CsiException;

    /**
     * 获取设备指纹
     */
    @CsiMethod
    String getFingerprint();

    /**
     * 获取queryConfig
     */
    @CsiMethod
    QueryConfigBean getQueryConfig();

    /**
     * 获取设置信息
     */
    @CsiMethod
    Object getSettingData(@CsiParam(name = "key") String key);

    /**
     * 紧急求助
     */
    @CsiMethod
    void emergencyMessage();

    /**
     * 上报DX
     */
    @CsiMethod
    void report2DX(@CsiParam(name = "code") int code, @CsiParam(name = "message") String message);

    String getCurH5PageInfo();


    Class<?> getMainActivityClass();

    /**
     * 上传log
     */
    @CsiMethod
    void uploadLog(@CsiParam(name = "hours") int hours,
                   @CsiParam(name = "silent") boolean silent);
}
