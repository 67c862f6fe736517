package com.meituan.banma.starfire.router;

import com.meituan.banma.router.base.annotation.SchemeId;
import com.meituan.banma.router.base.annotation.SchemeRouteType;
import com.meituan.banma.router.base.define.ISchemeDefine;

/**
 * 路由调用协议MT-Router scheme映射文件
 */
public class SFRouterSchemeDefine implements ISchemeDefine {
    // 消息快捷回复管理
    @SchemeId("im_quicklyMessage_manage")
    @SchemeRouteType(11)
    public String QUICKLY_MESSAGE_MANAGE_SCHEME = ISchemeDefine.createMMPProtocolJson("cddf0bca179b4e8f", "/packageMsgManage/pages/replySessionManage/index");
    // 群聊成员
    @SchemeId("im_groupMembers")
    @SchemeRouteType(11)
    public String OPEN_GROUP_MEMBERS_SCHEME = ISchemeDefine.createMMPProtocolJson("cddf0bca179b4e8f", "/packageGroupManage/pages/members/index");

    // 群聊信息管理
    @SchemeId("im_groupInfo")
    @SchemeRouteType(11)
    public String OPEN_GROUP_INFO_SCHEME = ISchemeDefine.createMMPProtocolJson("cddf0bca179b4e8f", "/packageGroupManage/pages/group/index");


}
