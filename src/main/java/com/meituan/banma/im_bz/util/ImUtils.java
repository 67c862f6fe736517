package com.meituan.banma.im_bz.util;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meituan.banma.im_bz.constants.ImBzConstants;
import com.meituan.banma.im_bz.core.base.BaseAccessChatParam;
import com.meituan.banma.im_bz.request.permission.ImPermissionList;
import com.meituan.banma.im_bz.common.IMMsgExtension;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;
import com.meituan.banma.im_bz.request.waybill.ImWaybillInfo;
import com.meituan.banma.im_bz.request.waybill.pub.ImPubWaybillInfo;
import com.meituan.banma.im_bz.sceneconfig.ImBzClientConfigModel;
import com.meituan.banma.im_bz.service.tracking.ImStatisticsLogger;
import com.sankuai.xm.im.message.bean.IMMessage;
import com.sankuai.xm.im.session.SessionId;
import com.meituan.msi.MsiEvents;
import com.sankuai.xm.imui.session.SessionActivity;
import com.sankuai.xm.imui.session.entity.SessionParams;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * IM state shared with the MSI pages ("banma" scope): each key keeps its last value, which is
 * also published to subscribers of the key in every process.
 */
public class ImUtils {

    private static final String SCOPE = "banma";
    private static final Gson GSON = new Gson();
    private static final Map<String, String> lastValues = new ConcurrentHashMap<>();

    public static void sendEvent(String key, Object data) {
        String json = data instanceof String ? (String) data : GSON.toJson(data);
        lastValues.put(key, json);
        JsonObject event = new JsonObject();
        event.addProperty("data", json);
        MsiEvents.publishEvent(key, SCOPE, event, true);
    }

    public static void sendEmptyEvent(String key) {
        lastValues.remove(key);
        MsiEvents.publishEvent(key, SCOPE, new JsonObject(), true);
    }

    public static <T> T getEventData(String key, Class<T> clazz) {
        String json = lastValues.get(key);
        if (json == null) {
            return null;
        }
        return GSON.fromJson(json, clazz);
    }

    /** Site single chats (1145): private chats that carry no waybill. */
    public static boolean matchesChannelGroupTwo(int channel) {
        return channel == ImBzConstants.ImBzChannel.IM_CHANNEL_SITE_SINGLE;
    }

    /** Site group chats (1146). */
    public static boolean matchesChannelGroupThree(int channel) {
        return channel == ImBzConstants.ImBzChannel.IM_CHANNEL_SITE_GROUP;
    }

    /** Site chats, single or group: known by their chat id rather than a waybill. */
    public static boolean matchesChannelGroupFour(int channel) {
        return matchesChannelGroupTwo(channel) || matchesChannelGroupThree(channel);
    }

    public static boolean isChannel1025(int channel) {
        return channel == ImBzConstants.ImBzChannel.IM_CHANNEL_CBD;
    }

    /** Channels whose chats are private sessions (session type 1) rather than group ones. */
    public static boolean isSpecialChannel(int channel) {
        return matchesChannelGroupTwo(channel);
    }

    /**
     * The kind of chat a channel carries: site single 21, site group 22, pub 3, order 1.
     */
    public static int classifyChannel(int channel) {
        if (matchesChannelGroupTwo(channel)) {
            return ImBzConstants.ChatTypeSite.CHAT_TYPE_SITE_SINGLE;
        }
        if (matchesChannelGroupThree(channel)) {
            return ImBzConstants.ChatTypeSite.CHAT_TYPE_SITE_GROUP;
        }
        if (channel == ImBzConstants.ImBzChannel.IM_CHANNEL_PUB_QINGYUN) {
            return ImBzConstants.ChatType.CHAT_TYPE_PUB;
        }
        return ImBzConstants.ChatType.CHAT_TYPE_ORDER;
    }

    /**
     * The permission set of channel among the ones the chat was started with, or null.
     */
    public static ImPermissionList.Permission findPermission(int channel, BaseAccessChatParam param) {
        if (param == null || param.permissionList == null) {
            return null;
        }
        for (ImPermissionList.Permission permission : param.permissionList) {
            if (permission != null && permission.channel == channel) {
                return permission;
            }
        }
        return null;
    }

    /**
     * The screen layout the startup config gives channel, or null.
     */
    public static ImStartupConfig.Detail findDetail(int channel, ImStartupConfig config) {
        if (config == null || config.layout == null || config.layout.detail == null) {
            return null;
        }
        for (ImStartupConfig.Detail detail : config.layout.detail) {
            if (detail != null && detail.channel == channel) {
                return detail;
            }
        }
        return null;
    }

    /**
     * The screen layout of channel for a pub chat about an order: the channel's detail of the
     * startup config, or null.
     */
    public static ImStartupConfig.Detail findDetailForOrder(int channel, ImStartupConfig config,
                                                            ImPubWaybillInfo.PubWaybillData waybillData) {
        return findDetail(channel, config);
    }

    /**
     * Whether the order's platform is the takeaway platform, whose platform info the chat shows;
     * platform id 0 is unset and counts as takeaway.
     */
    public static boolean isPlatformEnabled(int platformId) {
        return platformId == 0 || platformId == IMMsgExtension.WAIMAI_PLATFORM_ID;
    }

    /**
     * Whether the chats load the group members that shortcut @ mentions, as the client config
     * switches it.
     */
    public static boolean isShortcutAtEnabled() {
        return ImBzClientConfigModel.getInstance().getImBzClientConfig().shortcutAtSwitch == 1;
    }

    /**
     * Whether the open chat is a group chat, whose title and announcement come from the IM group
     * rather than the waybill.
     */
    public static boolean isCurrentChannelSupported() {
        SessionId sessionId = com.sankuai.xm.imui.CurrentSession.getInstance().getSessionId();
        return sessionId != null && sessionId.getCategory() == 2;
    }

    /**
     * Records a message the rider sends in an order chat: sender, message type and the order.
     */
    public static void reportMessage(long fromId, IMMessage message, ImWaybillInfo.WaybillData waybillData,
                                     Map<String, String> extras) {
        Map<String, String> params = new HashMap<>();
        if (extras != null) {
            params.putAll(extras);
        }
        params.put("fromId", String.valueOf(fromId));
        params.put("msgType", String.valueOf(message == null ? 0 : message.getMsgType()));
        if (waybillData != null && waybillData.compatibleData != null) {
            params.put("logisticsOrderId", String.valueOf(waybillData.compatibleData.logisticsOrderId));
            params.put("platformId", String.valueOf(waybillData.compatibleData.platformId));
        }
        ImStatisticsLogger.reportEventWithExtras(ImBzConstants.ChatType.CHAT_TYPE_ORDER, 0, "sendMessage", params);
    }

    /**
     * Whether activity is the chat screen, opened as a dialog.
     */
    public static boolean isSessionShowing(Activity activity) {
        SessionParams params = com.sankuai.xm.imui.CurrentSession.getInstance().getParams();
        return activity instanceof SessionActivity && !activity.isFinishing() && params != null && params.isDialogMode();
    }
}
