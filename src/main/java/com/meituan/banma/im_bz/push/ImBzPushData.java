package com.meituan.banma.im_bz.push;

import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.im_bz.common.IMMsgExtension;

import java.io.Serializable;

/**
 * IM push消息体
 */

public class ImBzPushData extends BaseBean implements Serializable {
    /**
     * 消息channel
     */
    public int channel;
    /**
     * 消息code
     */
    public int code;
    /**
     * 消息话题id
     */
    public long chatId;
    /**
     * 消息话题类型
     */
    public int chatType;
    /**
     * 用户ID（即消息收信人id）
     */
    public int peerUid;
    /**
     * 用户（消息收信人）所属业务方
     */
    public int peerAppId;
    /**
     * 运单号
     */
    public String logisticsOrderId;
    /**
     * 来源id
     */
    public int fromAppId;
    /**
     * 消息收信人工作平台
     */
    public int platformId;
    /**
     * 推送消息扩展信息
     */
    public IMMsgExtension extension;
}
