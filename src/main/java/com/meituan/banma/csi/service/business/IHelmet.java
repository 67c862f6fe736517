package com.meituan.banma.csi.service.business;

import com.meituan.banma.csi.annotation.CsiCallBack;
import com.meituan.banma.csi.annotation.CsiMethod;
import com.meituan.banma.csi.annotation.CsiParam;
import com.meituan.banma.csi.annotation.ICsi;
import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.utils.ServiceUtils;

/**
 * 头盔相关, 提供蓝牙连接接口
 */
public interface IHelmet extends ICsi {

    String TAG = "IHelmet";
    /**
     * Resolved once, when IHelmet is first initialized, and shared by all callers.
     */
    IHelmet sInstance = (IHelmet) ServiceUtils.getService(ICsi.class, "IHelmet");

    /**
     * 蓝牙已开启, 且有定位权限
     */
    int BLUETOOTH_ENABLE_HAS_LOCATION_PERMISSION = 0;

    /**
     * 蓝牙没有打开
     */
    int BLUETOOTH_DISABLE = 1;

    /**
     * 蓝牙已开启, 但没有定位权限
     */
    int BLUETOOTH_ENABLE_NOT_HAS_LOCATION_PERMISSION = 2;


    /**
     * 不支持BLE
     */
    int BLUETOOTH_BLE_NOT_SUPPORTED = 3;

    /**
     * The connection types are BT = 1 and BLE = 2. These overlap the Bluetooth state codes above,
     * which run 0 to 3, so keep the two sets apart when passing plain ints.
     */
    int BLE_CONNECT_TYPE = 2;
    int BT_CONNECT_TYPE = 1;

    /**
     * 头盔是否已连接, 异常返回CsiException
     * @throws CsiException 异常信息
     */
    @CsiMethod
    boolean isHelmetConnect(@CsiParam(name = "type") int type) throws CsiException;

    /**
     * 蓝牙连接( bleConnect )
     * @throws CsiException 异常信息
     */
    @CsiMethod
    void  bleConnect(@CsiParam(name = "from") int from) throws CsiException;

    /**
     * 蓝牙连接( bt connect )
     */
    @CsiMethod
    void btConnect(@CsiCallBack CsiCallback<Boolean> callback);

    /**
     * 获取蓝牙连接状态
     * @param sceneToken 调用场景
     * @return 蓝牙当前状态
     * @throws CsiException 异常信息
     */
    @CsiMethod
    int getBluetoothState(@CsiParam(name = "sceneToken") String sceneToken) throws CsiException;

    /**
     * 请求蓝牙权限
     * @param sceneToken 调用场景
     * @throws CsiException 异常信息
     */
    @CsiMethod
    void requestBluetoothPermission(@CsiParam(name = "sceneToken") String sceneToken) throws CsiException;

    /**
     * 跳转蓝牙设置
     * @throws CsiException 异常信息
     */
    @CsiMethod
    void jumpBluetoothSetting() throws CsiException;
}
