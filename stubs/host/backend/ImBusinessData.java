package host.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The IM business data the rider backend stand-in keeps and its im/* API answers from: the IM
 * startup config (the rider's IM profile and the chat screen layout of each channel), the
 * permissions of each channel, each rider's stuck and silenced chats, and the chats the backend
 * knows (order chats by logistics order id, site chats by chat id) with their support info, and
 * the waybills the chats show. The startup config, the permissions and the rider's stuck and
 * silenced chats are kept data that a caller can change (setLayoutDetail, setFunctions, stickChat,
 * silenceChat).
 */
public class ImBusinessData {

    /** A chat the backend knows. */
    public static class Chat {
        public long chatId;
        public int channel;
        public int chatType;
        public long peerUid;
        public int appId;
        public String logisticsOrderId;
        public String name;
        public int memberCount;
        /** 1 while the rider may not send in the chat. */
        public int riderForbid;
    }

    /** A waybill the backend knows, as the chats about it show it. */
    public static class Waybill {
        public String logisticsOrderId;
        public String platformOrderId;
        public int platformId;
        public String displayInfo;
        public int status;
        public String statusTitle;
        public String poiSeq;
        public String recipientName;
        public String senderName;
        /** The rider who delivers it; addWaybill gives it to the backend's rider. */
        public long executeJobRiderId;
    }

    /** The customer and channel fields of a pub chat's message extension its waybill shows. */
    private static final String[] PUB_CUSTOMER_FIELDS = {"openUserId", "channelOrderId", "poiSeq", "channelId",
            "channelName", "channelShopId", "channelShopName", "peerUserNameDM", "peerUserGender",
            "peerUserPhoneLastNumber"};

    private final Map<String, Object> startupConfig = new LinkedHashMap<>();
    private final List<Map<String, Object>> permissions = new ArrayList<>();
    private final Map<Long, Chat> chats = new LinkedHashMap<>();
    private final List<Waybill> waybills = new ArrayList<>();
    private final Map<Integer, List<Map<String, Object>>> quickPhrases = new LinkedHashMap<>();
    private final Map<Long, Map<String, List<Long>>> remindMembers = new LinkedHashMap<>();
    private final Map<Integer, Map<String, Object>> layoutDetails = new LinkedHashMap<>();
    private final Map<Integer, Map<String, Object>> channelAreas = new LinkedHashMap<>();
    private final List<Chat> stickChats = new ArrayList<>();
    private final List<Chat> silenceChats = new ArrayList<>();
    private final long riderId;
    private final String riderName;

    public ImBusinessData(long riderId, String riderName) {
        this.riderId = riderId;
        this.riderName = riderName;
        Map<String, Object> riderInfo = new LinkedHashMap<>();
        riderInfo.put("id", riderId);
        riderInfo.put("userId", riderId);
        riderInfo.put("name", riderName);
        riderInfo.put("nickName", riderName);
        startupConfig.put("riderInfo", riderInfo);
        startupConfig.put("defaultContinueTime", 24 * 3600);
        List<Map<String, Object>> details = new ArrayList<>();
        List<Map<String, Object>> emojiPackages = new ArrayList<>();
        for (int channel : new int[]{1001, 1025, 1079, 1145, 1146}) {
            Map<String, Object> navigation = new LinkedHashMap<>();
            navigation.put("title", channel == 1146 ? "站点群聊" : "聊天");
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("channel", channel);
            detail.put("navigation", navigation);
            if (channel == 1146) {
                // The site group shows the group's announcement (type 1: read from the IM group).
                Map<String, Object> announcement = new LinkedHashMap<>();
                announcement.put("type", 1);
                announcement.put("needHidden", 0);
                detail.put("announcement", announcement);
            }
            details.add(detail);
            layoutDetails.put(channel, detail);
            Map<String, Object> emoji = new LinkedHashMap<>();
            emoji.put("channel", channel);
            emoji.put("channelEmojiPackage", Collections.singletonList("default"));
            emojiPackages.add(emoji);

            Map<String, Object> area = new LinkedHashMap<>();
            area.put("sendArea", functions(1, 2, 3));
            area.put("extendArea", functions(201, 202, 203));
            area.put("chatCommonArea", functions(301, 304, 402, 403, 405, 406, 407));
            channelAreas.put(channel, area);
            Map<String, Object> permission = new LinkedHashMap<>();
            permission.put("channel", channel);
            permission.put("administrator", area);
            permission.put("moderator", area);
            permission.put("participant", area);
            permissions.add(permission);
        }
        Map<String, Object> layout = new LinkedHashMap<>();
        layout.put("detail", details);
        startupConfig.put("layout", layout);
        startupConfig.put("emojiPackage", emojiPackages);
    }

    private static List<Map<String, Object>> functions(int... codes) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int code : codes) {
            list.add(Collections.<String, Object>singletonMap("code", code));
        }
        return list;
    }

    /**
     * Sets a field of the chat screen layout of channel in the startup config (e.g. "announcement",
     * "shortcutAtList", "navigation"); a channel the config has no layout for gets one.
     */
    public synchronized void setLayoutDetail(int channel, String field, Object value) {
        Map<String, Object> detail = layoutDetails.get(channel);
        if (detail == null) {
            detail = new LinkedHashMap<>();
            detail.put("channel", channel);
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> details = (List<Map<String, Object>>) ((Map<String, Object>) startupConfig.get("layout")).get("detail");
            details.add(detail);
            layoutDetails.put(channel, detail);
        }
        detail.put(field, value);
    }

    /** The function codes of an area ("sendArea", "extendArea", "chatCommonArea") every role of a known channel has. */
    public synchronized void setFunctions(int channel, String area, int... codes) {
        channelAreas.get(channel).put(area, functions(codes));
    }

    /** Keeps a chat the rider has stuck on top. */
    public synchronized void stickChat(Chat chat) {
        stickChats.add(chat);
    }

    /** Keeps a chat the rider has silenced: its messages pop no reminder. */
    public synchronized void silenceChat(Chat chat) {
        silenceChats.add(chat);
    }

    private static Map<String, Object> userChats(List<Chat> chats) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Chat chat : chats) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("chatId", chat.chatId);
            item.put("peerUid", chat.peerUid);
            item.put("channel", chat.channel);
            item.put("chatType", chat.chatType);
            item.put("peerAppId", chat.appId);
            list.add(item);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("earliestTime", 0);
        info.put("chatList", list);
        return info;
    }

    /** Adds a quick phrase of a category to the phrases offered in chats of chatType (1 order, 21/22 site, 3 pub). */
    public synchronized void addQuickPhrase(int chatType, String category, String message) {
        List<Map<String, Object>> categories = quickPhrases.get(chatType);
        if (categories == null) {
            categories = new ArrayList<>();
            quickPhrases.put(chatType, categories);
        }
        Map<String, Object> found = null;
        for (Map<String, Object> candidate : categories) {
            if (category.equals(candidate.get("messageCategoryName"))) {
                found = candidate;
            }
        }
        if (found == null) {
            found = new LinkedHashMap<>();
            found.put("messageCategoryName", category);
            found.put("messageCategoryType", categories.size() + 1);
            found.put("messageListView", new ArrayList<Map<String, Object>>());
            categories.add(found);
        }
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> messages = (List<Map<String, Object>>) found.get("messageListView");
        Map<String, Object> phrase = new LinkedHashMap<>();
        phrase.put("messageId", messages.size() + 1);
        phrase.put("message", message);
        messages.add(phrase);
    }

    /** The IM ids of the group's members a shortcut @ of shortcutAtType reaches. */
    public synchronized void setRemindMembers(long groupId, int shortcutAtType, List<Long> imIds) {
        Map<String, List<Long>> byType = remindMembers.get(groupId);
        if (byType == null) {
            byType = new LinkedHashMap<>();
            remindMembers.put(groupId, byType);
        }
        byType.put(String.valueOf(shortcutAtType), new ArrayList<>(imIds));
    }

    /** Keeps a group chat of the rider's site with its name and member count. */
    public synchronized Chat addGroupChat(long chatId, int channel, String name, int memberCount) {
        Chat chat = addChat(chatId, channel, 2, 0, 0, null);
        chat.name = name;
        chat.memberCount = memberCount;
        return chat;
    }

    /** Keeps a chat; an order chat is also found by its logistics order id. */
    public synchronized Chat addChat(long chatId, int channel, int chatType, long peerUid, int appId, String logisticsOrderId) {
        Chat chat = new Chat();
        chat.chatId = chatId;
        chat.channel = channel;
        chat.chatType = chatType;
        chat.peerUid = peerUid;
        chat.appId = appId;
        chat.logisticsOrderId = logisticsOrderId;
        chats.put(chatId, chat);
        return chat;
    }

    /** Keeps a waybill, found by its logistics order id or by its platform order id on platformId. */
    public synchronized Waybill addWaybill(String logisticsOrderId, String platformOrderId, int platformId, String displayInfo) {
        Waybill waybill = new Waybill();
        waybill.logisticsOrderId = logisticsOrderId;
        waybill.platformOrderId = platformOrderId;
        waybill.platformId = platformId;
        waybill.displayInfo = displayInfo;
        waybill.executeJobRiderId = riderId;
        waybills.add(waybill);
        return waybill;
    }

    /**
     * The answer data of the im/* path, or null for a path this data does not serve. A chat the
     * backend does not know is not supported (isSupportIm 0).
     */
    public synchronized Object route(String path, Map<String, String> params) {
        switch (path) {
            case "/im/getStartupConfig":
                return startupConfig;
            case "/im/getPermissionInfo":
                return Collections.singletonMap("permissionList", permissions);
            case "/im/getUserImInfo": {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("stickChatInfo", userChats(stickChats));
                info.put("silenceChatInfo", userChats(silenceChats));
                return info;
            }
            case "/im/getSupportImInfo":
                return supportInfo(params);
            case "/im/getChatInfo":
                return chatInfo(params);
            case "/im/getWaybillInfoForIm":
                return waybillInfo(params);
            case "/im/getQuickMessage": {
                List<Map<String, Object>> categories = quickPhrases.get(parseInt(params.get("chatType")));
                return Collections.singletonMap("categoryList", categories == null ? new ArrayList<>() : categories);
            }
            case "/im/getAllRemindMemberXmIdByGroupId": {
                Map<String, List<Long>> byType = remindMembers.get(parseLong(params.get("groupId")));
                return byType == null ? new LinkedHashMap<String, List<Long>>() : byType;
            }
            default:
                return null;
        }
    }

    private Map<String, Object> supportInfo(Map<String, String> params) {
        Chat chat = null;
        String orderId = params.get("logisticsOrderId");
        long chatId = parseLong(params.get("chatId"));
        for (Chat candidate : chats.values()) {
            if ((orderId != null && !orderId.isEmpty() && orderId.equals(candidate.logisticsOrderId))
                    || (chatId != 0 && candidate.chatId == chatId)) {
                chat = candidate;
                break;
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("updateTime", System.currentTimeMillis() / 1000);
        info.put("cacheTime", 300);
        if (chat == null) {
            info.put("isSupportIm", 0);
            info.put("exceptionMsg", "该会话暂不支持聊天");
            return info;
        }
        info.put("isSupportIm", 1);
        info.put("chatId", chat.chatId);
        info.put("channel", chat.channel);
        info.put("chatType", chat.chatType);
        info.put("peerUid", chat.peerUid);
        info.put("appId", chat.appId);
        return info;
    }

    /**
     * The first chat of chatParamList (a JSON list of {chatId, ...}) with the rider as a
     * participant; null when the backend does not know it.
     */
    private Map<String, Object> chatInfo(Map<String, String> params) {
        String list = params.get("chatParamList");
        Matcher m = list == null ? null : Pattern.compile("\"chatId\"\\s*:\\s*(\\d+)").matcher(list);
        Chat chat = m != null && m.find() ? chats.get(Long.parseLong(m.group(1))) : null;
        if (chat == null) {
            return null;
        }
        Map<String, Object> chatInfo = new LinkedHashMap<>();
        chatInfo.put("chatId", chat.chatId);
        chatInfo.put("channel", chat.channel);
        chatInfo.put("chatType", chat.chatType);
        chatInfo.put("peerUid", chat.peerUid);
        chatInfo.put("peerAppId", chat.appId);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("roleType", 3);
        user.put("dxId", riderId);
        user.put("name", riderName);
        user.put("forbid", chat.riderForbid);
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("groupId", chat.chatId);
        group.put("name", chat.name);
        group.put("status", 1);
        group.put("memberCount", chat.memberCount);
        group.put("forbid", 0);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("chatInfo", chatInfo);
        info.put("currentUserInfo", user);
        info.put("groupInfo", group);
        info.put("actionMap", new LinkedHashMap<String, String>());
        info.put("cacheTime", 300);
        return info;
    }

    /**
     * One entry for each id of ids (a JSON list), in the order asked. A pub chat's request (it
     * names fromPlace) asks by {orderId, extension}: the customer and channel come from the message
     * extension it sends, the order (hasOrder 1, its status) from the waybill kept under the order
     * id. An order chat's request asks by {logisticsOrderId, platformOrderId, platformId}; a waybill
     * the backend does not know gets an entry without compatibleData.
     */
    private Map<String, Object> waybillInfo(Map<String, String> params) {
        List<Map<String, Object>> list = new ArrayList<>();
        String ids = params.get("ids");
        if (ids != null && !ids.isEmpty()) {
            for (JsonElement element : new JsonParser().parse(ids).getAsJsonArray()) {
                JsonObject id = element.getAsJsonObject();
                list.add(params.containsKey("fromPlace") ? pubWaybillData(id) : waybillData(id));
            }
        }
        return Collections.<String, Object>singletonMap("waybillDataList", list);
    }

    private Map<String, Object> waybillData(JsonObject id) {
        Waybill waybill = findWaybill(text(id, "logisticsOrderId"), text(id, "platformOrderId"),
                id.has("platformId") ? id.get("platformId").getAsInt() : 0);
        Map<String, Object> data = new LinkedHashMap<>();
        if (waybill == null) {
            return data;
        }
        Map<String, Object> compatible = new LinkedHashMap<>();
        compatible.put("logisticsOrderId", waybill.logisticsOrderId);
        compatible.put("platformOrderId", waybill.platformOrderId);
        compatible.put("platformId", waybill.platformId);
        compatible.put("status", waybill.status);
        compatible.put("poiSeq", waybill.poiSeq);
        compatible.put("recipientName", waybill.recipientName);
        compatible.put("senderName", waybill.senderName);
        compatible.put("executeJobRiderId", waybill.executeJobRiderId);
        data.put("displayInfo", waybill.displayInfo);
        data.put("compatibleData", compatible);
        return data;
    }

    private Map<String, Object> pubWaybillData(JsonObject id) {
        JsonObject extension = id.has("extension") && id.get("extension").isJsonObject()
                ? id.getAsJsonObject("extension") : new JsonObject();
        String orderId = text(id, "orderId");
        if (orderId == null || orderId.isEmpty()) {
            orderId = text(extension, "orderId");
        }
        JsonObject compatible = new JsonObject();
        for (String field : PUB_CUSTOMER_FIELDS) {
            if (extension.has(field)) {
                compatible.add(field, extension.get(field));
            }
        }
        Waybill waybill = findWaybill(orderId, null, 0);
        compatible.addProperty("orderId", orderId);
        compatible.addProperty("hasOrder", waybill == null ? 0 : 1);
        Map<String, Object> data = new LinkedHashMap<>();
        if (waybill != null) {
            compatible.addProperty("orderStatusTitle", waybill.statusTitle);
            data.put("displayInfo", waybill.displayInfo);
        }
        data.put("compatibleData", compatible);
        return data;
    }

    private Waybill findWaybill(String logisticsOrderId, String platformOrderId, int platformId) {
        for (Waybill waybill : waybills) {
            if ((logisticsOrderId != null && !logisticsOrderId.isEmpty() && logisticsOrderId.equals(waybill.logisticsOrderId))
                    || (platformId > 0 && platformId == waybill.platformId && platformOrderId != null
                    && !platformOrderId.isEmpty() && platformOrderId.equals(waybill.platformOrderId))) {
                return waybill;
            }
        }
        return null;
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }

    private static int parseInt(String value) {
        return (int) parseLong(value);
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
