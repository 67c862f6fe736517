/*
 * Converts IM SDK objects into the org.json shapes the JS bridge reads, and parses those shapes
 * back. The *ToJson methods walk SDK beans and lists. parseSessionId, parseMessage and
 * parseMessages rebuild SessionId and IMMessage objects through the shared parseCategory,
 * parseChannel and parseId helpers. Session types are written by categoryToSessionType but read
 * back through MessageUtils.pushChatTypeToCategory, so the two mappings must agree for a round
 * trip. Every method is static and works only on its arguments, and every list converter except
 * noticesToJson turns a null list into an empty array.
 */
package com.sankuai.xm.im.bridge.jshandler;

import com.sankuai.xm.im.connection.ConnectStatus;
import com.sankuai.xm.im.message.bean.BaseMessage;
import com.sankuai.xm.im.message.bean.DataMessage;
import com.sankuai.xm.im.message.bean.IMMessage;
import com.sankuai.xm.im.message.bean.ImageMessage;
import com.sankuai.xm.im.message.bean.MsgAddition;
import com.sankuai.xm.im.message.bean.TextMessage;
import com.sankuai.xm.im.message.bean.VideoMessage;
import com.sankuai.xm.im.message.opposite.GroupOppositeController;
import com.sankuai.xm.im.notice.bean.Notice;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.im.session.entry.Session;
import com.sankuai.xm.im.utils.MessageUtils;
import com.sankuai.xm.im.vcard.entity.VCard;
import com.sankuai.xm.imextra.presence.SessionPresent;
import com.sankuai.xm.imui.controller.group.bean.GroupMember;
import com.sankuai.xm.imui.controller.group.bean.GroupPermit;
import com.sankuai.xm.network.env.EnvType;
import com.sankuai.xm.ui.service.EmoticonService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the IM SDK's objects into the JSON the JS side of the bridge reads: sessions are named by
 * uid, peerUid, peerAppId, channelId, sessionType ("chat", "groupchat", "pubchat") and sid; ids
 * of 64 bits travel as decimal strings.
 */
public class IMJsonConverter {

    /**
     * These are the names categoryToSessionType writes; parsing goes through MessageUtils, not
     * through these constants.
     */
    public static final String CHAT = "chat";
    public static final String GROUP_CHAT = "groupchat";
    public static final String PUB_CHAT = "pubchat";

    /**
     * Message types of the files a message carries, as the folders of IMClient.getMediaFolder
     * know them.
     */
    public static final int MSG_TYPE_VOICE = 2;
    public static final int MSG_TYPE_FILE = 7;

    /**
     * File types of the JS side's downloads: 1 picture, 2 video, 3 voice, 4 any other file.
     */
    public static final int FILE_TYPE_IMAGE = 1;
    public static final int FILE_TYPE_VIDEO = 2;
    public static final int FILE_TYPE_VOICE = 3;
    public static final int FILE_TYPE_FILE = 4;

    /**
     * The login status the JS side knows: 0 none, 1 no network, 2 connecting, 3 connected,
     * 4 disconnected, 5 auth failure, 6 logged off, 7 kicked off.
     */
    public static int convertLoginStatus(ConnectStatus status) {
        // A null status reports 0, the same as a status that no case matches.
        if (status == null) {
            return 0;
        }
        switch (status) {
            case NONE_NET:
                return 1;
            case CONNECTING:
                return 2;
            case CONNECTED:
                return 3;
            case DISCONNECTED:
                return 4;
            case AUTH_FAILURE:
                return 5;
            case LOGOFF:
                return 6;
            case KICKOFF:
                return 7;
            default:
                return 0;
        }
    }

    /**
     * Codes of the IM server reach JS as they are; a server not reached (any negative code) is -1.
     */
    public static int convertErrorCode(int code) {
        // Example: -3 becomes -1, while 0 and 401 pass unchanged.
        return code < 0 ? -1 : code;
    }

    /**
     * Only categories 2 and 3 get their own names; 1, 0, negatives and every other value fall to
     * "chat", so the original category cannot always be recovered from the name.
     */
    public static String categoryToSessionType(int category) {
        switch (category) {
            case 2:
                return GROUP_CHAT;
            case 3:
                return PUB_CHAT;
            default:
                return CHAT;
        }
    }

    /**
     * Returns null rather than an empty object for a null id, which callers must handle
     * (sessionToJson replaces it, presentEntriesToJson stores it).
     */
    public static JSONObject sessionIdToJson(SessionId sessionId) throws JSONException {
        if (sessionId == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        // 64-bit ids go as decimal strings because JS numbers hold only 53 bits exactly; app id
        // and channel go as numbers.
        json.put("uid", String.valueOf(sessionId.getChatId()));
        json.put("peerUid", String.valueOf(sessionId.getPeerUid()));
        json.put("peerAppId", sessionId.getPeerAppId());
        json.put("channelId", sessionId.getChannel());
        json.put("sessionType", categoryToSessionType(sessionId.getCategory()));
        // sid is the session's IDKey string, which parseSessionId hands back to
        // SessionId.createWithSid.
        json.put("sid", sessionId.getIDKey());
        return json;
    }

    public static JSONObject messageToJson(IMMessage message) throws JSONException {
        JSONObject json = new JSONObject();
        // A null message yields an empty object rather than null, so array entries are always
        // objects.
        if (message == null) {
            return json;
        }
        json.put("uuid", message.getMsgUuid());
        json.put("mid", String.valueOf(message.getMsgId()));
        // The server timestamp stays a JSON number, unlike the ids around it.
        json.put("sts", message.getSts());
        json.put("fromUid", String.valueOf(message.getFromUid()));
        json.put("fromName", message.getFromName());
        json.put("fromAppId", message.getFromAppId());
        json.put("uid", String.valueOf(message.getChatId()));
        json.put("peerUid", String.valueOf(message.getPeerUid()));
        json.put("peerAppId", message.getPeerAppId());
        json.put("channelId", message.getChannel());
        json.put("sessionType", categoryToSessionType(message.getCategory()));
        json.put("msgType", message.getMsgType());
        json.put("status", message.getMsgStatus());
        json.put("extension", message.getExtension());
        // The subtype checks run in this order and stop at the first match; a message of none of
        // these classes carries only the common fields above.
        if (message instanceof TextMessage) {
            json.put("text", ((TextMessage) message).getText());
        } else if (message instanceof ImageMessage) {
            json.put("url", ((ImageMessage) message).getUrl());
            json.put("path", ((ImageMessage) message).getPath());
        } else if (message instanceof DataMessage) {
            json.put("dataType", ((DataMessage) message).getDataType());
            json.put("data", ((DataMessage) message).getData());
        }
        return json;
    }

    public static JSONArray messagesToJson(List<IMMessage> messages) throws JSONException {
        JSONArray array = new JSONArray();
        // A null list gives an empty array; null elements become empty objects through
        // messageToJson.
        if (messages != null) {
            for (IMMessage message : messages) {
                array.put(messageToJson(message));
            }
        }
        return array;
    }

    public static JSONObject sessionToJson(Session session) throws JSONException {
        // The session itself must not be null; a session without an id still yields an object
        // holding unread and, when present, lastMessage.
        JSONObject json = sessionIdToJson(session.getSessionId());
        if (json == null) {
            json = new JSONObject();
        }
        json.put("unread", session.getUnreadCount());
        // lastMessage is only added when the session has one, so the key is optional on the JS
        // side.
        if (session.getLastMessage() != null) {
            json.put("lastMessage", messageToJson(session.getLastMessage()));
        }
        return json;
    }

    public static JSONArray sessionsToJson(List<? extends Session> sessions) throws JSONException {
        JSONArray array = new JSONArray();
        if (sessions != null) {
            // Each session is read directly by sessionToJson, so the list must not hold nulls.
            for (Session session : sessions) {
                array.put(sessionToJson(session));
            }
        }
        return array;
    }

    public static JSONArray noticesToJson(List<Notice> notices) throws JSONException {
        JSONArray array = new JSONArray();
        // The list must not be null, since the loop reads it directly; each notice id goes as a
        // decimal string.
        for (Notice notice : notices) {
            JSONObject json = new JSONObject();
            json.put("id", String.valueOf(notice.getId()));
            json.put("type", notice.getType());
            json.put("channelId", notice.getChannel());
            json.put("data", notice.getData());
            json.put("cts", notice.getCts());
            array.put(json);
        }
        return array;
    }

    public static JSONArray groupOppositesToJson(List<GroupOppositeController.GroupOppositeInfo> list) throws JSONException {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (GroupOppositeController.GroupOppositeInfo info : list) {
                JSONObject json = new JSONObject();
                // The entry's cid is sent under "mid", the key messageToJson uses for message ids.
                json.put("mid", String.valueOf(info.getCid()));
                json.put("errorCode", info.getErrorCode());
                json.put("readCount", info.getReadCount());
                json.put("unreadCount", info.getUnreadCount());
                array.put(json);
            }
        }
        return array;
    }

    public static JSONArray additionsToJson(List<MsgAddition> additions) throws JSONException {
        JSONArray array = new JSONArray();
        if (additions != null) {
            for (MsgAddition addition : additions) {
                JSONObject json = new JSONObject();
                json.put("mid", String.valueOf(addition.getMsgId()));
                json.put("uuid", addition.getMsgUuid());
                json.put("type", addition.getType());
                json.put("data", addition.getData());
                json.put("cts", addition.getCts());
                array.put(json);
            }
        }
        return array;
    }

    /**
     * Numbers of 64 bits (ids) go as decimal strings, everything else as it is.
     */
    public static JSONArray collectionToJson(Collection<?> collection) {
        JSONArray array = new JSONArray();
        if (collection != null) {
            for (Object item : collection) {
                // Only Long becomes a string: 5L becomes "5", while an Integer 5 or a String stays
                // as it is.
                array.put(item instanceof Long ? String.valueOf(item) : item);
            }
        }
        return array;
    }

    public static JSONObject mapToJson(Map<?, ?> map) throws JSONException {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                // Keys go through String.valueOf, so a null key becomes "null", and Integer 1 and
                // String "1" collide, leaving the later value; values, Longs included, are put
                // unchanged.
                json.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        return json;
    }
    public static int sessionTypeToCategory(String sessionType) {
        // The whole reverse mapping lives in MessageUtils; the empty string that optString returns
        // for a missing key goes there too.
        return MessageUtils.pushChatTypeToCategory(sessionType);
    }

    public static int parseCategory(JSONObject json) {
        return json == null ? 0 : sessionTypeToCategory(json.optString("sessionType"));
    }

    public static short parseChannel(JSONObject json) {
        // The int is narrowed to short, so 70000 becomes 4464; a missing key gives 0.
        return json == null ? 0 : (short) json.optInt("channelId", 0);
    }

    public static int parseSubCategory(JSONObject json) {
        return json == null ? 0 : json.optInt("subCategory", 0);
    }

    /**
     * The session the JSON names (uid, peerUid, peerAppId, channelId, sessionType, sid); null when
     * it names no chat.
     */
    public static SessionId parseSessionId(JSONObject json) {
        if (json == null) {
            return null;
        }
        // uid must parse to a positive id; a missing, zero, negative or non-numeric uid means no
        // session.
        long chatId = parseId(json.opt("uid"));
        if (chatId <= 0) {
            return null;
        }
        // peerUid, app id and channel fall back to 0 when absent, sid to the empty string, and
        // peerAppId is narrowed to short.
        return SessionId.createWithSid(chatId, parseId(json.opt("peerUid")), parseCategory(json),
                (short) json.optInt("peerAppId", 0), parseChannel(json), json.optString("sid", ""));
    }

    /**
     * The message the JSON describes, in the form messageToJson writes; null when it names no
     * session type.
     */
    public static IMMessage parseMessage(JSONObject json) {
        // A null object, or one whose session type MessageUtils maps to category 0, gives null,
        // and parseMessages then skips it.
        if (json == null || parseCategory(json) == 0) {
            return null;
        }
        int type = json.optInt("msgType", 0);
        IMMessage message;
        // msgType picks the class for text, image and video; any other type becomes a DataMessage
        // only when the JSON has a dataType key, otherwise a plain IMMessage.
        if (type == TextMessage.TYPE) {
            TextMessage text = new TextMessage();
            text.setText(json.optString("text", ""));
            message = text;
        } else if (type == ImageMessage.TYPE) {
            ImageMessage image = new ImageMessage();
            image.setUrl(json.optString("url", ""));
            image.setPath(json.optString("path", ""));
            message = image;
        } else if (type == VideoMessage.TYPE) {
            VideoMessage video = new VideoMessage();
            video.setUrl(json.optString("url", ""));
            video.setPath(json.optString("path", ""));
            message = video;
        } else if (json.has("dataType")) {
            DataMessage data = new DataMessage();
            data.setDataType(json.optInt("dataType", 0));
            data.setData(json.optString("data", ""));
            message = data;
        } else {
            message = new IMMessage();
        }
        // Set after construction, so the JSON's type overwrites any type the chosen constructor
        // set, even for a DataMessage or plain IMMessage.
        message.setMsgType(type);
        // uuid defaults to null, unlike the text fields, which default to the empty string.
        message.setMsgUuid(json.optString("uuid", null));
        message.setMsgId(parseId(json.opt("mid")));
        message.setSts(json.optLong("sts", 0));
        message.setFromUid(parseId(json.opt("fromUid")));
        message.setFromName(json.optString("fromName", ""));
        message.setFromAppId((short) json.optInt("fromAppId", 0));
        message.setChatId(parseId(json.opt("uid")));
        message.setPeerUid(parseId(json.opt("peerUid")));
        message.setPeerAppId((short) json.optInt("peerAppId", 0));
        // toAppId falls back to the peerAppId set just above, so this line must stay after
        // setPeerAppId.
        message.setToAppId((short) json.optInt("toAppId", message.getPeerAppId()));
        message.setChannel(parseChannel(json));
        message.setCategory(parseCategory(json));
        message.setMsgStatus(json.optInt("status", 0));
        message.setExtension(json.optString("extension", ""));
        return message;
    }

    public static List<BaseMessage> parseMessages(JSONArray array) {
        List<BaseMessage> messages = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject gives null for a missing or non-object entry, and parseMessage
                // then returns null, so such entries are skipped and the list can be shorter than
                // the array.
                IMMessage message = parseMessage(array.optJSONObject(i));
                if (message != null) {
                    messages.add(message);
                }
            }
        }
        return messages;
    }

    public static JSONObject messageToJson(BaseMessage message) throws JSONException {
        // Any BaseMessage that is not an IMMessage is passed on as null and so yields an empty
        // object.
        return messageToJson(message instanceof IMMessage ? (IMMessage) message : null);
    }

    /**
     * App ids only name the peer of a pub chat; other chats send none.
     */
    public static boolean shouldClearAppId(int category) {
        return !MessageUtils.isIMPeerService(category);
    }

    /**
     * The message type whose media folder takes a download of the JS file type.
     */
    public static int convertDownloadType(int downloadType) {
        // Example: 3 maps to MSG_TYPE_VOICE (2); 4 and any unknown number, 0 included, fall to
        // MSG_TYPE_FILE (7).
        switch (downloadType) {
            case FILE_TYPE_IMAGE:
                return ImageMessage.TYPE;
            case FILE_TYPE_VIDEO:
                return VideoMessage.TYPE;
            case FILE_TYPE_VOICE:
                return MSG_TYPE_VOICE;
            default:
                return MSG_TYPE_FILE;
        }
    }

    public static int msgTypeToFileType(int msgType) {
        // Reverses convertDownloadType for the three media types, so 3 goes to 2 and back to 3;
        // any other message type becomes FILE_TYPE_FILE.
        switch (msgType) {
            case ImageMessage.TYPE:
                return FILE_TYPE_IMAGE;
            case VideoMessage.TYPE:
                return FILE_TYPE_VIDEO;
            case MSG_TYPE_VOICE:
                return FILE_TYPE_VOICE;
            default:
                return FILE_TYPE_FILE;
        }
    }

    /**
     * 0 or 1 release, 2 staging, 3 test.
     */
    public static EnvType parseEnvType(int envType) {
        // Any value but 2 or 3, negatives and unknown numbers included, selects release.
        switch (envType) {
            case 2:
                return EnvType.ENV_STAGING;
            case 3:
                return EnvType.ENV_TEST;
            default:
                return EnvType.ENV_RELEASE;
        }
    }

    /**
     * The card type of a session type name: 1 user, 2 group, 3 pub; a user card when none is named.
     */
    public static short parseVCardType(String type) {
        // Example: a name MessageUtils maps to 0 gives card type 1; any other category is narrowed
        // to short unchanged.
        int category = sessionTypeToCategory(type);
        return (short) (category == 0 ? 1 : category);
    }

    public static JSONObject vcardToJson(VCard vCard, String type) throws JSONException {
        JSONObject json = new JSONObject();
        // A null card gives an empty object; the type string is echoed as given and not checked
        // against the card.
        if (vCard == null) {
            return json;
        }
        json.put("uid", String.valueOf(vCard.uid));
        json.put("type", type);
        json.put("name", vCard.name);
        json.put("avatarUrl", vCard.avatarUrl);
        return json;
    }

    public static JSONArray vcardsToJson(List<VCard> vCards, String type) throws JSONException {
        JSONArray array = new JSONArray();
        if (vCards != null) {
            for (VCard vCard : vCards) {
                array.put(vcardToJson(vCard, type));
            }
        }
        return array;
    }

    public static JSONArray presentEntriesToJson(List<SessionPresent<SessionId>> entries) throws JSONException {
        JSONArray array = new JSONArray();
        if (entries != null) {
            for (SessionPresent<SessionId> entry : entries) {
                JSONObject json = new JSONObject();
                // sessionIdToJson returns null for a null session id, so such an entry carries no
                // usable sessionId.
                json.put("sessionId", sessionIdToJson(entry.getSession()));
                json.put("tag", entry.getTag());
                json.put("uuid", entry.getMsgUuid());
                json.put("cts", entry.getCts());
                array.put(json);
            }
        }
        return array;
    }

    public static JSONArray membersToJson(List<GroupMember> members) throws JSONException {
        JSONArray array = new JSONArray();
        if (members != null) {
            for (GroupMember member : members) {
                JSONObject json = new JSONObject();
                json.put("uid", String.valueOf(member.getUid()));
                json.put("role", member.getRole());
                array.put(json);
            }
        }
        return array;
    }

    public static JSONArray permitsToJson(List<GroupPermit> permits) throws JSONException {
        JSONArray array = new JSONArray();
        if (permits != null) {
            for (GroupPermit permit : permits) {
                JSONObject json = new JSONObject();
                json.put("name", permit.getName());
                json.put("roles", permit.getRoles());
                array.put(json);
            }
        }
        return array;
    }

    public static JSONObject stickerToJson(EmoticonService.Sticker sticker) throws JSONException {
        JSONObject json = new JSONObject();
        // A null sticker gives an empty object, which stickerPackagesToJson keeps in its array.
        if (sticker == null) {
            return json;
        }
        json.put("stickerId", sticker.id);
        json.put("packageId", sticker.packageId);
        json.put("name", sticker.name);
        json.put("url", sticker.url);
        return json;
    }

    public static JSONArray stickerPackagesToJson(List<EmoticonService.StickerPackage> packages) throws JSONException {
        JSONArray array = new JSONArray();
        if (packages != null) {
            for (EmoticonService.StickerPackage pack : packages) {
                JSONObject json = new JSONObject();
                json.put("packageId", pack.id);
                json.put("name", pack.name);
                json.put("iconUrl", pack.iconUrl);
                JSONArray stickers = new JSONArray();
                // pack.stickers must not be null, since it is iterated without a check; null
                // stickers inside become empty objects.
                for (EmoticonService.Sticker sticker : pack.stickers) {
                    stickers.put(stickerToJson(sticker));
                }
                json.put("stickers", stickers);
                array.put(json);
            }
        }
        return array;
    }

    /**
     * Ids come as decimal strings or numbers; anything else is 0.
     */
    private static long parseId(Object value) {
        // Number covers Integer, Long and Double; longValue truncates, so 12.9 becomes 12.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                // Surrounding spaces are trimmed, so " 42 " gives 42; "4.2e1", "abc" and values
                // past Long.MAX_VALUE throw NumberFormatException and end as 0.
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        // Booleans, JSON objects, JSONObject.NULL and a missing key (opt returns null) all end
        // here as 0.
        return 0;
    }
}
