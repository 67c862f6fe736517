/*
 * Native-side contract for app identity, tokens, activity classes, one-shot location and
 * navigation voice. Callers reach the implementation through sInstance.
 */
package com.meituan.banma.csi.service.basic;

import android.support.annotation.NonNull;

import com.meituan.banma.csi.annotation.ICsi;
import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.bean.CsiLocation;
import com.meituan.banma.csi.utils.ServiceUtils;

import java.util.Map;

public interface IApi extends ICsi {
    String TAG = "IApi";
    /**
     * Looked up once, by ICsi.class and the key "IApi", when the interface is first initialized.
     * The cast throws ClassCastException if the registered service is not an IApi.
     */
    IApi sInstance = (IApi) ServiceUtils.getService(ICsi.class, TAG);

    int getAppIconResId();

    String getMtToken();

    String getMtId();

    String getBmId();

    String getStationId();

    String getUserName();

    String getUserMobile();

    String getPushToken();

    Class<?> getWaybillDetailActivityClass();

    Class<?> getMainActivityClass();

    /**
     * The location comes back through the callback rather than as a return value. The scene token
     * and an int timeout go with the request.
     */
    void requestOnceLocation(String sceneToken, int timeout, CsiCallback<CsiLocation> callback);

    /**
     * 播报导航语音
     *
     * @param voicePamras 播报参数: Map<Key,String>
     */
    void playNavigatorVoice(@NonNull Map<String, String> voicePamras);

    /**
     * 更新导航语音开关状态
     *
     * @param voiceSwitchKey   开关key
     * @param voiceSwitchState 开关状态
     * @param callback         回调
     */
    void updateVoiceSwitch(String voiceSwitchKey, Object voiceSwitchState, CsiCallback<String> callback);

    /**
     * 查询导航语音开关
     *
     * @param voiceSwitchKey 开关key
     */
    int isVoiceSwitchOpen(String voiceSwitchKey);
}
