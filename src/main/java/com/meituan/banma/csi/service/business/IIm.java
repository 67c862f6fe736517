/*
 * Declares chat operations: opening a group session, sending a message of a given MessageType with
 * content and extension maps, and reading a waybill's unread count. It also covers clearing the
 * cache, fetching the @-me group list through a callback, and reading voice intercom info. The
 * implementation comes from ServiceUtils under the "IIm" key and is held in sInstance.
 */
package com.meituan.banma.csi.service.business;

import com.meituan.banma.csi.annotation.CsiCallBack;
import com.meituan.banma.csi.annotation.CsiMethod;
import com.meituan.banma.csi.annotation.CsiParam;
import com.meituan.banma.csi.annotation.ICsi;
import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.bean.IMAtMeInfo;
import com.meituan.banma.csi.bean.IntercomInfo;
import com.meituan.banma.csi.utils.ServiceUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天相关
 */
public interface IIm extends ICsi {
    String TAG = "IIm";

    /**
     * Initialized on the first read of sInstance; reading TAG does not trigger it, since TAG is a
     * compile-time constant.
     */
    IIm sInstance = (IIm) ServiceUtils.getService(ICsi.class, "IIm");


    /**
     * 打开群聊页面
     */
    @CsiMethod
    void openIMGroupSession(@CsiParam(name = "chatFormat") int chatFormat, @CsiParam(name = "chatId") long chatId) throws CsiException;

    /**
     * Values for sendImMessage's messageType (1 text, 2 image, 3 location). They are declared on
     * IIm itself rather than inside the MessageType marker.
     */
    int TEXT = 1;
    int IMAGE = 2;
    int LOCATION = 3;

    /**
     * Source-retention marker only: it is gone after compilation, so at runtime sendImMessage
     * receives any int, for example 4, with no check from the annotation.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface MessageType{}
    /**
     * 发送im消息
     * @param waybillId waybillId
     * @param messageType 消息类型
     * @param content 发送消息内容
     * @param extension 扩展信息
     * @param successMsg 成功toast
     * @param failMsg 失败toast
     * @param showToast 是否显示toast
     * @param CsiCallback 消息发送成功或失败的回调
     */
    @CsiMethod
    void sendImMessage(@CsiParam(name = "waybillId")String waybillId,
                       @CsiParam(name = "messageType")@MessageType int messageType,
                       @CsiParam(name = "content")HashMap<String,Object> content,
                       @CsiParam(name = "extension")HashMap<String,Object> extension,
                       @CsiParam(name = "successMsg")String successMsg,
                       @CsiParam(name = "failMsg")String failMsg,
                       @CsiParam(defaultValue = "true",name = "showToast")boolean showToast,
                       @CsiCallBack CsiCallback CsiCallback
    );

    /**
     * 读取运单消息未读数
     * @param waybillId 运单号
     * @return 未读数
     */
    @CsiMethod
    int getImUnreadCount(@CsiParam(name = "waybillId") String waybillId) throws CsiException;

    /**
     * 清除im缓存
     */
    @CsiMethod
    void clearImCache(@CsiParam(name = "flag") int flag);

    /**
     * 获取@我的群聊列表
     */
    @CsiMethod
    void getAtMeInfoList(@CsiCallBack CsiCallback<List<IMAtMeInfo>> CsiCallback);


    /**
     * 获取语音对讲信息
     *
     */
    @CsiMethod
    IntercomInfo getVoiceIntercomInfo();


}
