/*
 * Hosts a site group chat session on BaseSessionFragment, driven by the ImChatInfoResponse held in
 * chatParams. onCreate hands that response to SiteChatPresenter. Its callbacks come back through
 * SiteChatView and rewrite fields of the same response. The fragment then re-runs initViews or
 * pushes the updated params into the title bar. Outgoing messages are stamped with a read-receipt
 * request and the current role.
 */
package com.meituan.banma.im_bz.chat.site.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.im_bz.chat.base.BaseSessionFragment;
import com.meituan.banma.im_bz.chat.base.titlebar.ImBzTitleBar;
import com.meituan.banma.im_bz.chat.site.beans.AccessSiteChatParam;
import com.meituan.banma.im_bz.chat.site.ui.banner.ImBzSiteChatAnnouncementView;
import com.meituan.banma.im_bz.request.chatinfo.ImChatInfoResponse;
import com.meituan.banma.im_bz.request.userinfo.ImUserInfo;
import com.meituan.banma.im_bz.util.ImUtils;
import com.meituan.banma.nativecore.NativeLogger;
import com.sankuai.xm.imui.common.adapter.IBannerAdapter;
import com.sankuai.xm.imui.session.entity.UIMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImBzSiteSessionFragment extends BaseSessionFragment<AccessSiteChatParam> implements SiteChatView {

    /**
     * Created with this fragment as its view, so presenter callbacks land on the update methods
     * below.
     */
    private SiteChatPresenter presenter = new SiteChatPresenter(this);

    private SiteChatTitleActionView actionTitleView = new SiteChatTitleActionView();
    private SiteChatTitleMiddleView middleTitleView = new SiteChatTitleMiddleView();
    /**
     * Kept from createTitleBar so role, chat info and silence updates can refresh it; those
     * updates assume the title bar already exists.
     */
    private ImBzTitleBar titleBar2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NativeLogger.log("ImBzSiteSessionFragment", "业务运营会话启动成功。");
        // Feeds the presenter the initial chat info and chat id; events are registered last and
        // released again in onDestroy.
        presenter.handleChatInfo(chatParams.chatInfoResponse);
        presenter.closeGroupMemberListPage(supportInfo.chatId);
        presenter.registerEvents();
    }

    @Override
    protected int getDefaultRole() {
        // No null checks: chatInfoResponse and its currentUserInfo must be present when the base
        // class asks for the role.
        return chatParams.chatInfoResponse.currentUserInfo.roleType;
    }

    @Override
    protected ImBzTitleBar createTitleBar() {
        titleBar2 = new ImBzTitleBar(areaPermission, detail, chatParams, middleTitleView, actionTitleView);
        return titleBar2;
    }

    @Override
    protected int getCustomBackgroundResource(UIMessage message) {

        // Message types 11 and 19 get -1 instead of a bubble drawable; any direction other than 1
        // or 2 falls through to 0.
        if(message.getMessage().getMsgType() == 11 || message.getMessage().getMsgType() == 19){
            return -1;
        }
        int resource = 0;
        // 1: received message, 2: sent message
        if (message.getDirection() == 1) {
            resource = ImBzResources.Drawable.bg_imbz_chat_msg_bg_left;
        } else if (message.getDirection() == 2) {
            resource = ImBzResources.Drawable.bg_imbz_site_chat_msg_bg_right;
        }
        return resource;
    }

    @Override
    protected int getCustomBottomSideLayout(UIMessage message) {
        return ImBzResources.Layout.site_chat_bottom_msg_side_view;
    }

    @Override
    public boolean prepareMessage(UIMessage message) {
        if (message != null) {
            // The group name is copied only for group-three channels; the receipt flag and the
            // roleType and source extension go on every message.
            if (ImUtils.matchesChannelGroupThree(channel)) {
                message.getMessage().setGroupName(chatParams.chatInfoResponse.groupInfo.name);
            }
            message.getMessage().setReceipt(true);//要求对每条消息都要申请已读回执。
            Map<String, Object> params = new HashMap<>();
            params.put("roleType", chatParams.chatInfoResponse.currentUserInfo.roleType);
            params.put("source", "Android");
            message.getMessage().addExtension(params);
        }
        return false;
    }

    @Override
    public IBannerAdapter getBannerAdapter() {
        return new ImBzSiteChatAnnouncementView(detail.announcement, chatParams.chatInfoResponse.actionMap);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.clearCache();
        presenter.unregisterEvents();
    }

    @Override
    public void initPermissions() {
        getActivity().finish();
    }

    @Override
    protected String getParamsKey() {
        return "key_access_site_session_param";
    }

    @Override
    public void updateUserForbid(int forbid, String forbidMsg) {
        // Overwrites the cached user forbid state, then initViews re-evaluates the send box
        // against it.
        chatParams.chatInfoResponse.currentUserInfo.forbid = forbid;
        chatParams.chatInfoResponse.currentUserInfo.forbidMsg = forbidMsg;
        initViews();
    }

    @Override
    public void updateGroupForbid(int forbid, String forbidMsg) {
        chatParams.chatInfoResponse.groupInfo.forbid = forbid;
        chatParams.chatInfoResponse.groupInfo.forbidMsg = forbidMsg;
        initViews();
    }

    @Override
    public void updateUserRole(int roleType) {
        // The title bar and send panel read areaPermission only after setRole has run, and
        // initViews then re-checks sending with the new role.
        setRole(roleType);
        titleBar2.updatePermission(areaPermission);
        sendPanelAdapter.setAreaPermission(areaPermission);
        initViews();
    }

    @Override
    public void hideTopDivider() {
        getActivity().finish();
    }

    @Override
    protected void initViews() {
        // Example: in a group-three channel with role 3 and group forbid 1, sending is disabled
        // with forbidMsg or the default tip; with group forbid 0 the user flag decides; other
        // roles may always send. Outside group three only the user flag counts.
        if (ImUtils.matchesChannelGroupThree(channel)) {
            if (role == 3) {
                ImChatInfoResponse.GroupInfo groupInfo = chatParams.chatInfoResponse.groupInfo;
                if (groupInfo.forbid == 1) {
                    String forbiddenText = groupInfo.forbidMsg;
                    String defaultTips = getString(ImBzResources.ImBzStrings.imbz_site_chat_forbid);
                    setSendEnabled(false, TextUtils.isEmpty(forbiddenText)?defaultTips:forbiddenText);
                }else {
                    getAreaPermission();
                }
            } else {
                setSendEnabled(true, "");
            }
        } else {
            getAreaPermission();
        }
    }

    /**
     * User forbid 1 disables sending with forbidMsg, or the default user-forbid tip when that is
     * empty; any other value enables sending.
     */
    private void getAreaPermission(){
        ImChatInfoResponse.CurrentUserInfo userInfo = chatParams.chatInfoResponse.currentUserInfo;
        if (userInfo.forbid == 1) {
            String forbiddenText = userInfo.forbidMsg;
            String defaultTips = getString(ImBzResources.ImBzStrings.imbz_site_chat_user_forbid);
            setSendEnabled(false, TextUtils.isEmpty(forbiddenText)?defaultTips:forbiddenText);
        }else {
            setSendEnabled(true, "");
        }
    }

    @Override
    public ImChatInfoResponse buildFunctionMap() {
        return chatParams.chatInfoResponse;
    }

    @Override
    public void updateChatInfo(ImChatInfoResponse info) {
        // Replaces the whole response and refreshes the title bar from it.
        chatParams.chatInfoResponse = info;
        titleBar2.updateBean(chatParams);
    }

    @Override
    public void sendAutoImages(List<ImUserInfo.Chat> chatList) {
        // Stores the silence list so the title bar can decide whether to show the do-not-disturb
        // icon.
        chatParams.silenceChatList = chatList;
        titleBar2.updateBean(chatParams);
    }
}
