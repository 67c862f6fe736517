/*
 * Intercom state: on/off switch, SDK presence, speaking permission, user id, ban time and status,
 * and a subscription id.
 */
package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

public class IntercomInfo extends BaseBean {
    public int voiceIntercomSwitch; //对讲开关；1：打开，0：关闭
    public int imSDKHasSetup; //IM SDK是否集成；1：集成，0：未集成
    public int canSpeakOnService; //是否能发言，1：可以发言，0：不能发言
    public long userDxId; //用户dxid
    public long bannedTime; //被禁止时间
    /**
     * Inverted sense: 1 means not banned.
     */
    public int bannedStatus; //1：未被禁，0：被禁止发言和被禁在小组内发言
    public long listenId; //订阅Id
}
