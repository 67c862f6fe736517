/*
 * Declares the voice operations as an ICsi service: playback and stopping, wake-up sounds,
 * text-to-speech, speech-to-text, recorded timbre management, and playback volume. Every method is
 * marked @CsiMethod, and its arguments are labelled by @CsiParam names, some with defaults written
 * as strings. The implementation is fetched once through ServiceUtils.getService under the key
 * "IVoice" and shared through sInstance. Slow work such as playback, recognition, deletion and
 * timbre status queries reports through a CsiCallback argument, while getters such as
 * getVoicePlayVolume return directly.
 */
package com.meituan.banma.csi.service.basic;

import com.meituan.banma.csi.annotation.CsiCallBack;
import com.meituan.banma.csi.annotation.CsiMethod;
import com.meituan.banma.csi.annotation.CsiParam;
import com.meituan.banma.csi.annotation.ICsi;
import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.bean.SelectedVoiceNameInfo;
import com.meituan.banma.csi.bean.VoiceInfo;
import com.meituan.banma.csi.bean.VoiceRecordStatusItem;
import com.meituan.banma.csi.utils.ServiceUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 语音相关
 */
public interface IVoice extends ICsi {

    /**
     * A compile-time constant, so reading IVoice.TAG uses the inlined string and does not trigger
     * interface initialization or the service lookup below.
     */
    String TAG = "IVoice";

    /**
     * Assigned once, when IVoice is first initialized by the first read of sInstance, then shared
     * by every caller. If getService returns an object that is not an IVoice, the cast throws
     * during initialization, and later uses of the interface fail too; a null result passes the
     * cast and leaves sInstance null.
     */
    IVoice sInstance = (IVoice) ServiceUtils.getService(ICsi.class, "IVoice");

    /**
     * Returns the chosen timbre synchronously as a SelectedVoiceNameInfo, whereas
     * getVoiceTimbreStatus and deleteSelfVoice answer through callbacks.
     */
    @CsiMethod
    SelectedVoiceNameInfo getUsingVoiceTimbre();

    /**
     * 播放音频
     */
    @CsiMethod
    void playVoice(@CsiParam(name = "filePath") String filePath,
                   @CsiParam(name = "independent", defaultValue = "false") boolean independent,
                   @CsiParam(name = "loopPlayback", defaultValue = "false") boolean loopPlayback,
                   @CsiParam(name = "soundType") int soundType,
                   @CsiParam(name = "config", defaultValue = "") String config,
                   @CsiCallBack CsiCallback<VoiceInfo> callback);

    @CsiMethod
    void startWakeupVoice(@CsiParam(name = "type") @WakeupType int type) throws CsiException;

    /**
     * Takes the same WakeupType value as the matching start call but declares no checked
     * exception, so a failure here does not reach the caller as CsiException.
     */
    @CsiMethod
    void stopWakeupVoice(@CsiParam(name = "type") @WakeupType int type);

    /**
     * 停止播放
     * @param soundId 音频id
     */
    @CsiMethod
    void stopVoice(@CsiParam(name = "soundId") String soundId);

    /**
     * 语音转文字
     */
    @CsiMethod
    void speechToText(@CsiCallBack CsiCallback<String> callback,
                      @CsiParam(name = "soundType") int soundType);

    /**
     * Counterpart of releaseVoiceRecordSDK below; both return void and declare no exception, so
     * the caller gets no signal that initialization failed.
     */
    @CsiMethod
    void initVoiceRecordSDK();

    /**
     * voiceIds is a single String, while the callback delivers a List of VoiceRecordStatusItem;
     * the signature does not fix how ids are separated in the string.
     */
    @CsiMethod
    void getVoiceTimbreStatus(@CsiParam(name = "voiceIds") String voiceIds,
                              @CsiCallBack CsiCallback<List<VoiceRecordStatusItem>> callBack);

    /**
     * 移除云端音库
     * @param voiceId 语音id
     * @param voiceSecretKey 音色秘钥
     * @param callback 回调
     */
    @CsiMethod
    void deleteSelfVoice(@CsiParam(name = "voiceId") String voiceId,
                         @CsiParam(name = "voiceSecretKey") String voiceSecretKey,
                         @CsiCallBack CsiCallback<String> callback);

    /**
     *  播放试听音
     * @param useSelfVoice 是否使用自己录的音
     * @param voiceName  音色名称
     * @param testContent 试听内容
     * @param voiceSdkType     语音sdk类型
     * @param voiceId   音色id
     * @param voiceSecretKey  音色秘钥
     */
    @CsiMethod
    void playVoiceNameTestVoice(
            @CsiParam(name = "useSelfVoice") boolean useSelfVoice,
            @CsiParam(name = "voiceName") String voiceName,
            @CsiParam(name = "testContent") String testContent,
            @CsiParam(name = "voiceSdkType") int voiceSdkType,
            @CsiParam(name = "voiceId") String voiceId,
            @CsiParam(name = "voiceSecretKey") String voiceSecretKey
    );

    /**
     * 释放语音录制SDK
     */
    @CsiMethod
    void releaseVoiceRecordSDK();

    /**
     * 播报文字
     * @param text      需要播报的文字信息
     * @param config    配置参数
     * @param soundType 音频队列类型
     * @param shouldFinish 播放完成是否需要finish
     * @param voiceStatusCallback 返回播报的状态
     */
    @CsiMethod
    void textToSpeech(@CsiParam(name = "text") String text,
                      @CsiParam(name = "config", defaultValue = "") String config,
                      @CsiParam(name = "soundType") int soundType,
                      @CsiParam(name = "shouldFinish", defaultValue = "true") boolean shouldFinish,
                      @CsiCallBack CsiCallback<Boolean> voiceStatusCallback);

    /**
     * 获取当前语音播放音量
     *
     * @throws CsiException 获取音量异常
     */
    @CsiMethod
    int getVoicePlayVolume() throws CsiException;

    /**
     * 设置语音播放音量
     *
     * @param volume 对应音量位置
     * @throws CsiException 设置音量异常
     */
    @CsiMethod
    void setVoicePlayVolume(@CsiParam(name = "volume") int volume) throws CsiException;

    /**
     * 获取耳机状态
     */
    @CsiMethod
    String getHeadPhoneStatus();

    /**
     * 开始语音转文字
     *
     * @param sceneToken 调用场景
     * @param realTimeBlock 实时数据回调
     */
    @CsiMethod
    void startSpeechToText(@CsiParam(name = "sceneToken") String sceneToken,
                           @CsiParam(name = "realTimeBlock") String realTimeBlock,
                           @CsiCallBack CsiCallback<String> callback);

    /**
     * 停止语音转文字
     */
    @CsiMethod
    void stopSpeechToText();

    /**
     * 停止呼叫提醒音频
     *
     * @param waybillId 运单id
     * @throws CsiException 异常信息
     */
    @CsiMethod
    void stopRemindCallVoice(@CsiParam(name = "waybillId") String waybillId) throws CsiException;

    /**
     * 判断是否存在高优先级的语音任务
     */
    @CsiMethod
    boolean existHighPrioritySpeechTask(@CsiParam(name = "priority") int priority);

    /**
     * 获取当前语音识别的音量
     *
     * @return 音量大小
     */
    @CsiMethod
    int getCurrentASRVolume();

    /**
     * 唤醒类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface WakeupType {
        /**
         * Annotation-type fields are implicitly public static final, so this is reachable as
         * IVoice.WakeupType.WAKEUP_TYPE_COMMON.
         */
        int WAKEUP_TYPE_COMMON = 0;
        int WAKEUP_TYPE_TRAIN = 1;
    }
}
