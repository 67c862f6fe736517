/*
 * Parameter bean for accessing a pub chat, adding an extension string and waybill info to the base
 * access parameters.
 */
package com.meituan.banma.im_bz.chat.pub.beans;

import com.meituan.banma.im_bz.core.base.BaseAccessChatParam;
import com.meituan.banma.im_bz.core.base.LegacyChatContracts;
import com.meituan.banma.im_bz.request.waybill.pub.ImPubWaybillInfo;

public class AccessPubChatParam extends BaseAccessChatParam implements LegacyChatContracts.LegacyConfigSink {

    public String extension;

    public ImPubWaybillInfo waybillInfo;
}
