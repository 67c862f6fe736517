package com.sankuai.xm.im;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sankuai.xm.base.callback.Callback;
import com.sankuai.xm.device.DeviceManager;
import com.sankuai.xm.im.connection.ConnectStatus;
import com.sankuai.xm.im.message.bean.DataMessage;
import com.sankuai.xm.im.message.bean.TransferKey;
import com.sankuai.xm.im.message.opposite.GroupOppositeController;
import com.sankuai.xm.im.message.opposite.OppositeController;
import com.sankuai.xm.im.message.opposite.PubOppositeController;
import com.sankuai.xm.im.notice.bean.Notice;
import com.sankuai.xm.im.session.entry.Session;
import com.sankuai.xm.im.transfer.download.MediaDownloadListener;
import com.sankuai.xm.im.message.bean.IMMessage;
import com.sankuai.xm.im.message.bean.ImageMessage;
import com.sankuai.xm.im.message.bean.TextMessage;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.im.session.entry.a_2;
import com.sankuai.xm.im.vcard.VCardQuery;
import com.sankuai.xm.im.vcard.entity.VCard;
import com.sankuai.xm.network.env.HostManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The IM client: logs the user in at the IM server, keeps the connection state and tells its
 * listeners, sends messages and hands the messages the server delivers to the receive listeners.
 * The server is the API host of the environment HostManager chose.
 */
public class IMClient {

    private static final Gson GSON = new Gson();

    public interface LoginStatusListener {
        void onStatusChanged(ConnectStatus status);

        void onConnected(long uid, String xmToken, String alToken, String extra);

        void onAuthError(int errCode);

        void onLogoff(boolean logoffByService);

        void onKickedOut(long operatorUid, int operatorTerminal);
    }

    public interface ConnectListener extends LoginStatusListener {
    }

    public interface ReceiveMessageListener {
        void onReceived(List<IMMessage> messages, boolean isOffline);
    }

    /**
     * Told of the sessions whose last message or unread count changed (a) and of the sessions
     * deleted (b) (seen under a shortened name).
     */
    public interface f {
        void a(List<a_2> changed);

        void b(List<a_2> deleted);
    }

    /**
     * Told of a change of a group of the user: event is "create", "dissolve", "vcard",
     * "members", "announcement" or "kick".
     */
    public interface GroupEventListener {
        void onGroupEvent(String event, long gid);
    }

    /**
     * Told when the status of a message changes (sending, sent, failed...).
     */
    public interface MessageStatusListener {
        default void onStatusChanged(IMMessage message, int state) {
        }
    }

    public interface SendMessageCallback extends MessageStatusListener {
        void onSuccess(IMMessage message);

        void onFailure(IMMessage message, int code);

        default void onTransferStatusChanged(TransferKey key, int process) {
        }

        default void onProgress(TransferKey key, double percent, double speed) {
        }

        /**
         * Hands the message on to be sent, after whatever the sender prepares on it.
         */
        default void prepareMessage(IMMessage message, Callback<IMMessage> callback) {
            callback.onSuccess(message);
        }
    }

    /**
     * Told of the sessions of a channel whose last message or unread count changed, and of those
     * deleted.
     */
    public interface SessionChangeListener {
        void onSessionChanged(List<Session> sessions);

        void onSessionDeleted(List<Session> sessions);
    }

    public interface DataMessageListener {
        void onReceived(List<DataMessage> messages, boolean isOffline);
    }

    public interface ReceiveDataMessageListener extends DataMessageListener {
    }

    public interface NoticeListener {
        void onReceived(List<Notice> notices);
    }

    public interface ReceiveNoticeListener extends NoticeListener {
    }

    private static final short ALL_CHANNELS = -1;

    private static final IMClient INSTANCE = new IMClient();

    private final List<LoginStatusListener> loginStatusListeners = new CopyOnWriteArrayList<>();
    private final List<ReceiveMessageListener> receiveMessageListeners = new CopyOnWriteArrayList<>();
    private final List<f> sessionChangeListeners = new CopyOnWriteArrayList<>();
    private final List<com.sankuai.xm.a.c.a_2.a_3> dataMessageListeners = new CopyOnWriteArrayList<>();
    private final List<GroupEventListener> groupEventListeners = new CopyOnWriteArrayList<>();
    private final List<Map.Entry<Short, ReceiveMessageListener>> channelReceiveListeners = new CopyOnWriteArrayList<>();
    private final List<Map.Entry<Short, SessionChangeListener>> channelSessionListeners = new CopyOnWriteArrayList<>();
    private final List<DataMessageListener> appDataMessageListeners = new CopyOnWriteArrayList<>();
    private final List<NoticeListener> noticeListeners = new CopyOnWriteArrayList<>();
    private final List<MediaDownloadListener> mediaDownloadListeners = new CopyOnWriteArrayList<>();
    private final Map<Short, GroupOppositeController.OnGroupOppositeChangeListener> groupOppositeListeners = new ConcurrentHashMap<>();
    private final Map<Short, OppositeController.OnOppositeChangeListener> oppositeListeners = new ConcurrentHashMap<>();
    private final Map<Short, PubOppositeController.PubOppositeChangeListener> pubOppositeListeners = new ConcurrentHashMap<>();
    private final Map<SessionId, a_2> sessions = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "im-client");
        thread.setDaemon(true);
        return thread;
    });

    private volatile ConnectStatus status = ConnectStatus.NONE;
    private volatile long uid;
    private volatile String xmToken;
    private volatile Thread receiver;

    public static IMClient getInstance() {
        return INSTANCE;
    }

    public void registerLoginStatusListener(LoginStatusListener listener) {
        if (listener != null && !loginStatusListeners.contains(listener)) {
            loginStatusListeners.add(listener);
        }
    }

    public void unregisterLoginStatusListener(LoginStatusListener listener) {
        loginStatusListeners.remove(listener);
    }

    public void registerReceiveMessageListener(ReceiveMessageListener listener) {
        if (listener != null && !receiveMessageListeners.contains(listener)) {
            receiveMessageListeners.add(listener);
        }
    }

    public void unregisterReceiveMessageListener(ReceiveMessageListener listener) {
        receiveMessageListeners.remove(listener);
    }

    /**
     * Told of the messages received on channel (-1: on every channel).
     */
    public void registerReceiveMessageListener(short channel, ReceiveMessageListener listener) {
        if (listener != null) {
            channelReceiveListeners.add(new java.util.AbstractMap.SimpleImmutableEntry<>(channel, listener));
        }
    }

    public void registerSessionChangeListener(short channel, SessionChangeListener listener) {
        if (listener != null) {
            channelSessionListeners.add(new java.util.AbstractMap.SimpleImmutableEntry<>(channel, listener));
        }
    }

    public void registerDataMessageListener(DataMessageListener listener) {
        if (listener != null && !appDataMessageListeners.contains(listener)) {
            appDataMessageListeners.add(listener);
        }
    }

    public void registerNoticeListener(NoticeListener listener) {
        if (listener != null && !noticeListeners.contains(listener)) {
            noticeListeners.add(listener);
        }
    }

    public void registerMediaDownloadListener(MediaDownloadListener listener) {
        if (listener != null && !mediaDownloadListeners.contains(listener)) {
            mediaDownloadListeners.add(listener);
        }
    }

    public void registerGroupOppositeChangeListener(short channel, GroupOppositeController.OnGroupOppositeChangeListener listener) {
        groupOppositeListeners.put(channel, listener);
    }

    public void registerOppositeChangeListener(short channel, OppositeController.OnOppositeChangeListener listener) {
        oppositeListeners.put(channel, listener);
    }

    public void registerPubOppositeChangeListener(short channel, PubOppositeController.PubOppositeChangeListener listener) {
        pubOppositeListeners.put(channel, listener);
    }

    /**
     * Told of the data messages (messages for the app, not shown in a chat) the server delivers.
     */
    public void registerDataMessageListener(com.sankuai.xm.a.c.a_2.a_3 listener) {
        if (listener != null && !dataMessageListeners.contains(listener)) {
            dataMessageListeners.add(listener);
        }
    }

    public void unregisterDataMessageListener(com.sankuai.xm.a.c.a_2.a_3 listener) {
        dataMessageListeners.remove(listener);
    }

    public void registerGroupEventListener(GroupEventListener listener) {
        if (listener != null && !groupEventListeners.contains(listener)) {
            groupEventListeners.add(listener);
        }
    }

    public void registerSessionChangeListener(f listener) {
        if (listener != null && !sessionChangeListeners.contains(listener)) {
            sessionChangeListeners.add(listener);
        }
    }

    public void unregisterSessionChangeListener(f listener) {
        sessionChangeListeners.remove(listener);
    }

    /**
     * The sessions of the logged-in user, each with its last message and unread count.
     */
    public List<a_2> getAllSessions() {
        return new ArrayList<>(sessions.values());
    }

    /**
     * The number of unread messages over all sessions.
     */
    public int getAllUnreadCount() {
        int count = 0;
        for (a_2 entry : sessions.values()) {
            count += entry.getUnreadCount();
        }
        return count;
    }

    /**
     * Marks every message of the session read.
     */
    public void readSession(SessionId sessionId) {
        a_2 entry = sessions.get(sessionId);
        if (entry != null && entry.getUnreadCount() != 0) {
            entry.setUnreadCount(0);
            notifySessionsChanged(Collections.singletonList(entry));
        }
    }

    /**
     * Removes the session from the list.
     */
    public void deleteSession(SessionId sessionId) {
        a_2 entry = sessions.remove(sessionId);
        if (entry != null) {
            for (f listener : sessionChangeListeners) {
                listener.b(Collections.singletonList(entry));
            }
            for (Map.Entry<Short, SessionChangeListener> listener : channelSessionListeners) {
                List<Session> deleted = ofChannel(Collections.<Session>singletonList(entry), listener.getKey());
                if (!deleted.isEmpty()) {
                    listener.getValue().onSessionDeleted(deleted);
                }
            }
        }
    }

    public ConnectStatus getConnectStatus() {
        return status;
    }

    public boolean isConnected() {
        return status == ConnectStatus.CONNECTED;
    }

    public long getUid() {
        return uid;
    }

    public void loginByUid(long uid, String token) {
        JsonObject body = new JsonObject();
        body.addProperty("uid", uid);
        body.addProperty("token", token);
        login(body);
    }

    public void loginByPassport(String passport, String token) {
        JsonObject body = new JsonObject();
        body.addProperty("passport", passport);
        body.addProperty("token", token);
        login(body);
    }

    private void login(final JsonObject body) {
        setStatus(ConnectStatus.CONNECTING);
        executor.execute(() -> {
            JsonObject result;
            try {
                result = post("login", body);
            } catch (IOException e) {
                setStatus(ConnectStatus.DISCONNECTED);
                return;
            }
            int code = result.has("code") ? result.get("code").getAsInt() : -1;
            if (code != 0) {
                setStatus(ConnectStatus.AUTH_FAILURE);
                for (LoginStatusListener listener : loginStatusListeners) {
                    listener.onAuthError(code);
                }
                return;
            }
            uid = result.get("uid").getAsLong();
            DeviceManager.getInstance().setDeviceChanged(result.has("isDeviceChange") && result.get("isDeviceChange").getAsBoolean());
            xmToken = result.get("xmToken").getAsString();
            String alToken = result.has("alToken") ? result.get("alToken").getAsString() : "";
            String extra = result.has("businessInfo") ? result.get("businessInfo").getAsString() : "";
            setStatus(ConnectStatus.CONNECTED);
            startReceiving(xmToken);
            for (LoginStatusListener listener : loginStatusListeners) {
                listener.onConnected(uid, xmToken, alToken, extra);
            }
        });
    }

    public void logoff() {
        final String token = xmToken;
        xmToken = null;
        receiver = null;
        executor.execute(() -> {
            if (token != null) {
                JsonObject body = new JsonObject();
                body.addProperty("xmToken", token);
                try {
                    post("logoff", body);
                } catch (IOException ignored) {
                    // The session ends on this side whether or not the server heard of it.
                }
            }
            uid = 0;
            sessions.clear();
            setStatus(ConnectStatus.LOGOFF);
            for (LoginStatusListener listener : loginStatusListeners) {
                listener.onLogoff(false);
            }
        });
    }

    /**
     * Sends msg from the logged-in user. Returns 0 when the message was handed on, or an error
     * code (10011 not logged in) without calling the callback.
     */
    public int sendMessage(final IMMessage msg, boolean resend, final SendMessageCallback callback) {
        final String token = xmToken;
        if (token == null || !isConnected()) {
            return 10011;
        }
        if (!resend || TextUtils.isEmpty(msg.getMsgUuid())) {
            msg.setMsgUuid(UUID.randomUUID().toString());
        }
        msg.setFromUid(uid);
        msg.setMsgStatus(IMMessage.STATUS_SENDING);
        executor.execute(() -> {
            JsonObject body = new JsonObject();
            body.addProperty("xmToken", token);
            body.add("message", toJson(msg));
            int code;
            try {
                JsonObject result = post("send", body);
                code = result.has("code") ? result.get("code").getAsInt() : -1;
                if (code == 0) {
                    msg.setMsgId(result.get("msgId").getAsLong());
                    msg.setSts(result.get("sts").getAsLong());
                }
            } catch (IOException e) {
                code = -1;
            }
            msg.setMsgStatus(code == 0 ? IMMessage.STATUS_SEND_SUCCESS : IMMessage.STATUS_SEND_FAILED);
            if (code == 0) {
                notifySessionsChanged(updateSessions(Collections.singletonList(msg)));
            }
            if (callback != null) {
                if (code == 0) {
                    callback.onSuccess(msg);
                } else {
                    callback.onFailure(msg, code);
                }
            }
        });
        return 0;
    }

    /**
     * Loads the card (name, avatar) of the user or group of query from the server.
     */
    public void queryVCard(final VCardQuery query, final IMCallback<VCard> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("id", query.getId());
        body.addProperty("type", query.getType());
        body.addProperty("channel", query.getChannel());
        request("vcard", body, new IMCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                callback.onSuccess(GSON.fromJson(result, VCard.class));
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    /**
     * Calls api of the server as the logged-in user; callback is answered on the client's thread
     * with the answer, or with its code (10011 when not logged in, -1 when the server was not
     * reached).
     */
    public void request(final String api, final JsonObject body, final IMCallback<JsonObject> callback) {
        final String token = xmToken;
        if (token == null || !isConnected()) {
            callback.onFailure(10011, "not logged in");
            return;
        }
        executor.execute(() -> {
            body.addProperty("xmToken", token);
            JsonObject result;
            try {
                result = post(api, body);
            } catch (IOException e) {
                callback.onFailure(-1, String.valueOf(e.getMessage()));
                return;
            }
            int code = result.has("code") ? result.get("code").getAsInt() : -1;
            if (code != 0) {
                callback.onFailure(code, result.has("msg") ? result.get("msg").getAsString() : "");
                return;
            }
            callback.onSuccess(result);
        });
    }

    /**
     * Makes each message the last one of its session; a message from someone else counts as
     * unread.
     */
    private List<a_2> updateSessions(List<IMMessage> messages) {
        List<a_2> changed = new ArrayList<>();
        for (IMMessage message : messages) {
            SessionId sessionId = SessionId.a(message.getChatId(), 0, message.getCategory(), (short) 0, message.getChannel());
            a_2 entry = sessions.get(sessionId);
            if (entry == null) {
                entry = new a_2(sessionId);
                sessions.put(sessionId, entry);
            }
            entry.setLastMessage(message);
            if (message.getFromUid() != uid) {
                entry.setUnreadCount(entry.getUnreadCount() + 1);
            }
            if (!changed.contains(entry)) {
                changed.add(entry);
            }
        }
        return changed;
    }

    private void notifySessionsChanged(List<a_2> changed) {
        if (changed.isEmpty()) {
            return;
        }
        for (f listener : sessionChangeListeners) {
            listener.a(changed);
        }
        for (Map.Entry<Short, SessionChangeListener> listener : channelSessionListeners) {
            List<Session> ofChannel = ofChannel(new ArrayList<Session>(changed), listener.getKey());
            if (!ofChannel.isEmpty()) {
                listener.getValue().onSessionChanged(ofChannel);
            }
        }
    }

    private static List<Session> ofChannel(List<Session> all, short channel) {
        if (channel == ALL_CHANNELS) {
            return all;
        }
        List<Session> result = new ArrayList<>();
        for (Session session : all) {
            if (session.getSessionId().getChannel() == channel) {
                result.add(session);
            }
        }
        return result;
    }

    private void setStatus(ConnectStatus newStatus) {
        status = newStatus;
        for (LoginStatusListener listener : loginStatusListeners) {
            listener.onStatusChanged(newStatus);
        }
    }

    /**
     * Asks the server for the messages delivered to this user, one long poll after another, while
     * the session of token lasts.
     */
    private void startReceiving(final String token) {
        Thread thread = new Thread(() -> {
            long seq = 0;
            boolean offline = true;
            while (receiver == Thread.currentThread() && token.equals(xmToken)) {
                JsonObject body = new JsonObject();
                body.addProperty("xmToken", token);
                body.addProperty("since", seq);
                JsonObject result;
                try {
                    result = post("pull", body);
                } catch (IOException e) {
                    if (token.equals(xmToken)) {
                        setStatus(ConnectStatus.DISCONNECTED);
                    }
                    return;
                }
                if (!result.has("code") || result.get("code").getAsInt() != 0) {
                    return;
                }
                seq = result.get("seq").getAsLong();
                List<IMMessage> messages = new ArrayList<>();
                List<com.sankuai.xm.a.a.b_2> dataMessages = new ArrayList<>();
                List<DataMessage> appDataMessages = new ArrayList<>();
                List<Notice> notices = new ArrayList<>();
                for (JsonElement element : result.getAsJsonArray("messages")) {
                    JsonObject json = element.getAsJsonObject();
                    if (json.has("groupEvent")) {
                        if (token.equals(xmToken)) {
                            for (GroupEventListener listener : groupEventListeners) {
                                listener.onGroupEvent(json.get("groupEvent").getAsString(), json.get("gid").getAsLong());
                            }
                        }
                        continue;
                    }
                    if (json.has("dataType")) {
                        com.sankuai.xm.a.a.b_2 data = new com.sankuai.xm.a.a.b_2(json.get("dataType").getAsInt(),
                                json.get("data").getAsString().getBytes(StandardCharsets.UTF_8));
                        data.a(json.has("msgId") ? json.get("msgId").getAsLong() : 0);
                        dataMessages.add(data);
                        DataMessage dataMessage = GSON.fromJson(json, DataMessage.class);
                        dataMessage.setMsgStatus(IMMessage.STATUS_RECEIVED);
                        appDataMessages.add(dataMessage);
                        continue;
                    }
                    if (json.has("notice")) {
                        notices.add(GSON.fromJson(json.get("notice"), Notice.class));
                        continue;
                    }
                    IMMessage message = fromJson(json);
                    message.setMsgStatus(IMMessage.STATUS_RECEIVED);
                    messages.add(message);
                }
                if (!dataMessages.isEmpty() && token.equals(xmToken)) {
                    for (com.sankuai.xm.a.c.a_2.a_3 listener : dataMessageListeners) {
                        listener.a(dataMessages, offline);
                    }
                }
                if (!appDataMessages.isEmpty() && token.equals(xmToken)) {
                    for (DataMessageListener listener : appDataMessageListeners) {
                        listener.onReceived(appDataMessages, offline);
                    }
                }
                if (!notices.isEmpty() && token.equals(xmToken)) {
                    for (NoticeListener listener : noticeListeners) {
                        listener.onReceived(notices);
                    }
                }
                if (!messages.isEmpty() && token.equals(xmToken)) {
                    List<a_2> changed = updateSessions(messages);
                    for (ReceiveMessageListener listener : receiveMessageListeners) {
                        listener.onReceived(messages, offline);
                    }
                    for (Map.Entry<Short, ReceiveMessageListener> listener : channelReceiveListeners) {
                        List<IMMessage> ofChannel = new ArrayList<>();
                        for (IMMessage message : messages) {
                            if (listener.getKey() == ALL_CHANNELS || message.getChannel() == listener.getKey()) {
                                ofChannel.add(message);
                            }
                        }
                        if (!ofChannel.isEmpty()) {
                            listener.getValue().onReceived(ofChannel, offline);
                        }
                    }
                    notifySessionsChanged(changed);
                }
                offline = false;
            }
        }, "im-receiver");
        thread.setDaemon(true);
        receiver = thread;
        thread.start();
    }

    private static JsonObject toJson(IMMessage msg) {
        return GSON.toJsonTree(msg).getAsJsonObject();
    }

    private static IMMessage fromJson(JsonObject json) {
        int type = json.has("msgType") ? json.get("msgType").getAsInt() : 0;
        if (type == TextMessage.TYPE) {
            return GSON.fromJson(json, TextMessage.class);
        }
        if (type == ImageMessage.TYPE) {
            return GSON.fromJson(json, ImageMessage.class);
        }
        return GSON.fromJson(json, IMMessage.class);
    }

    private static String server() {
        String server = HostManager.getInstance().getSetting().getApiHost(false);
        return server.endsWith("/") ? server : server + "/";
    }

    private static JsonObject post(String path, JsonObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(30000);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                byte[] chunk = new byte[4096];
                int n;
                while ((n = stream.read(chunk)) > 0) {
                    buffer.write(chunk, 0, n);
                }
            }
        }
        connection.disconnect();
        String text = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        JsonElement element = text.isEmpty() ? null : new JsonParser().parse(text);
        if (element == null || !element.isJsonObject()) {
            throw new IOException("bad answer from " + path + ": " + connection.getResponseCode());
        }
        return element.getAsJsonObject();
    }
}
