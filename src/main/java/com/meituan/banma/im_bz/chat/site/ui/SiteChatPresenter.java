/*
 * Drives a group chat screen through SiteChatView in response to group events published on the MSI
 * bus under the "banma" scope. handleChatInfo publishes the chat info and, for channels that pass
 * matchesChannelGroupThree, fetches and publishes the member list under
 * "BMPIMGroupMembersInfoKey". registerEvents attaches the single eventListener to eight event
 * names, and dispatchEvent routes each of them to a cache edit, a network refresh or a view
 * update. Every view call except buildFunctionMap is queued through TaskRunner.post, and the
 * member list published under that key is the state that several cases read, edit and republish.
 * unregisterEvents detaches the same listener.
 */
package com.meituan.banma.im_bz.chat.site.ui;

import com.google.gson.JsonObject;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.base.net.engine.BanmaNetError;
import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.common.IntercomMessageBean;
import com.meituan.banma.im_bz.request.base.ImApiRequest.ResponseCallback;
import com.meituan.banma.im_bz.request.chatinfo.ImChatInfoRequestParam;
import com.meituan.banma.im_bz.request.chatinfo.ImChatInfoResponse;
import com.meituan.banma.im_bz.request.gmember.GroupMemberRequestParam;
import com.meituan.banma.im_bz.request.gmember.GroupMemberResponse;
import com.meituan.banma.im_bz.request.userinfo.ImUserInfo;
import com.meituan.banma.im_bz.util.ImMsiEvents;
import com.meituan.banma.im_bz.util.ImUtils;
import com.meituan.banma.base.common.TaskRunner;
import com.meituan.banma.base.common.utils.BusinessException;
import com.meituan.banma.nativecore.NativeLogger;
import com.meituan.msi.MsiEvents;
import com.meituan.msi.event.EventListener;
import com.sankuai.xm.account.AccountManager;
import com.sankuai.xm.im.IMCallback;
import com.sankuai.xm.im.vcard.VCardQuery;
import com.sankuai.xm.im.vcard.entity.VCard;
import com.sankuai.xm.imui.ImSession;
import com.sankuai.xm.ui.IMUIManager;

import java.util.List;

public class SiteChatPresenter {
    private static final String GROUP_MEMBER_LIST_PAGE_CHAT_ID_KEY = "chatId";
    private static final String LOG_TAG = "SiteChatPresenter";
    /**
     * Held in one field so that registerEvents and unregisterEvents hand MsiEvents the very same
     * listener instance; each callback is forwarded unchanged to dispatchEvent.
     */
    private EventListener eventListener = ((eventName, scope, jsonObject, source) -> dispatchEvent(eventName, scope, jsonObject, source));
    private SiteChatView view;

    public SiteChatPresenter(SiteChatView view) {
        this.view = view;
    }

    /**
     * 处理群信息，包括缓存和获取群成员信息
     */
    public void handleChatInfo(ImChatInfoResponse chatInfoResponse) {
        // Published before the null check, so a response whose chatInfo is null is still sent
        // under this key.
        ImUtils.sendEvent("BMPIMSiteChatInfoKey", chatInfoResponse);
        //获取群成员信息
        if (chatInfoResponse.chatInfo == null) {
            return;
        }
        // The member list is requested only for channels that pass matchesChannelGroupThree; other
        // channels publish the chat info alone.
        if (ImUtils.matchesChannelGroupThree(chatInfoResponse.chatInfo.channel)) {
            GroupMemberRequestParam param = new GroupMemberRequestParam();
            param.chatId = chatInfoResponse.chatInfo.chatId;
            param.channel = chatInfoResponse.chatInfo.channel;
            // On success a non-null member response is published under the member key, where
            // dispatchEvent and refreshGroupData later read it back with getEventData.
            ImBzPresenter.getInstance().execute(param,
                    new ResponseCallback<GroupMemberResponse>() {
                        @Override
                        public void onSuccess(int code, String msg, GroupMemberResponse response) {
                            if (response != null) {
                                ImUtils.sendEvent("BMPIMGroupMembersInfoKey", response);
                            }
                        }

                        @Override
                        public void onFailure(BanmaNetError error) {

                        }
                    });
        }
    }

    /**
     * 根据chatId关闭群成员列表页
     */
    public void closeGroupMemberListPage(long chatId) {
        JsonObject jsonObject = new JsonObject();
        ImSession.getInstance().getChatId();
        // The chatId sent in the payload is the argument, so a listening member-list page can tell
        // whether the close request is meant for its own chat.
        jsonObject.addProperty(GROUP_MEMBER_LIST_PAGE_CHAT_ID_KEY, chatId);
        MsiEvents.publish("im_closeAtGroupMemberListPage", "banma", jsonObject);
    }

    /**
     * 清理群信息缓存
     */
    public void clearCache() {
        // Resets both keys that handleChatInfo and the member refreshes publish under.
        ImUtils.sendEmptyEvent("BMPIMSiteChatInfoKey");
        ImUtils.sendEmptyEvent("BMPIMGroupMembersInfoKey");
    }

    public void registerEvents() {
        // Each of these names has a matching case in dispatchEvent, and unregisterEvents must list
        // the same names to detach fully.
        MsiEvents.subscribe("im_dissolveGroup", "banma", eventListener);
        MsiEvents.subscribe("current_group_chat_info_changed", "banma", eventListener);
        MsiEvents.subscribe("current_group_member_changed", "banma", eventListener);
        MsiEvents.subscribe("group_member_forbid_status_change_event", "banma", eventListener);
        MsiEvents.subscribe("group_forbid_status_change_event", "banma", eventListener);
        MsiEvents.subscribe("im_groupSilenceStatusChanged", "banma", eventListener);
        MsiEvents.subscribe("im_groupRoleChanged", "banma", eventListener);
        MsiEvents.subscribe("im_removeGroupMembers", "banma", eventListener);
    }

    public void unregisterEvents() {
        MsiEvents.unsubscribe("im_dissolveGroup", "banma", eventListener);
        MsiEvents.unsubscribe("current_group_chat_info_changed", "banma", eventListener);
        MsiEvents.unsubscribe("current_group_member_changed", "banma", eventListener);
        MsiEvents.unsubscribe("group_member_forbid_status_change_event", "banma", eventListener);
        MsiEvents.unsubscribe("group_forbid_status_change_event", "banma", eventListener);
        MsiEvents.unsubscribe("im_groupSilenceStatusChanged", "banma", eventListener);
        MsiEvents.unsubscribe("im_groupRoleChanged", "banma", eventListener);
        MsiEvents.unsubscribe("im_removeGroupMembers", "banma", eventListener);
    }

    private void dispatchEvent(String eventName, String scope, JsonObject jsonObject, String source) {
        // Only the member-changed case sets this flag; the refresh it triggers runs once, after
        // the switch.
        boolean needRefreshGroupData = false;
        // Read from the view for every event, before the switch; the info-changed, group-forbid
        // and member-removal cases and the final refresh all use this object.
        ImChatInfoResponse chatInfoResponse = view.buildFunctionMap();
        IntercomMessageBean.IntercomData data;
        switch (eventName) {
            case "im_dissolveGroup":
                // Acts only when the payload's chatId is the session's current chat: with payload
                // 42 and session chat 42, the permission reset is posted, the member-list page is
                // closed and both caches are dropped; with payload 43, nothing happens.
                if (jsonObject != null && jsonObject.get("chatId") != null) {
                    long chatId = jsonObject.get("chatId").getAsLong();
                    if (ImSession.getInstance().getChatId() == chatId) {
                        TaskRunner.post(() -> this.onGroupDissolved());
                        closeGroupMemberListPage(chatId);
                        ImBzPresenter.getInstance().removeSupportInfoCache(String.valueOf(chatId));
                        // The ChatInfo handed to removeChatInfoCache carries only the chatId.
                        ImChatInfoResponse.ChatInfo info = new ImChatInfoResponse.ChatInfo();
                        info.chatId = chatId;
                        ImBzPresenter.getInstance().removeChatInfoCache(info);
                    }
                }

                break;
            case "current_group_chat_info_changed":
                // Re-requests chat info for the chatInfo the view currently holds, then posts the
                // result to the view and queries the vcard.
                ImChatInfoRequestParam param = new ImChatInfoRequestParam();
                param.type = 2;
                param.chatParamList.add(chatInfoResponse.chatInfo);
                ImBzPresenter.getInstance().execute(param, new ResponseCallback<ImChatInfoResponse>() {
                    @Override
                    public void onSuccess(int code, String msg, ImChatInfoResponse data) {
                        if (data == null) {
                            NativeLogger.info(LOG_TAG, "requestChatInfoWithCallback on IM_GROUP_INFO_CHANGED, onRequestSuccess\uff0c data is null.");
                        } else {
                            NativeLogger.info(LOG_TAG, "requestChatInfoWithCallback on IM_GROUP_INFO_CHANGED finish");
                            // The view update is queued on TaskRunner, while the vcard query below
                            // starts right away from this callback.
                            TaskRunner.post(() -> updateChatInfo(data));

                            //请求完更新vcard
                            IMUIManager.getInstance().queryVCard(VCardQuery.create(data.chatInfo.chatId, 2, (short) data.chatInfo.channel), new IMCallback() {
                                @Override
                                public void onSuccess(Object mvcard) {
                                    handleVCard((VCard) mvcard);
                                }

                                public void handleVCard(VCard vcard) {
                                    // Group-info-changed is announced only when a vcard arrives,
                                    // and it carries that vcard's avatarUrl and name.
                                    if (vcard != null) {
                                        //通知群信息变更
                                        ImMsiEvents.notifyGroupInfoChanged(data.chatInfo.chatId,
                                                data.chatInfo.channel, vcard.avatarUrl, vcard.name);
                                    }
                                }

                                @Override
                                public void onFailure(int code, String reason) {
                                    NativeLogger.error(LOG_TAG, "\u52a0\u8f7d\u7fa4\u4fe1\u606f\u5931\u8d25: " + code + "/" + reason);
                                }
                            });
                        }
                    }

                    private void updateChatInfo(ImChatInfoResponse data) {
                        view.updateChatInfo(data);
                    }

                    @Override
                    public void onFailure(BanmaNetError error) {
                        NativeLogger.info(LOG_TAG, "requestImWaybillInfoWithCallback on IM_GROUP_INFO_CHANGED, onRequestFailed, error: " + (error != null ? error.toString() : ""));
                    }
                });

                break;
            case "current_group_member_changed":
                // Member changes need no payload; they only mark the group data for the refresh
                // after the switch.
                needRefreshGroupData = true;
                break;
            case "group_member_forbid_status_change_event":
                // Set only when the payload's user is found in the cached member list; it decides
                // whether the edited list is republished.
                boolean isCurrentUserAffected = false;
                if (jsonObject != null) {
                    try {
                        data = JsonUtil.fromJson(jsonObject, IntercomMessageBean.IntercomData.class);
                        if (data != null) {
                            IntercomMessageBean.UserInfo userInfo = data.userInfo;
                            if (userInfo != null) {//更新群成员列表里面的群成员禁言信息
                                GroupMemberResponse groupMemberResponse = null;
                                // Reads back the member list last published under this key, so the
                                // mute change can be applied to it without a network request.
                                groupMemberResponse = ImUtils.getEventData("BMPIMGroupMembersInfoKey", GroupMemberResponse.class);

                                if (groupMemberResponse != null && groupMemberResponse.groupMemberList != null && !groupMemberResponse.groupMemberList.isEmpty()) {
                                    for (GroupMemberResponse.GroupMemberModel member : groupMemberResponse.groupMemberList) {
                                        // Matches on dxId and stops at the first hit: with cached
                                        // members of dxId 3, 8 and 11 and payload dxId 8, only the
                                        // second entry's forbid is overwritten and the list is
                                        // republished; with payload dxId 5, the cache stays as it
                                        // is.
                                        if (member.dxId == userInfo.dxId) {
                                            member.forbid = userInfo.forbid;
                                            isCurrentUserAffected = true;
                                            break;
                                        }
                                    }
                                    if (isCurrentUserAffected) {
                                        ImUtils.sendEvent("BMPIMGroupMembersInfoKey", groupMemberResponse);
                                    }
                                }
                                //通知群成员禁言状态变更
                                ImMsiEvents.notifyMemberMuteStatusChanged(data);

                                long curDxId = AccountManager.getInstance().getUid();
                                // The screen's own forbid state changes only when the muted or
                                // unmuted user is the logged-in account.
                                if (curDxId == userInfo.dxId) {
                                    //当前用户的禁言状态变更
                                    TaskRunner.post(() -> this.updateUserForbid(userInfo));
                                }

                            }
                        }
                    } catch (BusinessException e) {
                        NativeLogger.error(LOG_TAG, e);
                    }
                }
                break;
            case "group_forbid_status_change_event":
                if (jsonObject != null) {
                    try {
                        data = JsonUtil.fromJson(jsonObject, IntercomMessageBean.IntercomData.class);
                        if (data != null) {
                            IntercomMessageBean.GroupInfo groupInfo = data.groupInfo;
                            if (groupInfo != null) {
                                //更新群信息的禁言功能
                                TaskRunner.post(() -> this.updateGroupForbid(groupInfo));
                            }

                            if (groupInfo != null) {
                                chatInfoResponse.groupInfo.forbid = groupInfo.forbid;
                            }

                            // Sent whenever the payload parses, even when it has no groupInfo.
                            ImMsiEvents.notifyGroupMuteStatusChanged(data);
                        }
                    } catch (BusinessException e) {
                        NativeLogger.error(LOG_TAG, e);
                    }
                }
                break;
            case "im_groupSilenceStatusChanged":
                // The payload is not read here; the silence list comes from the stored user info
                // and stays null when that info or its silenceChatInfo is missing.
                ImUserInfo imUserInfo = ImBzPresenter.getInstance().fetchUserInfo();
                List<ImUserInfo.Chat> chatList = null;
                if (imUserInfo != null && imUserInfo.silenceChatInfo != null) {
                    chatList = imUserInfo.silenceChatInfo.chatList;
                }
                // Copied into a final local because the lambda below can capture only effectively
                // final variables.
                List<ImUserInfo.Chat> finalChatList = chatList;
                TaskRunner.post(() -> this.updateSilenceChats(finalChatList));
                break;
            case "im_groupRoleChanged":
                if (jsonObject != null) {
                    try {
                        data = JsonUtil.fromJson(jsonObject, IntercomMessageBean.IntercomData.class);
                        if (data != null) {
                            // Role changes apply only to the session's current chat and only when
                            // the changed user is the logged-in account.
                            if (data.chatId == ImSession.getInstance().getChatId()) {
                                IntercomMessageBean.UserInfo userInfo = data.userInfo;
                                if (userInfo != null && userInfo.dxId == AccountManager.getInstance().getUid()) {
                                    TaskRunner.post(() -> this.updateUserRole(userInfo));
                                }
                            }
                        }
                    } catch (BusinessException e) {
                        NativeLogger.error(LOG_TAG, e);
                    }
                }
                break;
            case "im_removeGroupMembers":
                if (jsonObject != null) {
                    try {
                        data = JsonUtil.fromJson(jsonObject, IntercomMessageBean.IntercomData.class);
                        if (data == null) {
                            // These returns leave dispatchEvent entirely, which skips nothing,
                            // since needRefreshGroupData is still false in this case.
                            return;
                        }

                        if (data.chatId != ImSession.getInstance().getChatId()) {
                            return;
                        }

                        List<Long> dxIdList = data.dxIdList;
                        boolean isCurrentUserRemoved = false;
                        if (dxIdList != null && !dxIdList.isEmpty()) {
                            for (Long dxId : dxIdList) {
                                // With a removal list of 5 and 9 and a logged-in uid of 9, the
                                // removal view update is posted and no refresh happens; with uid
                                // 7, the loop finds no match and the group data is refreshed
                                // instead.
                                if (dxId == AccountManager.getInstance().getUid()) {
                                    isCurrentUserRemoved = true;
                                    TaskRunner.post(() -> this.onRemovedFromGroup());

                                    break;
                                }
                            }
                        }

                        if (!isCurrentUserRemoved) {
                            //刷新一下群信息和群成员信息
                            this.refreshGroupData(chatInfoResponse);
                        }

                    } catch (BusinessException e) {
                        NativeLogger.error(LOG_TAG, e);
                    }
                }
                break;
        }

        if (needRefreshGroupData) {
            // Reached only by the member-changed case; the member-removal case calls
            // refreshGroupData itself.
            this.refreshGroupData(chatInfoResponse);
        }
    }

    /**
     * 被移出群后更新界面
     */
    private void onRemovedFromGroup() {
        view.hideTopDivider();
    }

    /**
     * 处理自己角色变更
     */
    private void updateUserRole(IntercomMessageBean.UserInfo userInfo) {
        view.updateUserRole(userInfo.role);
    }

    /**
     * 根据静音群列表更新界面
     */
    private void updateSilenceChats(List<ImUserInfo.Chat> finalChatList) {
        view.sendAutoImages(finalChatList);
    }

    /**
     * 根据群禁言状态更新群信息显示
     */
    private void updateGroupForbid(IntercomMessageBean.GroupInfo groupInfo) {
        view.updateGroupForbid(groupInfo.forbid, groupInfo.forbidMsg);
    }

    /**
     * 根据用户禁言状态更新界面
     */
    private void updateUserForbid(IntercomMessageBean.UserInfo userInfo) {
        view.updateUserForbid(userInfo.forbid, userInfo.forbidMsg);
    }

    private void onGroupDissolved() {
        // Queued from the dissolve case after the payload's chatId has been matched to the current
        // session chat.
        view.initPermissions();
    }

    /**
     * Sends two independent requests, one for the member list and one for the chat info; neither
     * waits on the other, and their callbacks may arrive in either order.
     */
    private void refreshGroupData(ImChatInfoResponse chatInfoResponse) {
        GroupMemberRequestParam param1 = new GroupMemberRequestParam();
        param1.chatId = chatInfoResponse.chatInfo.chatId;
        param1.channel = chatInfoResponse.chatInfo.channel;
        ImBzPresenter.getInstance().execute(param1, new ResponseCallback<GroupMemberResponse>() {
            @Override
            public void onSuccess(int code, String msg, GroupMemberResponse groupMemberResponse) {
                if (groupMemberResponse != null) {
                    GroupMemberResponse oldResponse = ImUtils.getEventData("BMPIMGroupMembersInfoKey", GroupMemberResponse.class);
                    // Growth is judged by list size alone: with 5 cached members and 7 returned,
                    // the new list is published and added members are announced; with 5 or 4
                    // returned, or no cached list, it is only published.
                    if (oldResponse != null && oldResponse.groupMemberList != null
                            && groupMemberResponse.groupMemberList != null
                            && groupMemberResponse.groupMemberList.size() > oldResponse.groupMemberList.size()) {
                        ImUtils.sendEvent("BMPIMGroupMembersInfoKey", groupMemberResponse);
                        ImMsiEvents.notifyAddGroupMembers(chatInfoResponse.chatInfo.chatId, chatInfoResponse.chatInfo.channel);
                        return;
                    }
                    ImUtils.sendEvent("BMPIMGroupMembersInfoKey", groupMemberResponse);
                }
            }

            @Override
            public void onFailure(BanmaNetError error) {

            }
        });

        // The same chat-info request as the info-changed case, but the result only updates the
        // view and no vcard query follows.
        ImChatInfoRequestParam param = new ImChatInfoRequestParam();
        param.type = 2;
        param.chatParamList.add(chatInfoResponse.chatInfo);
        ImBzPresenter.getInstance().execute(param, new ResponseCallback<ImChatInfoResponse>() {
            @Override
            public void onSuccess(int code, String msg, ImChatInfoResponse data) {
                if (data == null) {
                    NativeLogger.info(LOG_TAG, "requestChatInfoWithCallback on IM_GROUP_INFO_CHANGED, onRequestSuccess\uff0c data is null.");
                } else {
                    NativeLogger.info(LOG_TAG, "requestChatInfoWithCallback on IM_GROUP_INFO_CHANGED finish");
                    TaskRunner.post(() -> updateChatInfo(data));
                }
            }

            private void updateChatInfo(ImChatInfoResponse data) {
                view.updateChatInfo(data);
            }

            @Override
            public void onFailure(BanmaNetError error) {
                NativeLogger.info(LOG_TAG, "requestImWaybillInfoWithCallback on IM_GROUP_INFO_CHANGED, onRequestFailed, error: " + (error != null ? error.toString() : ""));
            }
        });
    }
}
