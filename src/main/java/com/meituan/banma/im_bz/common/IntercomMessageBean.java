/*
 * Bean for an intercom event: type holds one of the numeric constants, and customData carries the
 * chat and the changed state. The string constants name the two forbid status events.
 */
package com.meituan.banma.im_bz.common;

import com.meituan.banma.base.common.model.BaseBean;

import java.util.List;

public class IntercomMessageBean extends BaseBean {
  public final static int MSG_STICK_STATUS_CHANGE = 1;
  public final static int MSG_SILENCE_STATUS_CHANGE = 2;
  public final static int GROUP_MEMBER_FORBID_STATUS_CHANGE = 3;
  public final static int GROUP_FORBID_STATUS_CHANGE = 4;
  public final static int GROUP_ROLE_CHANGE = 5;
  public final static int GROUP_MEMBER_REMOVED = 6;
  public final static String GROUP_FORBID_STATUS_CHANGE_EVENT =
    "group_forbid_status_change_event";
  public final static String GROUP_MEMBER_FORBID_STATUS_CHANGE_EVENT =
    "group_member_forbid_status_change_event";

  public int type; //消息类型
  public IntercomData customData;

  public static class IntercomData extends BaseBean {
    public int channel;
    public int peerAppId;
    public int chatType;
    public long chatId;

    public int stick;
    public int silence;

    public List<Long> dxIdList;

    // 个人操作相关消息
    public UserInfo userInfo;

    // 群组操作相关消息
    public GroupInfo groupInfo;
  }

  /**
   * Extends GroupInfo, so per-user messages also carry forbid and forbidMsg, plus the member's
   * dxId and role.
   */
  public static class UserInfo extends GroupInfo {
    public long dxId;
    public int role;
  }

  public static class GroupInfo extends BaseBean {
    public int forbid;
    public String forbidMsg;
  }
}
