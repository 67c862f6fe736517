/*
 * Declares rider account operations: login state and logout, and work status with its constants
 * and change-event name. It also covers resident place and radius, rider auth and auth status,
 * city id and name, rider ids and the user token. Some @CsiParam names differ from the Java names,
 * for example residentRadius for arriveResidentPlaceRadius and status for workStatus.
 */
package com.meituan.banma.csi.service.business;

import com.meituan.banma.csi.annotation.CsiCallBack;
import com.meituan.banma.csi.annotation.CsiMethod;
import com.meituan.banma.csi.annotation.CsiParam;
import com.meituan.banma.csi.annotation.ICsi;
import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.bean.ResidentSettingData;
import com.meituan.banma.csi.bean.RiderAuthBean;
import com.meituan.banma.csi.utils.ServiceUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用户相关接口
 */
public interface IUser extends ICsi {

    String TAG = "IUser";
    IUser sInstance = (IUser) ServiceUtils.getService(ICsi.class, "IUser");

    /**
     * A compile-time constant like TAG, so reading it does not initialize IUser or run the service
     * lookup.
     */
    String EVENT_WORK_STATUS_CHANGE = "onWorkStatusChange";
    /** 工作状态，开工 **/
    int WORK_STATUS_OPEN = 1;
    /** 工作状态，收工 **/
    int WORK_STATUS_CLOSE = 0;
    /** 工作状态，忙碌 **/
    int WORK_STATUS_BUSY = 2;

    /**
     * Marks updateWorkStatus's workStatus, meant for the values 0, 1 or 2 above; with source
     * retention it is absent at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface WorkStatus{

    }

    /**待审核*/
    int AUTH_STATUS_WAITING = 0;
    /**审核通过*/
    int AUTH_STATUS_PASS = 1;
    /**审核不通过*/
    int AUTH_STATUS_FAIL = 2;
    /**审核状态未知*/
    int AUTH_STATUS_UNKNOWN = -1;

    /**
     * Same kind of marker for the AUTH_STATUS values -1 to 2; getAuthStatus returns a plain int
     * without it.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface AuthStatus{

    }

    @CsiMethod
    void setResidentData(@CsiParam(name = "residentPlaceName") String residentPlaceName,
                         @CsiParam(name = "residentPlaceLat") double residentPlaceLat,
                         @CsiParam(name = "residentPlaceLng") double residentPlaceLng);

    @CsiMethod
    ResidentSettingData getResidentData();

    @CsiMethod
    RiderAuthBean getRiderAuth();

    @CsiMethod
    boolean isPureNewRider();

    @CsiMethod
    void setResidentRadius(@CsiParam(name = "residentRadius") int arriveResidentPlaceRadius);

    @CsiMethod
    boolean isLogin();

    /**
     * 退出登录
     * @param from 来源
     */
    @CsiMethod
    void logout(@CsiParam(name = "from") int from);

    @CsiMethod
    int getWorkStatus();

    /**
     * 更新工作状态 接口
     * @param workStatus 工作状态
     * @param confirmProtocol 确认协议
     */
    @CsiMethod
    void updateWorkStatus(@CsiParam(name = "status") @WorkStatus int workStatus,
                          @CsiParam(name = "confirmProtocol") int confirmProtocol) throws CsiException;

    /**
     * Uses a raw CsiCallback, so the signature fixes no result type and the callback's value
     * arrives typed as Object.
     */
    @CsiMethod
    void updateAutoOnlineSwitch(@CsiParam(name = "autoOnline") boolean autoOnline,
                                @CsiCallBack CsiCallback CsiCallback);

    @CsiMethod
    String getRiderId();

    String getMtId();

    /**
     * 获取城市ID
     * @return 当前城市ID
     */
    @CsiMethod
    int getCityId();

    /**
     * 设置城市ID
     * @param cityId 城市ID
     */
    @CsiMethod
    void setCityId(@CsiParam(name = "cityId") int cityId);

    @CsiMethod
    String getCityName();

    @CsiMethod
    void setCityName(@CsiParam(name = "cityName") String cityName);

    @CsiMethod
    int getAuthStatus();

    /**
     * 获取登录后的userToken
     */
    String getUserToken();

    /**
     * 是否可以显示柜子扫码
     */
    @CsiMethod
    int canShowCabinetScan();
}
