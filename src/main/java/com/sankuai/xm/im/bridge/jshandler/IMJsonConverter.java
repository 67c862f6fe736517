package com.sankuai.xm.im.bridge.jshandler;

import com.sankuai.xm.im.connection.ConnectStatus;
import com.sankuai.xm.im.message.bean.DataMessage;
import com.sankuai.xm.im.message.bean.IMMessage;
import com.sankuai.xm.im.message.bean.ImageMessage;
import com.sankuai.xm.im.message.bean.MsgAddition;
import com.sankuai.xm.im.message.bean.TextMessage;
import com.sankuai.xm.im.message.opposite.GroupOppositeController;
import com.sankuai.xm.im.notice.bean.Notice;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.im.session.entry.Session;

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

    public static final String CHAT = "chat";
    public static final String GROUP_CHAT = "groupchat";
    public static final String PUB_CHAT = "pubchat";

    /**
     * The login status the JS side knows: 0 none, 1 no network, 2 connecting, 3 connected,
     * 4 disconnected, 5 auth failure, 6 logged off, 7 kicked off.
     */
    public static int convertLoginStatus(ConnectStatus status) {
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
        return code < 0 ? -1 : code;
    }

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

    public static JSONObject sessionIdToJson(SessionId sessionId) throws JSONException {
        if (sessionId == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("uid", String.valueOf(sessionId.getChatId()));
        json.put("peerUid", String.valueOf(sessionId.getPeerUid()));
        json.put("peerAppId", sessionId.getPeerAppId());
        json.put("channelId", sessionId.getChannel());
        json.put("sessionType", categoryToSessionType(sessionId.getCategory()));
        json.put("sid", sessionId.getIDKey());
        return json;
    }

    public static JSONObject messageToJson(IMMessage message) throws JSONException {
        JSONObject json = new JSONObject();
        if (message == null) {
            return json;
        }
        json.put("uuid", message.getMsgUuid());
        json.put("mid", String.valueOf(message.getMsgId()));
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
        if (messages != null) {
            for (IMMessage message : messages) {
                array.put(messageToJson(message));
            }
        }
        return array;
    }

    public static JSONObject sessionToJson(Session session) throws JSONException {
        JSONObject json = sessionIdToJson(session.getSessionId());
        if (json == null) {
            json = new JSONObject();
        }
        json.put("unread", session.getUnreadCount());
        if (session.getLastMessage() != null) {
            json.put("lastMessage", messageToJson(session.getLastMessage()));
        }
        return json;
    }

    public static JSONArray sessionsToJson(List<? extends Session> sessions) throws JSONException {
        JSONArray array = new JSONArray();
        if (sessions != null) {
            for (Session session : sessions) {
                array.put(sessionToJson(session));
            }
        }
        return array;
    }

    public static JSONArray noticesToJson(List<Notice> notices) throws JSONException {
        JSONArray array = new JSONArray();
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
                array.put(item instanceof Long ? String.valueOf(item) : item);
            }
        }
        return array;
    }

    public static JSONObject mapToJson(Map<?, ?> map) throws JSONException {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                json.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        return json;
    }
}
