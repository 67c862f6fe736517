/*
 * All client state lives in one eagerly created singleton, and the client talks to the IM server
 * only through post(), a JSON-over-HTTP POST to the API host. login sends the credentials on a
 * single-thread executor. If no later login, logoff or cancel has bumped loginSeq in the meantime,
 * it stores the uid and xmToken, sets CONNECTED and starts one receiver thread. That thread
 * long-polls "pull" and sorts each batch into group events, data messages, pushes, notices and
 * chat messages for the matching listener lists. Sent and received chat messages update in-memory
 * sessions and per-session local message lists, both keyed by the normalized SessionId from keyOf.
 * Requests made while not connected fail with 10011, and when background login is off a login
 * waits until an activity starts.
 */
package com.sankuai.xm.im;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sankuai.xm.base.BaseManager;
import com.sankuai.xm.base.SdkConfig;
import com.sankuai.xm.base.audio.AudioPlayListener;
import com.sankuai.xm.base.audio.AudioRecordListener;
import com.sankuai.xm.base.audio.VoicePlayer;
import com.sankuai.xm.base.callback.Callback;
import com.sankuai.xm.base.service.ThreadService;
import com.sankuai.xm.device.DeviceManager;
import com.sankuai.xm.im.connection.ConnectStatus;
import com.sankuai.xm.im.connection.ConnectionClient;
import com.sankuai.xm.im.message.bean.DataMessage;
import com.sankuai.xm.im.message.bean.MediaMessage;
import com.sankuai.xm.im.message.bean.SpecialMessage;
import com.sankuai.xm.im.message.bean.VideoMessage;
import com.sankuai.xm.im.message.history.HistoryController;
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
import com.sankuai.xm.im.session.entry.SessionEntry;
import com.sankuai.xm.im.session.entry.a_2;
import com.sankuai.xm.im.vcard.VCardQuery;
import com.sankuai.xm.im.vcard.entity.VCard;
import com.sankuai.xm.network.env.EnvType;
import com.sankuai.xm.network.env.HostManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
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
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The IM client: logs the user in at the IM server, keeps the connection state and tells its
 * listeners, sends messages and hands the messages the server delivers to the receive listeners.
 * The server is the API host of the environment HostManager chose.
 */
public class IMClient {

    /**
     * Shared by every thread, since Gson instances are thread-safe. It maps messages, cards,
     * notices and additions to and from JSON by field name.
     */
    private static final Gson GSON = new Gson();

    /**
     * Called on whichever thread changes the state: the login caller's thread for CONNECTING, the
     * executor for login results and logoff, and the receiver thread when polling fails.
     */
    public interface LoginStatusListener {
        void onStatusChanged(ConnectStatus status);

        /**
         * Called after CONNECTED is set and the receiver thread has started, with the tokens and
         * business info of the login answer (empty strings when absent).
         */
        void onConnected(long uid, String xmToken, String alToken, String extra);

        /**
         * errCode is the answer's code, or -1 when the answer had none.
         */
        void onAuthError(int errCode);

        /**
         * logoff in this class always passes false.
         */
        void onLogoff(boolean logoffByService);

        void onKickedOut(long operatorUid, int operatorTerminal);
    }

    public interface ConnectListener extends LoginStatusListener {
    }

    /**
     * isOffline is true only for the first pulled batch after a login; messages inserted with
     * notify come with false.
     */
    public interface ReceiveMessageListener {
        void onReceived(List<IMMessage> messages, boolean isOffline);
    }

    /**
     * Told of the sessions whose last message or unread count changed (a) and of the sessions
     * deleted (b) (seen under a shortened name).
     */
    public interface f {
        /**
         * Called once per batch with each changed entry, after the change has been applied.
         */
        void a(List<a_2> changed);

        /**
         * Called once per deleted session, with a one-element list.
         */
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
        /**
         * No-op by default, so callers override only what they need.
         */
        default void onStatusChanged(IMMessage message, int state) {
        }
    }

    /**
     * Order on send: beforeSend (by default prepareMessage) hands the message on. Then come
     * onStatusChanged with the sending status, the network call on the executor, onStatusChanged
     * with the final status, and finally onSent or onFailure.
     */
    public interface SendMessageCallback extends MessageStatusListener {
        default void onSuccess(IMMessage message) {
        }

        /**
         * Told that the server accepted the message; by default the same as onSuccess.
         */
        default void onSent(IMMessage message) {
            // A callback that overrides only onSuccess still hears of accepted messages;
            // overriding onSent bypasses onSuccess unless the override calls it.
            onSuccess(message);
        }

        void onFailure(IMMessage message, int code);

        default void onTransferStatusChanged(TransferKey key, int process) {
        }

        default void onProgress(TransferKey key, double percent, double speed) {
        }

        /**
         * Folds the message form into the key form, so overriding the TransferKey overload is
         * enough for both.
         */
        default void onProgress(MediaMessage message, double percent, double speed) {
            onProgress(new TransferKey(message.getMsgUuid(), message.getPath()), percent, speed);
        }

        default void onMediaStatusChanged(MediaMessage message, int code) {
            // The same folding, for transfer status codes.
            onTransferStatusChanged(new TransferKey(message.getMsgUuid(), message.getPath()), code);
        }

        /**
         * Hands the message on to be sent, after whatever the sender prepares on it.
         */
        default void prepareMessage(IMMessage message, Callback<IMMessage> callback) {
            // An override must call callback once. onSuccess sends the message it is given, and
            // onFailure marks the message failed. Calling neither leaves the message in the
            // sending status, and it is never sent.
            callback.onSuccess(message);
        }

        /**
         * Called before the message is sent; by default the same as prepareMessage.
         */
        default void beforeSend(IMMessage message, Callback<IMMessage> callback) {
            // Override beforeSend to replace the preparation entirely, or prepareMessage to keep
            // the default chain.
            prepareMessage(message, callback);
        }
    }

    /**
     * Answers a query of the client's own data.
     */
    public interface OperationCallback<T> {
        /**
         * Every method of this class that takes one answers synchronously, on the caller's thread.
         */
        void onResult(T result);
    }

    /**
     * Told of the sessions of a channel whose last message or unread count changed, and of those
     * deleted.
     */
    public interface SessionChangeListener {
        /**
         * Gets only sessions of the channel it was registered with; an empty filtered list is not
         * delivered.
         */
        void onSessionChanged(List<Session> sessions);

        void onSessionDeleted(List<Session> sessions);
    }

    /**
     * isOffline means the same as in ReceiveMessageListener: true for the first pulled batch.
     */
    public interface DataMessageListener {
        void onReceived(List<DataMessage> messages, boolean isOffline);
    }

    public interface ReceiveDataMessageListener extends DataMessageListener {
    }

    public interface NoticeListener {
        /**
         * Called on the receiver thread with the notices of one batch.
         */
        void onReceived(List<Notice> notices);
    }

    public interface ReceiveNoticeListener extends NoticeListener {
    }

    /**
     * A channel filter value that matches every channel.
     */
    private static final short ALL_CHANNELS = -1;

    /**
     * Created when the class loads; the executor and receiver threads belong to it.
     */
    private static final IMClient INSTANCE = new IMClient();

    /**
     * Copy-on-write lists let a listener register or unregister while another thread iterates them
     * for dispatch.
     */
    private final List<LoginStatusListener> loginStatusListeners = new CopyOnWriteArrayList<>();
    private final List<ReceiveMessageListener> receiveMessageListeners = new CopyOnWriteArrayList<>();
    private final List<f> sessionChangeListeners = new CopyOnWriteArrayList<>();
    private final List<com.sankuai.xm.a.c.a_2.a_3> dataMessageListeners = new CopyOnWriteArrayList<>();
    private final List<GroupEventListener> groupEventListeners = new CopyOnWriteArrayList<>();
    /**
     * Pairs of channel and listener; dispatch filters each batch by the key, and -1 passes
     * everything.
     */
    private final List<Map.Entry<Short, ReceiveMessageListener>> channelReceiveListeners = new CopyOnWriteArrayList<>();
    private final List<Map.Entry<Short, SessionChangeListener>> channelSessionListeners = new CopyOnWriteArrayList<>();
    private final List<DataMessageListener> appDataMessageListeners = new CopyOnWriteArrayList<>();
    private final List<NoticeListener> noticeListeners = new CopyOnWriteArrayList<>();
    private final List<MediaDownloadListener> mediaDownloadListeners = new CopyOnWriteArrayList<>();
    /**
     * One listener per channel for each read-receipt kind. Registering again on a channel replaces
     * the earlier listener, and answers are routed by the session's channel.
     */
    private final Map<Short, GroupOppositeController.OnGroupOppositeChangeListener> groupOppositeListeners = new ConcurrentHashMap<>();
    private final Map<Short, OppositeController.OnOppositeChangeListener> oppositeListeners = new ConcurrentHashMap<>();
    private final Map<Short, PubOppositeController.PubOppositeChangeListener> pubOppositeListeners = new ConcurrentHashMap<>();
    /**
     * Keyed by the normalized form from keyOf, so every lookup must normalize too.
     */
    private final Map<SessionId, a_2> sessions = new ConcurrentHashMap<>();
    /**
     * One thread runs login, logoff, sends, requests and downloads in the order they were
     * submitted, so a long download delays later requests. The thread is a daemon, so it never
     * holds the process open.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "im-client");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Written only through setStatus, so listeners hear of every change.
     */
    private volatile ConnectStatus status = ConnectStatus.NONE;
    private volatile long uid;
    /**
     * Null when logged out. Together with CONNECTED it gates send, request and cancelMessage.
     */
    private volatile String xmToken;
    /**
     * The one receiving thread allowed to loop. Clearing or replacing it makes an older loop stop
     * at its next check.
     */
    private volatile Thread receiver;
    /**
     * Each list is a plain ArrayList, and every reader and writer locks on the list itself.
     */
    private final Map<SessionId, List<IMMessage>> localMessages = new ConcurrentHashMap<>();
    /**
     * Bumped by each login, each logoff and each cancel of a connecting login. A login answer
     * counts only while its number is still the current one.
     */
    private final AtomicInteger loginSeq = new AtomicInteger();
    private final ConnectionClient connectionClient = new ConnectionClient(this);
    private final VoicePlayer voicePlayer = new VoicePlayer();
    /**
     * Normalized id of the open chat; messages arriving for it do not raise its unread count.
     */
    private volatile SessionId currentSession;
    private volatile short defaultChannel;
    private volatile boolean supportMultiDevice;
    /**
     * Started minus stopped activities of the watched application, never left below 0.
     */
    private final AtomicInteger startedActivities = new AtomicInteger();
    private volatile Application watchedApp;
    /**
     * The activity counted at init, so that its own first start is not counted again.
     */
    private volatile Activity countedActivity;
    /**
     * A login body held back while the app has no started activity and background login is off.
     */
    private volatile JsonObject pendingLogin;
    /**
     * The read-receipt kinds named by the last login answer ("person", "group", "pub"); cleared on
     * logoff.
     */
    private final java.util.Set<String> oppositeKinds = java.util.Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static IMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Null and already registered listeners are ignored.
     */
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
        // put replaces any listener already on the channel; ConcurrentHashMap throws on a null
        // listener.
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

    /**
     * The sessions of the logged-in user, each with its last message and unread count.
     */
    public List<a_2> getAllSessions() {
        // A snapshot: later additions and removals are not reflected in it, but the entries are
        // the live objects.
        return new ArrayList<>(sessions.values());
    }

    /**
     * The number of unread messages over all sessions.
     */
    public int getAllUnreadCount() {
        int count = 0;
        // Sums over all channels; getUnreadCount(short, ...) filters by one.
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
        // Looks the id up as given, without keyOf. No event is sent when the count is already 0,
        // so reading a read session is silent.
        if (entry != null && entry.getUnreadCount() != 0) {
            entry.setUnreadCount(0);
            notifySessionsChanged(Collections.singletonList(entry));
        }
    }

    /**
     * Removes the session from the list.
     */
    public void deleteSession(SessionId sessionId) {
        // Looks the id up as given. Listeners hear of it only when an entry was actually removed.
        a_2 entry = sessions.remove(sessionId);
        if (entry != null) {
            for (f listener : sessionChangeListeners) {
                listener.b(Collections.singletonList(entry));
            }
            for (Map.Entry<Short, SessionChangeListener> listener : channelSessionListeners) {
                // A channel listener gets the session only when the channel matches, or always for
                // -1.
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

    /**
     * The credentials go into the body as given; login adds the multi-device flag.
     */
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
        // Holds the login back when background login is off, the application is watched and no
        // activity is started. Example: init from an Application context sets the count to 0, so
        // loginByUid only stores the body. The first onActivityStarted then raises the count to 1
        // and calls login with that body. A later call replaces a held body.
        if (!connectionClient.isAllowBackgroundLogin() && watchedApp != null && startedActivities.get() <= 0) {
            pendingLogin = body;
            return;
        }
        // A login that goes ahead drops any held one, so the held body is not replayed later.
        pendingLogin = null;
        final int seq = loginSeq.incrementAndGet();
        // The flag is read now, so setSupportMultiDevice must come before the login it should
        // affect.
        body.addProperty("multiDevice", supportMultiDevice);
        // Set on the caller's thread, before the request is queued.
        setStatus(ConnectStatus.CONNECTING);
        executor.execute(() -> {
            JsonObject result;
            try {
                result = post("login", body);
            } catch (IOException e) {
                // A failure changes the status only if no later login, logoff or cancel happened
                // in the meantime.
                if (seq == loginSeq.get()) {
                    setStatus(ConnectStatus.DISCONNECTED);
                }
                return;
            }
            // The answer to a superseded login is dropped entirely, leaving the status and the
            // token alone.
            if (seq != loginSeq.get()) {
                return;
            }
            // A missing code counts as -1 and, like any non-zero code, as an authentication
            // failure.
            int code = result.has("code") ? result.get("code").getAsInt() : -1;
            if (code != 0) {
                setStatus(ConnectStatus.AUTH_FAILURE);
                for (LoginStatusListener listener : loginStatusListeners) {
                    listener.onAuthError(code);
                }
                return;
            }
            // A successful answer must carry uid and xmToken.
            uid = result.get("uid").getAsLong();
            java.util.Set<String> kinds = new java.util.HashSet<>();
            if (result.has("opposite") && result.get("opposite").isJsonArray()) {
                for (JsonElement kind : result.getAsJsonArray("opposite")) {
                    kinds.add(kind.getAsString());
                }
            }
            // Compared before updating. Example: the kinds were {person} and the answer names
            // person and group; the sets differ, so every opposite listener is told to reload its
            // configuration.
            boolean oppositeChanged = !kinds.equals(new java.util.HashSet<>(oppositeKinds));
            // retainAll then addAll turn the set into the new kinds in place. A kind present both
            // before and after never disappears in between for readers on other threads.
            oppositeKinds.retainAll(kinds);
            oppositeKinds.addAll(kinds);
            if (oppositeChanged) {
                for (OppositeController.OnOppositeChangeListener listener : oppositeListeners.values()) {
                    listener.onOppositeConfigChanged();
                }
                for (GroupOppositeController.OnGroupOppositeChangeListener listener : groupOppositeListeners.values()) {
                    listener.onOppositeConfigChanged();
                }
                for (PubOppositeController.PubOppositeChangeListener listener : pubOppositeListeners.values()) {
                    listener.onOppositeConfigChanged();
                }
            }
            // An absent flag counts as no device change.
            DeviceManager.getInstance().setDeviceChanged(result.has("isDeviceChange") && result.get("isDeviceChange").getAsBoolean());
            // The token is set before CONNECTED, so a status listener that calls request at once
            // finds both in place.
            xmToken = result.get("xmToken").getAsString();
            String alToken = result.has("alToken") ? result.get("alToken").getAsString() : "";
            String extra = result.has("businessInfo") ? result.get("businessInfo").getAsString() : "";
            setStatus(ConnectStatus.CONNECTED);
            ThreadService.preload(new Class[]{com.sankuai.xm.imextra.presence.PresentService.class});
            // The receiver starts before onConnected, so messages may arrive before or while the
            // listeners handle it.
            startReceiving(xmToken);
            for (LoginStatusListener listener : loginStatusListeners) {
                listener.onConnected(uid, xmToken, alToken, extra);
            }
        });
    }

    /**
     * Bumping loginSeq makes any in-flight login answer be dropped. Clearing the token and the
     * receiver at once makes sends and requests fail with 10011 and ends the receive loop at its
     * next check.
     */
    public void logoff() {
        pendingLogin = null;
        loginSeq.incrementAndGet();
        final String token = xmToken;
        xmToken = null;
        receiver = null;
        // Queued behind earlier executor work, so pending sends and requests still run with the
        // tokens they captured.
        executor.execute(() -> {
            // Without a token no server call is made, but local state is still cleared and LOGOFF
            // reported.
            if (token != null) {
                JsonObject body = new JsonObject();
                body.addProperty("xmToken", token);
                try {
                    post("logoff", body);
                } catch (IOException ignored) {
                    // The session ends on this side whether or not the server heard of it.
                }
            }
            // Sessions, local messages and the open chat belong to the user, so all of them are
            // cleared.
            uid = 0;
            oppositeKinds.clear();
            sessions.clear();
            localMessages.clear();
            currentSession = null;
            setStatus(ConnectStatus.LOGOFF);
            for (LoginStatusListener listener : loginStatusListeners) {
                listener.onLogoff(false);
            }
        });
    }

    /**
     * Sends msg from the logged-in user. Returns 0 when the message was handed on, or an error
     * code (10011 not logged in) without calling the callback. The callback may prepare the
     * message first (beforeSend).
     */
    public int sendMessage(final IMMessage msg, boolean resend, final SendMessageCallback callback) {
        return send(msg, resend, callback, true);
    }

    /**
     * Sends msg as sendMessage does, but keeps it out of the sessions and the local messages.
     */
    public int sendSpecialMessage(SpecialMessage msg, SendMessageCallback callback) {
        return send(msg, false, callback, false);
    }

    private int send(final IMMessage msg, boolean resend, final SendMessageCallback callback, final boolean keep) {
        final String token = xmToken;
        if (token == null || !isConnected()) {
            // Returns 10011 without calling the callback and without touching the message.
            return 10011;
        }
        // A resend keeps its uuid, so it replaces its earlier copy in the local lists, which match
        // by uuid. A new send, or a resend without a uuid, gets a fresh random one.
        if (!resend || TextUtils.isEmpty(msg.getMsgUuid())) {
            msg.setMsgUuid(UUID.randomUUID().toString());
        }
        msg.setFromUid(uid);
        msg.setMsgStatus(IMMessage.STATUS_SENDING);
        // Bridges the preparation step to the network step. The callback may call it on any
        // thread, and the network call is queued on the executor.
        Callback<IMMessage> post = new Callback<IMMessage>() {
            @Override
            public void onSuccess(IMMessage prepared) {
                if (callback != null) {
                    // Reports the status of the prepared message, normally sending, since the
                    // preparation may hand back another object.
                    callback.onStatusChanged(prepared, prepared.getMsgStatus());
                }
                // Uses the token read at the start, so the message goes out under the login it was
                // made in.
                executor.execute(() -> post(token, prepared, callback, keep));
            }

            @Override
            public void onFailure(int code, String message) {
                // A failed preparation never reaches the server: the original message is marked
                // failed and the code is passed on.
                msg.setMsgStatus(IMMessage.STATUS_SEND_FAILED);
                if (callback != null) {
                    callback.onStatusChanged(msg, msg.getMsgStatus());
                    callback.onFailure(msg, code);
                }
            }
        };
        if (callback != null) {
            callback.beforeSend(msg, post);
        } else {
            // Without a callback the message is sent as it is.
            post.onSuccess(msg);
        }
        // 0 means handed on, not delivered; the outcome comes through the callback.
        return 0;
    }

    /**
     * Runs on the executor.
     */
    private void post(String token, IMMessage msg, SendMessageCallback callback, boolean keep) {
        JsonObject body = new JsonObject();
        body.addProperty("xmToken", token);
        body.add("message", toJson(msg));
        int code;
        try {
            JsonObject result = post("send", body);
            // A missing code counts as -1, and a successful answer must carry msgId and sts.
            code = result.has("code") ? result.get("code").getAsInt() : -1;
            if (code == 0) {
                msg.setMsgId(result.get("msgId").getAsLong());
                msg.setSts(result.get("sts").getAsLong());
            }
        } catch (IOException e) {
            // Network errors reach the callback as code -1.
            code = -1;
        }
        msg.setMsgStatus(code == 0 ? IMMessage.STATUS_SEND_SUCCESS : IMMessage.STATUS_SEND_FAILED);
        // Only successful messages from sendMessage update the sessions and local lists; failed
        // and special messages leave both alone.
        if (code == 0 && keep) {
            notifySessionsChanged(updateSessions(Collections.singletonList(msg)));
        }
        if (callback != null) {
            callback.onStatusChanged(msg, msg.getMsgStatus());
            if (code == 0) {
                // Calls onSent, which by default calls onSuccess.
                callback.onSent(msg);
            } else {
                callback.onFailure(msg, code);
            }
        }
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
                // The answer's fields map onto VCard by name, and Gson ignores fields VCard lacks.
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
        // The token is read once, so a logoff after this still lets the queued request go out with
        // it.
        final String token = xmToken;
        if (token == null || !isConnected()) {
            // This failure is answered synchronously on the caller's thread; every other answer
            // comes on the executor.
            callback.onFailure(10011, "not logged in");
            return;
        }
        executor.execute(() -> {
            // The token is written into the caller's body object, so this call changes it.
            body.addProperty("xmToken", token);
            JsonObject result;
            try {
                result = post(api, body);
            } catch (IOException e) {
                // String.valueOf turns a null exception message into "null".
                callback.onFailure(-1, String.valueOf(e.getMessage()));
                return;
            }
            // A missing code counts as -1, and a missing msg as "".
            int code = result.has("code") ? result.get("code").getAsInt() : -1;
            if (code != 0) {
                callback.onFailure(code, result.has("msg") ? result.get("msg").getAsString() : "");
                return;
            }
            callback.onSuccess(result);
        });
    }

    /**
     * Starts the SDK for the app: its context, IM app id and version, the server environment, the
     * user (when known before login) and the channel used when a request names none.
     */
    public void init(Context context, short appId, String version, EnvType envType, long uid, short channel) {
        // BaseManager keeps the context that AppInfo and getMediaFolder read later.
        BaseManager.getInstance().init(context);
        SdkConfig config = SdkConfig.getInstance();
        // Stored as text; AppInfo parses it back into a short.
        config.setConfigValue("appId", String.valueOf(appId));
        config.setConfigValue("appVersion", version);
        // A null envType keeps the environment already chosen.
        if (envType != null) {
            config.setEnvType(envType);
            HostManager.getInstance().setEnv(envType);
        }
        // A uid given here is taken only while not connected, so init during a session cannot
        // replace the logged-in uid; 0 or less leaves the uid alone.
        if (uid > 0 && !isConnected()) {
            this.uid = uid;
        }
        defaultChannel = channel;
        watchActivities(context);
        new com.sankuai.xm.imextra.IMExtra().install();
    }

    /**
     * Whether session presents (special tags of sessions) are kept: they are kept per user, so
     * once a user is known.
     */
    public boolean isSessionPresentEnabled() {
        return uid > 0;
    }

    /**
     * Counts the app's started activities (the page the SDK was started from, when it was started
     * from one, is the first), so that a login held back while the app ran in the background
     * (background login not allowed) goes on when an activity comes to the front.
     */
    private void watchActivities(Context context) {
        // A repeated init with the same application returns early, so the callbacks are registered
        // once. When the application context is not an Application, watchedApp stays null and
        // logins are never held back.
        Context app = context.getApplicationContext();
        if (watchedApp == app || !(app instanceof Application)) {
            return;
        }
        watchedApp = (Application) app;
        // An activity that is not finishing is taken as already started and counted as 1.
        boolean counted = context instanceof Activity && !((Activity) context).isFinishing();
        startedActivities.set(counted ? 1 : 0);
        countedActivity = counted ? (Activity) context : null;
        watchedApp.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Activities of another Application are ignored.
                if (watchedApp != activity.getApplication()) {
                    return;
                }
                // The counted activity's next start is already in the count, so it is skipped once
                // and then forgotten.
                if (activity == countedActivity) {
                    countedActivity = null;
                    return;
                }
                JsonObject body = pendingLogin;
                // Only the step from 0 to 1 started activities replays the held login, and login
                // clears the held body, so it runs once.
                if (startedActivities.incrementAndGet() == 1 && body != null) {
                    login(body);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity == countedActivity) {
                    countedActivity = null;
                }
                // Clamped so that stops of activities started before watching began cannot drive
                // the count negative. Example: with the count at 0, one such stop gives -1, which
                // is reset to 0.
                if (watchedApp == activity.getApplication() && startedActivities.decrementAndGet() < 0) {
                    startedActivities.set(0);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Forgets the counted activity so no reference to it is kept after it ends.
                if (activity == countedActivity) {
                    countedActivity = null;
                }
            }
        });
    }

    public void setSwim(String swim) {
        SdkConfig.getInstance().setConfigValue("swim", swim);
    }

    /**
     * Whether the user may stay logged in on other devices; sent with the next login.
     */
    public void setSupportMultiDevice(boolean supportMultiDevice) {
        this.supportMultiDevice = supportMultiDevice;
    }

    /**
     * Drops the login under way: its answer is ignored.
     */
    public void cancelLogin() {
        pendingLogin = null;
        // Cancels only a login that is still connecting: bumping loginSeq makes its answer be
        // dropped. A finished login is left as it is, and logoff handles that case.
        if (status == ConnectStatus.CONNECTING) {
            loginSeq.incrementAndGet();
            setStatus(ConnectStatus.NONE);
        }
    }

    public ConnectionClient getConnectionClient() {
        return connectionClient;
    }

    public <T> T getService(Class<T> type) {
        // Looked up through ThreadService; this client adds nothing to the lookup.
        return ThreadService.getService(type);
    }

    public void getSession(SessionId sessionId, OperationCallback<SessionEntry> callback) {
        // Synchronous; a null id answers null.
        callback.onResult(sessionId == null ? null : sessions.get(keyOf(sessionId)));
    }

    /**
     * The sessions of channel (-1 every channel).
     */
    public void getAllSessions(short channel, OperationCallback<List<SessionEntry>> callback) {
        List<SessionEntry> result = new ArrayList<>();
        for (a_2 entry : sessions.values()) {
            // -1 (ALL_CHANNELS) takes every session.
            if (channel == ALL_CHANNELS || entry.getSessionId().getChannel() == channel) {
                result.add(entry);
            }
        }
        callback.onResult(result);
    }

    /**
     * The unread messages of the sessions of channel (-1 every channel).
     */
    public void getUnreadCount(short channel, IMCallback<Integer> callback) {
        int count = 0;
        for (a_2 entry : sessions.values()) {
            if (channel == ALL_CHANNELS || entry.getSessionId().getChannel() == channel) {
                count += entry.getUnreadCount();
            }
        }
        callback.onSuccess(count);
    }

    /**
     * Removes the session, and its local messages when deleteMessages.
     */
    public void deleteSession(SessionId sessionId, boolean deleteMessages, IMCallback<Void> callback) {
        SessionId key = keyOf(sessionId);
        if (deleteMessages) {
            // The local messages are removed only when asked; the session entry is removed either
            // way, and the callback always succeeds.
            localMessages.remove(key);
        }
        deleteSession(key);
        callback.onSuccess(null);
    }

    /**
     * Removes the sessions of the channels and categories given (null: all), whose last message
     * is not newer than cleanTs (0: all).
     */
    public void cleanSessions(short[] channels, int[] categories, long cleanTs, IMCallback<Void> callback) {
        // Iterates over a copy because matching sessions are removed from the map during the loop.
        for (a_2 entry : new ArrayList<>(sessions.values())) {
            SessionId sessionId = entry.getSessionId();
            IMMessage last = entry.getLastMessage();
            // A cleanTs of 0 or less removes every matching session, and a session without a last
            // message always matches. Example: cleanTs 1000 removes a session whose last sts is
            // 900 and keeps one at 1100.
            if ((channels == null || contains(channels, sessionId.getChannel()))
                    && (categories == null || contains(categories, sessionId.getCategory()))
                    && (cleanTs <= 0 || last == null || last.getSts() <= cleanTs)) {
                // The entry's id is already the normalized key, so the one-argument deleteSession
                // finds the entry and tells the listeners.
                deleteSession(sessionId);
            }
        }
        callback.onSuccess(null);
    }

    private static boolean contains(short[] values, short value) {
        for (short item : values) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(int[] values, int value) {
        for (int item : values) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * The chat screen of the session is open: its messages are read as they come.
     */
    public void enterSession(SessionId sessionId) {
        // Normalized so that incoming messages compare equal to it in updateSessions; entering
        // also clears the session's unread count.
        currentSession = sessionId == null ? null : keyOf(sessionId);
        if (currentSession != null) {
            readSession(currentSession);
        }
    }

    public void leaveSession(SessionId sessionId) {
        // Only leaving the open session, or passing null, clears it; leaving another session
        // changes nothing.
        if (sessionId == null || keyOf(sessionId).equals(currentSession)) {
            currentSession = null;
        }
    }

    public void readSessions(List<SessionId> sessionIds, IMCallback<String> callback) {
        if (sessionIds != null) {
            for (SessionId sessionId : sessionIds) {
                if (sessionId != null) {
                    readSession(keyOf(sessionId));
                }
            }
        }
        // Always succeeds with "", on the caller's thread.
        callback.onSuccess("");
    }

    /**
     * The local message of uuid in a chat of category (0: any), null when none.
     */
    public void getMessageByUuid(int category, String uuid, OperationCallback<IMMessage> callback) {
        IMMessage found = null;
        for (List<IMMessage> list : localMessages.values()) {
            synchronized (list) {
                for (IMMessage message : list) {
                    // Category 0 matches any category. The search runs to the end, so with
                    // duplicates the last one met in map and list order wins.
                    if ((category == 0 || message.getCategory() == category) && TextUtils.equals(uuid, message.getMsgUuid())) {
                        found = message;
                    }
                }
            }
        }
        callback.onResult(found);
    }

    public void getMessageByMsgId(int category, long msgId, OperationCallback<IMMessage> callback) {
        IMMessage found = null;
        for (List<IMMessage> list : localMessages.values()) {
            synchronized (list) {
                for (IMMessage message : list) {
                    // The same search by server id; the last match met wins.
                    if ((category == 0 || message.getCategory() == category) && message.getMsgId() == msgId) {
                        found = message;
                    }
                }
            }
        }
        callback.onResult(found);
    }

    /**
     * The newest limit local messages of the session sent from startSts up to endSts.
     */
    public void queryLocalMessages(SessionId sessionId, long endSts, long startSts, int limit, OperationCallback<List<IMMessage>> callback) {
        // The signature takes endSts before startSts; localRange gets them in start, end order.
        callback.onResult(localRange(sessionId, startSts, endSts, limit, (short) 0));
    }

    /**
     * As queryLocalMessages; msgType 0 answers every type, another value only messages of it.
     */
    public void queryLocalMessagesByTime(SessionId sessionId, long start, long end, int limit, short msgType,
                                         OperationCallback<List<IMMessage>> callback) {
        callback.onResult(localRange(sessionId, start, end, limit, msgType));
    }

    /**
     * Both bounds are inclusive, matches are sorted by sts ascending, and only the newest limit
     * are kept. Example: matches with sts 1 to 5 and limit 2 answer [4, 5]; limit 0 answers an
     * empty list.
     */
    private List<IMMessage> localRange(SessionId sessionId, long start, long end, int limit, short msgType) {
        List<IMMessage> result = new ArrayList<>();
        List<IMMessage> list = sessionId == null ? null : localMessages.get(keyOf(sessionId));
        if (list == null) {
            return result;
        }
        // Matches are copied under the list's lock; sorting and trimming happen on the copy.
        synchronized (list) {
            for (IMMessage message : list) {
                if (message.getSts() >= start && message.getSts() <= end && (msgType == 0 || message.getMsgType() == msgType)) {
                    result.add(message);
                }
            }
        }
        Collections.sort(result, (a, b) -> Long.compare(a.getSts(), b.getSts()));
        return result.size() > limit ? new ArrayList<>(result.subList(result.size() - limit, result.size())) : result;
    }

    public void deleteLocalMessage(IMMessage message, IMCallback<IMMessage> callback) {
        IMMessage removed = null;
        for (List<IMMessage> list : localMessages.values()) {
            synchronized (list) {
                // Runs backwards so remove(i) does not skip the next element. Every copy of the
                // uuid in every session is removed, and the last one removed is the answer.
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (TextUtils.equals(list.get(i).getMsgUuid(), message.getMsgUuid())) {
                        removed = list.remove(i);
                    }
                }
            }
        }
        if (removed == null) {
            // 10009 when no local message had the uuid.
            callback.onFailure(10009, "no such message");
        } else {
            callback.onSuccess(removed);
        }
    }

    /**
     * The messages the server keeps of the session sent from start to end, the newest limit.
     */
    public void queryServerMessagesByTime(SessionId sessionId, long start, long end, int limit,
                                          HistoryController.HistoryMessageCallback callback) {
        // Answered through queryHistory, on the executor.
        JsonObject body = historyBody(sessionId, limit);
        body.addProperty("start", start);
        body.addProperty("end", end);
        queryHistory(sessionId, body, callback);
    }

    /**
     * The messages the server keeps of the session older than msgId (and msgId itself when
     * inclusive), sent from start on, the newest limit.
     */
    public void queryServerMessages(SessionId sessionId, long msgId, long start, int limit, boolean inclusive,
                                    HistoryController.HistoryMessageCallback callback) {
        JsonObject body = historyBody(sessionId, limit);
        body.addProperty("mid", msgId);
        body.addProperty("start", start);
        body.addProperty("inclusive", inclusive);
        queryHistory(sessionId, body, callback);
    }

    /**
     * The limit messages the server keeps of the session next to msgId: older (direction 0) or
     * newer (direction 1).
     */
    public void queryMessagesByDirection(SessionId sessionId, long msgId, int limit, int direction,
                                         HistoryController.HistoryMessageCallback callback) {
        JsonObject body = historyBody(sessionId, limit);
        body.addProperty("mid", msgId);
        body.addProperty("direction", direction);
        queryHistory(sessionId, body, callback);
    }

    /**
     * Chat id, category, channel and limit are common to all three history queries.
     */
    private static JsonObject historyBody(SessionId sessionId, int limit) {
        JsonObject body = new JsonObject();
        body.addProperty("chatId", sessionId.getChatId());
        body.addProperty("category", sessionId.getCategory());
        body.addProperty("channel", sessionId.getChannel());
        body.addProperty("limit", limit);
        return body;
    }

    private void queryHistory(final SessionId sessionId, JsonObject body, final HistoryController.HistoryMessageCallback callback) {
        request("history", body, new IMCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                List<IMMessage> messages = new ArrayList<>();
                for (JsonElement element : result.getAsJsonArray("messages")) {
                    IMMessage message = fromJson(element.getAsJsonObject());
                    // Messages from this user are marked sent and the rest received; history
                    // messages are not added to the local lists.
                    message.setMsgStatus(message.getFromUid() == uid ? IMMessage.STATUS_SEND_SUCCESS : IMMessage.STATUS_RECEIVED);
                    messages.add(message);
                }
                // hasMore is false when absent.
                callback.onSuccess(sessionId, messages, result.has("hasMore") && result.get("hasMore").getAsBoolean());
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    /**
     * Withdraws a sent message (as an admin when its admin uid is set). Returns 0 when the request
     * was handed on, 10011 when not logged in.
     */
    public int cancelMessage(final IMMessage message, final SendMessageCallback callback) {
        // Unlike request, a missing login is reported only through the return value, without
        // calling the callback.
        if (xmToken == null || !isConnected()) {
            return 10011;
        }
        JsonObject body = new JsonObject();
        body.addProperty("msgUuid", message.getMsgUuid());
        body.addProperty("msgId", message.getMsgId());
        // adminUid is sent as the message holds it.
        body.addProperty("adminUid", message.getAdminUid());
        request("cancel", body, new IMCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                // Success marks the message cancelled and calls only onStatusChanged; onSent is
                // not called.
                message.setMsgStatus(IMMessage.STATUS_CANCELLED);
                if (callback != null) {
                    callback.onStatusChanged(message, IMMessage.STATUS_CANCELLED);
                }
            }

            @Override
            public void onFailure(int code, String reason) {
                if (callback != null) {
                    callback.onFailure(message, code);
                }
            }
        });
        return 0;
    }

    /**
     * Deletes messages of a private chat on this user's side only.
     */
    public void sendPersonOpposite(SessionId sessionId, List<Long> msgIds) {
        // Null arguments do nothing, neither locally nor at the server.
        if (sessionId == null || msgIds == null) {
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("chatId", sessionId.getChatId());
        com.google.gson.JsonArray ids = new com.google.gson.JsonArray();
        for (Long id : msgIds) {
            ids.add(id);
        }
        body.add("msgIds", ids);
        // The local copies are removed at once, before and whatever the server answers; the answer
        // itself is ignored.
        List<IMMessage> list = localMessages.get(keyOf(sessionId));
        if (list != null) {
            synchronized (list) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (msgIds.contains(list.get(i).getMsgId())) {
                        list.remove(i);
                    }
                }
            }
        }
        request("personOpposite", body, new IMCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /**
     * The folder the files of messages of type msgType are kept in.
     */
    public String getMediaFolder(int msgType) {
        // Example: ImageMessage.TYPE gives "img", VideoMessage.TYPE "video", 2 "voice" and any
        // other type "file", under xm/media of the app's files folder.
        String name = msgType == ImageMessage.TYPE ? "img" : msgType == VideoMessage.TYPE ? "video"
                : msgType == 2 ? "voice" : "file";
        Context context = BaseManager.getInstance().getContext();
        // Without a context the system temporary folder is the root.
        File root = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        File folder = new File(root, "xm/media/" + name);
        // The result of mkdirs is not checked, so the folder returned may not exist.
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /**
     * Loads url into localPath; the media download listeners are told how it went when notify.
     */
    public void downloadFile(final String url, final String localPath, int fileType, final boolean notify) {
        // Queued on the executor, so it waits behind pending sends and requests.
        executor.execute(() -> download(url, localPath, notify, null));
    }

    /**
     * Loads the file of message into localPath, which becomes the message's path.
     */
    public void downloadMedia(final MediaMessage message, final String url, final String localPath, int fileType) {
        // Always tells the download listeners.
        executor.execute(() -> download(url, localPath, true, message));
    }

    private void download(String url, String localPath, boolean notify, MediaMessage message) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // 5 s to connect and 30 s between reads.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            // HTTP error statuses take the same path as network errors.
            if (code >= 400) {
                connection.disconnect();
                throw new IOException("http " + code);
            }
            File file = new File(localPath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // -1 when the server sends no length; the percent then stays 0 and no progress event
            // is sent.
            long total = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] chunk = new byte[8192];
                int n;
                long done = 0;
                int told = 0;
                while ((n = in.read(chunk)) > 0) {
                    out.write(chunk, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Listeners are told only when the whole percent rises and is below 100;
                    // completion comes through onSuccess instead. Example: with 100000 bytes in
                    // total, a first read of 8192 bytes gives 8, and listeners hear 8.
                    if (notify && percent > told && percent < 100) {
                        told = percent;
                        for (MediaDownloadListener listener : mediaDownloadListeners) {
                            listener.onProgress(url, localPath, percent);
                        }
                    }
                }
            }
            connection.disconnect();
        } catch (IOException e) {
            // Failures report code -1 with the exception text, and the message's path stays
            // unchanged.
            if (notify) {
                for (MediaDownloadListener listener : mediaDownloadListeners) {
                    listener.onFailure(url, localPath, -1, String.valueOf(e.getMessage()));
                }
            }
            return;
        }
        if (message != null) {
            // The path is set only after the whole file has been written.
            message.setPath(localPath);
        }
        if (notify) {
            for (MediaDownloadListener listener : mediaDownloadListeners) {
                listener.onSuccess(url, localPath);
            }
        }
    }

    public void playVoice(String msgUuid, String path, AudioPlayListener listener) throws IOException {
        voicePlayer.play(msgUuid, path, listener);
    }

    public void stopPlayVoice() {
        voicePlayer.stopPlay();
    }

    /**
     * Starts recording a voice message into the voice folder: 0 when started.
     */
    public int startRecordVoice(AudioRecordListener listener) {
        // Records into the same folder getMediaFolder gives voice messages (type 2).
        return voicePlayer.startRecord(new File(getMediaFolder(2)), listener);
    }

    public void stopRecordVoice() {
        voicePlayer.stopRecord();
    }

    public void cancelRecordVoice() {
        voicePlayer.cancelRecord();
    }

    public double getRecordAmplitude() {
        return voicePlayer.getAmplitude();
    }

    /**
     * The longest recording, in seconds.
     */
    public void setMaxRecordDuration(int seconds) {
        voicePlayer.setMaxRecordSeconds(seconds);
    }

    /**
     * Puts a message into the local messages without sending it; the receive and session
     * listeners are told when notify.
     */
    public void insertLocalMessage(IMMessage message, boolean notify, OperationCallback<IMMessage> callback) {
        List<IMMessage> inserted = insertLocal(Collections.singletonList(message), notify);
        // Null when the only message given was null.
        callback.onResult(inserted.isEmpty() ? null : inserted.get(0));
    }

    public void insertLocalMessages(List<IMMessage> messages, boolean notify, OperationCallback<List<IMMessage>> callback) {
        callback.onResult(insertLocal(messages, notify));
    }

    private List<IMMessage> insertLocal(List<IMMessage> messages, boolean notify) {
        List<IMMessage> inserted = new ArrayList<>();
        for (IMMessage message : messages) {
            // Null entries are skipped.
            if (message == null) {
                continue;
            }
            // A missing uuid and a zero sts are filled in, the time being the current
            // milliseconds, so the local lists and range queries can find the message.
            if (TextUtils.isEmpty(message.getMsgUuid())) {
                message.setMsgUuid(UUID.randomUUID().toString());
            }
            if (message.getSts() == 0) {
                message.setSts(System.currentTimeMillis());
            }
            inserted.add(message);
        }
        if (inserted.isEmpty()) {
            return inserted;
        }
        // With notify, each message also becomes its session's last message and may raise unread
        // counts; receive listeners get isOffline false, then the session listeners are told.
        // Channel receive listeners are not told. Without notify only the local lists change.
        if (notify) {
            List<a_2> changed = updateSessions(inserted);
            for (ReceiveMessageListener listener : receiveMessageListeners) {
                listener.onReceived(inserted, false);
            }
            notifySessionsChanged(changed);
        } else {
            for (IMMessage message : inserted) {
                // Built with the same normalized key as keyOf, so queries find the message.
                keepLocal(SessionId.create(message.getChatId(), 0, message.getCategory(), (short) 0, message.getChannel()), message);
            }
        }
        return inserted;
    }

    /**
     * Replaces the local message of the same uuid with message; null when there is none.
     */
    public void updateMessage(IMMessage message, OperationCallback<IMMessage> callback) {
        // The first local message with the uuid is replaced and answered; the answer is null when
        // none matches, and it is given synchronously.
        for (List<IMMessage> list : localMessages.values()) {
            synchronized (list) {
                for (int i = 0; i < list.size(); i++) {
                    if (TextUtils.equals(list.get(i).getMsgUuid(), message.getMsgUuid())) {
                        list.set(i, message);
                        callback.onResult(message);
                        return;
                    }
                }
            }
        }
        callback.onResult(null);
    }

    /**
     * Whether the server keeps read receipts of group chats (the login answer names the kinds).
     */
    public boolean isSupportGroupOpposite(short channel) {
        // True only after a login answer named "group"; false again after logoff.
        return oppositeKinds.contains("group");
    }

    public boolean isSupportPersonOpposite(short channel) {
        return oppositeKinds.contains("person");
    }

    public boolean isSupportPubOpposite(short channel) {
        return oppositeKinds.contains("pub");
    }

    /**
     * Tells the server this user read the group messages; the group opposite listener of the
     * channel is told the result.
     */
    public void sendGroupOpposite(final SessionId sessionId, List<? extends com.sankuai.xm.im.message.bean.BaseMessage> messages) {
        // The ids are the messages' server ids.
        final List<Long> ids = msgIds(messages);
        JsonObject body = oppositeBody(sessionId, ids);
        request("groupOppositeSend", body, new IMCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                // The listener is looked up by the session's channel when the answer arrives; with
                // none registered, the answer is dropped.
                GroupOppositeController.OnGroupOppositeChangeListener listener = groupOppositeListeners.get(sessionId.getChannel());
                if (listener != null) {
                    listener.onSendOppositeRes(0, ids);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                GroupOppositeController.OnGroupOppositeChangeListener listener = groupOppositeListeners.get(sessionId.getChannel());
                if (listener != null) {
                    // A failure passes its code with the same ids; success passes 0.
                    listener.onSendOppositeRes(code, ids);
                }
            }
        });
    }

    /**
     * Asks how many members read each of the group messages; the answer goes to the group opposite
     * listener of the channel.
     */
    public void queryGroupOpposite(final SessionId sessionId, List<? extends com.sankuai.xm.im.message.bean.BaseMessage> messages) {
        request("groupOpposite", oppositeBody(sessionId, msgIds(messages)), new IMCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                List<GroupOppositeController.GroupOppositeInfo> infos = groupOppositeInfos(result);
                GroupOppositeController.OnGroupOppositeChangeListener listener = groupOppositeListeners.get(sessionId.getChannel());
                if (listener != null) {
                    listener.onReceiveOppositeInfo(infos);
                }
            }

            // Failures are dropped.
            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /**
     * Asks which of the messages sent to the peer of a private chat it has read, and tells the
     * server which received ones this user read; the answer goes to the opposite listener of the
     * channel.
     */
    public void queryPersonOpposite(final SessionId sessionId, List<Long> sentIds, List<Long> receivedIds) {
        JsonObject body = oppositeBody(sessionId, sentIds);
        com.google.gson.JsonArray received = new com.google.gson.JsonArray();
        // The received ids go out as readIds, next to the sent ids in msgIds.
        for (Long id : receivedIds) {
            received.add(id);
        }
        body.add("readIds", received);
        request("personOppositeQuery", body, new IMCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                OppositeController.OnOppositeChangeListener listener = oppositeListeners.get(sessionId.getChannel());
                if (listener != null) {
                    // Lists missing from the answer arrive as empty lists.
                    listener.onOppositeChanged(longs(result, "unread"), longs(result, "read"));
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /**
     * Asks up to which message the pub chat read this user's messages; the answer goes to the pub
     * opposite listener of the channel.
     */
    public void queryPubOpposite(final SessionId sessionId) {
        // An empty msgIds array is still sent.
        request("pubOpposite", oppositeBody(sessionId, new ArrayList<Long>()), new IMCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                PubOppositeController.PubOppositeChangeListener listener = pubOppositeListeners.get(sessionId.getChannel());
                // Without mid there is nothing to report; with mid, time is expected too.
                if (listener != null && result.has("mid")) {
                    listener.onOppositeChanged(sessionId, result.get("mid").getAsLong(), result.get("time").getAsLong());
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /**
     * Tells the server this user read the pub chat up to time.
     */
    public void sendPubOpposite(SessionId sessionId, long time) {
        JsonObject body = oppositeBody(sessionId, new ArrayList<Long>());
        body.addProperty("time", time);
        request("pubOppositeSend", body, new IMCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    private static List<Long> msgIds(List<? extends com.sankuai.xm.im.message.bean.BaseMessage> messages) {
        List<Long> ids = new ArrayList<>();
        // A null list gives no ids.
        if (messages != null) {
            for (com.sankuai.xm.im.message.bean.BaseMessage message : messages) {
                ids.add(message.getMsgId());
            }
        }
        return ids;
    }

    private static JsonObject oppositeBody(SessionId sessionId, List<Long> ids) {
        JsonObject body = new JsonObject();
        body.addProperty("chatId", sessionId.getChatId());
        body.addProperty("category", sessionId.getCategory());
        body.addProperty("channel", sessionId.getChannel());
        com.google.gson.JsonArray array = new com.google.gson.JsonArray();
        for (Long id : ids) {
            array.add(id);
        }
        body.add("msgIds", array);
        return body;
    }

    /**
     * A missing or non-array key gives an empty list.
     */
    private static List<Long> longs(JsonObject json, String key) {
        List<Long> values = new ArrayList<>();
        if (json.has(key) && json.get(key).isJsonArray()) {
            for (JsonElement item : json.getAsJsonArray(key)) {
                values.add(item.getAsLong());
            }
        }
        return values;
    }

    private static SessionId keyOf(SessionId sessionId) {
        // Keeps chat id, category and channel and zeroes the other two parts, so ids that differ
        // only there name the same session in both maps.
        return SessionId.create(sessionId.getChatId(), 0, sessionId.getCategory(), (short) 0, sessionId.getChannel());
    }

    private void keepLocal(SessionId key, IMMessage message) {
        // putIfAbsent, then get: threads racing on a new key end up with the same list.
        List<IMMessage> list = localMessages.get(key);
        if (list == null) {
            localMessages.putIfAbsent(key, new ArrayList<IMMessage>());
            list = localMessages.get(key);
        }
        synchronized (list) {
            for (int i = 0; i < list.size(); i++) {
                // A message whose uuid is already kept replaces the old copy in place, so a resend
                // or an updated copy does not appear twice.
                if (TextUtils.equals(list.get(i).getMsgUuid(), message.getMsgUuid())) {
                    list.set(i, message);
                    return;
                }
            }
            list.add(message);
        }
    }

    /**
     * Makes each message the last one of its session; a message from someone else counts as
     * unread.
     */
    private List<a_2> updateSessions(List<IMMessage> messages) {
        List<a_2> changed = new ArrayList<>();
        for (IMMessage message : messages) {
            // Built like keyOf.
            SessionId sessionId = SessionId.create(message.getChatId(), 0, message.getCategory(), (short) 0, message.getChannel());
            a_2 entry = sessions.get(sessionId);
            if (entry == null) {
                a_2 created = new a_2(sessionId);
                // Two threads creating the same session share whichever entry got in first.
                a_2 prior = sessions.putIfAbsent(sessionId, created);
                entry = prior != null ? prior : created;
            }
            keepLocal(sessionId, message);
            // The last message is the last one in the list given, not the one with the highest
            // sts.
            entry.setLastMessage(message);
            // Only messages from others, and only outside the open chat, count as unread. The
            // increment is locked on the entry, so two threads adding at once do not lose a count.
            if (message.getFromUid() != uid && !sessionId.equals(currentSession)) {
                synchronized (entry) {
                    entry.setUnreadCount(entry.getUnreadCount() + 1);
                }
            }
            // Each entry appears once, even when several messages hit the same session.
            if (!changed.contains(entry)) {
                changed.add(entry);
            }
        }
        return changed;
    }

    private void notifySessionsChanged(List<a_2> changed) {
        // Listeners are never called with an empty list.
        if (changed.isEmpty()) {
            return;
        }
        for (f listener : sessionChangeListeners) {
            listener.a(changed);
        }
        for (Map.Entry<Short, SessionChangeListener> listener : channelSessionListeners) {
            // Each channel listener gets its own copy, so one listener cannot change what the next
            // one receives.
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

    /**
     * Listeners are told even when the status has not changed.
     */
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
            // The cursor sent to the server: 0 on the first pull, then the seq of the last answer,
            // so each pull asks only for what came after.
            long seq = 0;
            boolean offline = true;
            // Keeps polling while this thread is still the receiver and the login that started it
            // is still current; a logoff or a new login ends the loop at the next check.
            while (receiver == Thread.currentThread() && token.equals(xmToken)) {
                JsonObject body = new JsonObject();
                body.addProperty("xmToken", token);
                body.addProperty("since", seq);
                JsonObject result;
                try {
                    // Each pull may wait up to the 30 s read timeout of post.
                    result = post("pull", body);
                } catch (IOException e) {
                    // Any failure ends the loop. DISCONNECTED is reported only if this login is
                    // still current, and polling starts again only with a new login.
                    if (token.equals(xmToken)) {
                        setStatus(ConnectStatus.DISCONNECTED);
                    }
                    return;
                }
                if (!result.has("code") || result.get("code").getAsInt() != 0) {
                    if (token.equals(xmToken)) {
                        setStatus(ConnectStatus.DISCONNECTED);
                    }
                    return;
                }
                // A successful answer must carry seq and messages.
                seq = result.get("seq").getAsLong();
                List<IMMessage> messages = new ArrayList<>();
                List<com.sankuai.xm.a.a.b_2> dataMessages = new ArrayList<>();
                List<DataMessage> appDataMessages = new ArrayList<>();
                List<Notice> notices = new ArrayList<>();
                for (JsonElement element : result.getAsJsonArray("messages")) {
                    JsonObject json = element.getAsJsonObject();
                    // Group events are dispatched at once, before the chat messages of the same
                    // batch.
                    if (json.has("groupEvent")) {
                        if (token.equals(xmToken)) {
                            for (GroupEventListener listener : groupEventListeners) {
                                listener.onGroupEvent(json.get("groupEvent").getAsString(), json.get("gid").getAsLong());
                            }
                        }
                        continue;
                    }
                    if (json.has("dataType")) {
                        // Each data entry goes to both data listener lists, in two forms built
                        // from the same JSON.
                        com.sankuai.xm.a.a.b_2 data = new com.sankuai.xm.a.a.b_2(json.get("dataType").getAsInt(),
                                json.get("data").getAsString().getBytes(StandardCharsets.UTF_8));
                        data.a(json.has("msgId") ? json.get("msgId").getAsLong() : 0);
                        dataMessages.add(data);
                        DataMessage dataMessage = GSON.fromJson(json, DataMessage.class);
                        dataMessage.setMsgStatus(IMMessage.STATUS_RECEIVED);
                        appDataMessages.add(dataMessage);
                        continue;
                    }
                    // Read receipts and changed additions go to onPushed at once.
                    if (json.has("opposite") || json.has("additions")) {
                        if (token.equals(xmToken)) {
                            onPushed(json);
                        }
                        continue;
                    }
                    if (json.has("notice")) {
                        notices.add(GSON.fromJson(json.get("notice"), Notice.class));
                        continue;
                    }
                    // Anything else is a chat message, typed by its msgType.
                    IMMessage message = fromJson(json);
                    message.setMsgStatus(IMMessage.STATUS_RECEIVED);
                    messages.add(message);
                }
                // The token is checked again before each dispatch, so a logoff during a batch
                // stops what is left of it.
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
                    // Sessions and local lists are updated first, so receive listeners already see
                    // the new last messages and unread counts.
                    List<a_2> changed = updateSessions(messages);
                    for (ReceiveMessageListener listener : receiveMessageListeners) {
                        listener.onReceived(messages, offline);
                    }
                    for (Map.Entry<Short, ReceiveMessageListener> listener : channelReceiveListeners) {
                        List<IMMessage> ofChannel = new ArrayList<>();
                        for (IMMessage message : messages) {
                            // A channel listener gets only its channel's messages, or all of them
                            // for -1, and is skipped when none match.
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
                // From the second batch on, messages count as online.
                offline = false;
            }
        }, "im-receiver");
        thread.setDaemon(true);
        // Set before start, so the loop condition holds from its first check.
        receiver = thread;
        thread.start();
    }

    /**
     * Tells the listeners of the channel what the server pushed: that the peer of a private chat
     * read messages ("opposite" person), how many members read group messages (group), up to which
     * message a pub chat read (pub), or the changed additions of messages.
     */
    private void onPushed(JsonObject json) {
        // Channel 0 when the push names none.
        short channel = json.has("channel") ? json.get("channel").getAsShort() : 0;
        // A push with additions is handled as additions, even if it also names a read-receipt
        // kind.
        if (json.has("additions")) {
            List<com.sankuai.xm.im.message.bean.MsgAddition> additions = new ArrayList<>();
            for (JsonElement item : json.getAsJsonArray("additions")) {
                additions.add(GSON.fromJson(item, com.sankuai.xm.im.message.bean.MsgAddition.class));
            }
            com.sankuai.xm.im.message.addition.MsgAdditionService service =
                    ThreadService.getService(com.sankuai.xm.im.message.addition.MsgAdditionService.class);
            // Without an addition service the additions are dropped.
            if (service != null) {
                service.notifyAdditionChange(channel, json.has("source") ? json.get("source").getAsInt() : 0, additions);
            }
            return;
        }
        // An unknown kind is ignored.
        String kind = json.get("opposite").getAsString();
        if ("person".equals(kind)) {
            OppositeController.OnOppositeChangeListener listener = oppositeListeners.get(channel);
            if (listener != null) {
                listener.onOppositeChanged(longs(json, "unread"), longs(json, "read"));
            }
        } else if ("group".equals(kind)) {
            GroupOppositeController.OnGroupOppositeChangeListener listener = groupOppositeListeners.get(channel);
            if (listener != null) {
                listener.onReceiveOppositeInfo(groupOppositeInfos(json));
            }
        } else if ("pub".equals(kind)) {
            PubOppositeController.PubOppositeChangeListener listener = pubOppositeListeners.get(channel);
            if (listener != null) {
                // The category defaults to 3 when the push has none.
                SessionId sessionId = SessionId.create(json.get("chatId").getAsLong(), 0,
                        json.has("category") ? json.get("category").getAsInt() : 3, (short) 0, channel);
                listener.onOppositeChanged(sessionId, json.get("mid").getAsLong(), json.get("time").getAsLong());
            }
        }
    }

    private static List<GroupOppositeController.GroupOppositeInfo> groupOppositeInfos(JsonObject result) {
        List<GroupOppositeController.GroupOppositeInfo> infos = new ArrayList<>();
        if (result.has("infos")) {
            for (JsonElement item : result.getAsJsonArray("infos")) {
                JsonObject json = item.getAsJsonObject();
                GroupOppositeController.GroupOppositeInfo info = new GroupOppositeController.GroupOppositeInfo();
                // The message id arrives as mid and is stored as cid.
                info.setCid(json.get("mid").getAsLong());
                info.setReadCount(json.get("readCount").getAsInt());
                info.setUnreadCount(json.get("unreadCount").getAsInt());
                infos.add(info);
            }
        }
        return infos;
    }

    private static JsonObject toJson(IMMessage msg) {
        // Serializes the fields of the message's runtime class by name, those of its subclass
        // included.
        return GSON.toJsonTree(msg).getAsJsonObject();
    }

    private static IMMessage fromJson(JsonObject json) {
        // A missing msgType counts as 0. Text, image and general types get their own classes; any
        // other type is read as a plain IMMessage and keeps only the base fields.
        int type = json.has("msgType") ? json.get("msgType").getAsInt() : 0;
        if (type == TextMessage.TYPE) {
            return GSON.fromJson(json, TextMessage.class);
        }
        if (type == ImageMessage.TYPE) {
            return GSON.fromJson(json, ImageMessage.class);
        }
        if (type == com.sankuai.xm.im.message.bean.GeneralMessage.TYPE) {
            return GSON.fromJson(json, com.sankuai.xm.im.message.bean.GeneralMessage.class);
        }
        return GSON.fromJson(json, IMMessage.class);
    }

    private static String server() {
        String server = HostManager.getInstance().getSetting().getApiHost(false);
        // Ensures one trailing slash so paths can be appended directly: "h/api" becomes "h/api/",
        // giving "h/api/login".
        return server.endsWith("/") ? server : server + "/";
    }

    private static JsonObject post(String path, JsonObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server() + path).openConnection();
        // POSTs a JSON body in UTF-8, with 5 s to connect and 30 s between reads.
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(30000);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Error statuses read the error stream, so a server error answer that carries a code still
        // parses; a null stream leaves the body empty.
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
        JsonElement element;
        try {
            // An empty, unparsable or non-object body becomes an IOException, so callers handle
            // every unreadable answer as a network failure.
            element = text.isEmpty() ? null : new JsonParser().parse(text);
        } catch (com.google.gson.JsonParseException e) {
            throw new IOException("bad answer from " + path + ": " + connection.getResponseCode(), e);
        }
        if (element == null || !element.isJsonObject()) {
            throw new IOException("bad answer from " + path + ": " + connection.getResponseCode());
        }
        return element.getAsJsonObject();
    }
}
