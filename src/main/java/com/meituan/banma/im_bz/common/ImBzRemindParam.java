/*
 * Parameter bean for a reminder: a waybill id, chat info, a chat type that defaults to 1, and text
 * for a popup.
 */
package com.meituan.banma.im_bz.common;

import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.im_bz.request.waybill.ImWaybillInfoRequestParam;
import com.meituan.banma.im_bz.service.msi.openimsession.OpenIMSessionRequest;

public class ImBzRemindParam extends BaseBean {
  /**
   * 业务id和换平台id
   */
  public ImWaybillInfoRequestParam.ImWaybillInfoRequestParamId waybillInfoRequestParamId;
  /**
   * Not included in toString.
   */
  public OpenIMSessionRequest.ChatInfo chatInfo;

  /**
   * 聊天类型
   */
  public int chatType = 1;

  /**
   * 发单方poi
   */
  public String poiSeq;

  /**
   * 管控展示的名字
   */
  public String msgRoleName;

  /**
   * 是否发单方是G端
   */
  public boolean isCBDFromM;

  /**
   * 文案弹窗标题
   */
  public String title;

  /**
   * 文案弹窗文案
   */
  public String msgContent;

  /**
   * A null waybill id prints as null, and the int and boolean fields are also wrapped in quotes.
   */
  @Override
  public String toString() {
    return "ImBzRemindParam{" +
      "waybillInfoRequestParamId=" + (waybillInfoRequestParamId != null ? waybillInfoRequestParamId.toString() : "null") +
      ", chatType='" + chatType + '\'' +
      ", poiSeq='" + poiSeq + '\'' +
      ", msgRoleName='" + msgRoleName + '\'' +
      ", isCBDFromM='" + isCBDFromM + '\'' +
      ", title='" + title + '\'' +
      ", msgContent='" + msgContent + '\'' +
      '}';
  }
}
