package com.meituan.banma.im_bz.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meituan.banma.im_bz.common.IntercomMessageBean;
import com.meituan.banma.im_bz.constants.ImBzConstants.ImBzMsiSiteNotifyAction;
import com.meituan.msi.MsiEvents;

/**
 * Tells the MSI pages ("banma" scope) of the site chats' group changes: members added or removed,
 * group info, announcement, mute, silence, stick and role changes.
 */
public class ImMsiEvents {
    private static final String SCOPE = "banma";
    private static final Gson GSON = new Gson();

    /**
     * The key a chat's data is kept under: chat id, channel, chat type and peer uid.
     */
    public static String toChatIdString(long chatId, int channel, int chatType, long peerUid) {
        if (chatId <= 0) {
            return "";
        }
        return chatId + "_" + channel + "_" + chatType + "_" + peerUid;
    }

    public static JsonObject toJsonObject(IntercomMessageBean.IntercomData data) {
        return data == null ? new JsonObject() : GSON.toJsonTree(data).getAsJsonObject();
    }

    /**
     * After the rider's IM info was fetched again for an intercom message: type 1 a chat's stick
     * status changed, type 2 its silence status.
     */
    public static void notifyGroupStatusChanged(int intercomType, IntercomMessageBean.IntercomData data) {
        if (intercomType == IntercomMessageBean.MSG_STICK_STATUS_CHANGE) {
            publish(ImBzMsiSiteNotifyAction.IM_GROUP_STICK_STATUS_CHANGED, toJsonObject(data));
        } else if (intercomType == IntercomMessageBean.MSG_SILENCE_STATUS_CHANGE) {
            publish(ImBzMsiSiteNotifyAction.IM_GROUP_SILENCE_STATUS_CHANGED, toJsonObject(data));
        }
    }

    public static void notifyGroupInfoChanged(long chatId, int channel, String avatarUrl, String name) {
        JsonObject event = chat(chatId, channel);
        event.addProperty("avatarUrl", avatarUrl);
        event.addProperty("name", name);
        publish(ImBzMsiSiteNotifyAction.IM_GROUP_INFO_CHANGED, event);
    }

    public static void notifyGroupAnnounceChanged(long chatId) {
        JsonObject event = new JsonObject();
        event.addProperty("chatId", chatId);
        publish(ImBzMsiSiteNotifyAction.IM_GROUP_ANNOUNCE_CHANGED, event);
    }

    public static void notifyAddGroupMembers(long chatId, int channel) {
        publish(ImBzMsiSiteNotifyAction.IM_ADD_GROUP_MEMBERS, chat(chatId, channel));
    }

    public static void notifyRemoveGroupMembers(IntercomMessageBean.IntercomData data) {
        publish(ImBzMsiSiteNotifyAction.IM_GROUP_MEMBERS_REMOVED, toJsonObject(data));
    }

    public static void notifyGroupMuteStatusChanged(IntercomMessageBean.IntercomData data) {
        publish(ImBzMsiSiteNotifyAction.IM_GROUP_MUTE_STATUS_CHANGED, toJsonObject(data));
    }

    public static void notifyMemberMuteStatusChanged(IntercomMessageBean.IntercomData data) {
        publish(ImBzMsiSiteNotifyAction.IM_GROUP_MEMBER_MUTE_STATUS_CHANGED, toJsonObject(data));
    }

    public static void notifyGroupRoleChanged(IntercomMessageBean.IntercomData data) {
        publish(ImBzMsiSiteNotifyAction.IM_GROUP_ROLE_CHANGED, toJsonObject(data));
    }

    private static JsonObject chat(long chatId, int channel) {
        JsonObject event = new JsonObject();
        event.addProperty("chatId", chatId);
        event.addProperty("channel", channel);
        return event;
    }

    private static void publish(String action, JsonObject event) {
        MsiEvents.publish(action, SCOPE, event);
    }
}
