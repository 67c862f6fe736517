/*
 * Builds SDK listener objects that turn each incoming callback into a JSONObject and hand it to
 * the JsonPublisher the listener was created with. The callbacks cover sent and received messages,
 * login state, sessions, notices, audio playback and recording, opposite-state changes, media
 * downloads, message additions and session extensions. Callbacks that carry only a few fields fill
 * a HashMap and go through publish. Those that carry lists or nested objects build the JSONObject
 * directly and call the publisher themselves. Every callback body sits inside its own try/catch
 * that logs through BridgeLog and does not rethrow, so a failing conversion or publisher never
 * reaches the caller of the listener.
 */
package com.sankuai.xm.im.bridge.jshandler;

import android.media.MediaPlayer;

import com.sankuai.xm.base.audio.AudioPlayListener;
import com.sankuai.xm.base.audio.AudioRecordListener;
import com.sankuai.xm.base.callback.Callback;
import com.sankuai.xm.base.callback.EventListener;
import com.sankuai.xm.base.util.CollectionUtils;
import com.sankuai.xm.device.DeviceManager;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.bridge.log.BridgeLog;
import com.sankuai.xm.im.bridge.publish.JsonPublisher;
import com.sankuai.xm.im.connection.ConnectStatus;
import com.sankuai.xm.im.message.addition.MsgAdditionController;
import com.sankuai.xm.im.message.bean.DataMessage;
import com.sankuai.xm.im.message.bean.IMMessage;
import com.sankuai.xm.im.message.bean.MsgAddition;
import com.sankuai.xm.im.message.bean.TransferKey;
import com.sankuai.xm.im.message.opposite.GroupOppositeController;
import com.sankuai.xm.im.message.opposite.OppositeController;
import com.sankuai.xm.im.message.opposite.PubOppositeController;
import com.sankuai.xm.im.notice.bean.Notice;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.im.session.entry.Session;
import com.sankuai.xm.im.session.event.SessionExtsChangeEvent;
import com.sankuai.xm.im.transfer.download.DownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BridgeListeners {

    /**
     * Converts a flat event map to JSON and publishes it. A null or empty map publishes nothing.
     * Any exception from the conversion or the publisher is logged and swallowed. A null
     * jsonPublisher with a non-empty map ends in the same catch as a logged NullPointerException.
     */
    public static void publish(JsonPublisher jsonPublisher, Map<String, Object> event) {
        try {
            if (event == null || event.size() <= 0) {
                return;
            }
            JSONObject jsonObject = new JSONObject(event);

            jsonPublisher.publish(jsonObject);
        } catch (Throwable t) {
            BridgeLog.error("publish exception:" + t);
        }
    }

    /**
     * Success, failure and state-change callbacks all republish the whole message and nothing
     * else. The failure code and the new state argument are not forwarded.
     */
    public static IMClient.SendMessageCallback messageStatusListener(final JsonPublisher jsonPublisher) {
        return new IMClient.SendMessageCallback() {
            @Override
            public void onSuccess(IMMessage message) {
                try {
                    publishMessageStatusChange(jsonPublisher, message);
                } catch (Throwable t) {
                    BridgeLog.error("messagesStatusChange::onSuccess exception:" + t);
                }
            }

            @Override
            public void onFailure(IMMessage message, int code) {
                try {
                    publishMessageStatusChange(jsonPublisher, message);
                } catch (Throwable t) {
                    BridgeLog.error("messagesStatusChange::onFailure exception:" + t);
                }
            }

            // Transfer status and progress of attachments are not forwarded to the publisher.
            @Override
            public void onTransferStatusChanged(TransferKey key, int process) {

            }

            // Left empty like onTransferStatusChanged, so no progress event is ever published for
            // a send.
            @Override
            public void onProgress(TransferKey key, double percent, double speed) {

            }

            @Override
            public void onStatusChanged(IMMessage message, int state) {
                try {
                    publishMessageStatusChange(jsonPublisher, message);
                } catch (Throwable t) {
                    BridgeLog.error("messagesStatusChange::onStatusChanged exception:" + t);
                }
            }

            // Completes preparation immediately with the same, unmodified message, so the send
            // continues without any extra step.
            @Override
            public void prepareMessage(IMMessage message, Callback<IMMessage> callback) {
                callback.onSuccess(message);
            }
        };
    }

    /**
     * Wraps one message as {"messages":[item]}. Status updates therefore use the same shape that
     * publishReceivedMessages uses for incoming message lists.
     */
    private static void publishMessageStatusChange(JsonPublisher jsonPublisher, IMMessage message) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject item = IMJsonConverter.messageToJson(message);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(item);
            jsonObject.put("messages", jsonArray);
            jsonPublisher.publish(jsonObject);
        } catch (Throwable t) {
            BridgeLog.error("publishMessageStatusChange exception:" + t);
        }
    }

    /**
     * Each connection callback publishes a map whose loginStatus value comes from
     * IMJsonConverter.convertLoginStatus. The dedicated callbacks add their own extra fields.
     */
    public static IMClient.ConnectListener loginStatusListener(final JsonPublisher jsonPublisher) {
        return new IMClient.ConnectListener() {
            @Override
            public void onStatusChanged(ConnectStatus status) {
                try {
                    // Only the NONE_NET, CONNECTING and DISCONNECTED statuses are published from
                    // here. Any other status passed to this callback produces no event. Connected,
                    // auth-failure, logoff and kick-out states are published by the dedicated
                    // callbacks below.
                    if (status == ConnectStatus.NONE_NET || status == ConnectStatus.CONNECTING
                            || status == ConnectStatus.DISCONNECTED) {
                        Map<String, Object> extra = new HashMap<>();
                        extra.put("loginStatus", IMJsonConverter.convertLoginStatus(status));
                        BridgeListeners.publish(jsonPublisher, extra);
                    }
                } catch (Throwable t) {
                    BridgeLog.error("loginStatus::onStatusChanged exception:" + t);
                }
            }

            @Override
            public void onConnected(long uid, String xmToken, String alToken, String extra) {
                try {
                    Map<String, Object> connect = new HashMap<>();
                    connect.put("loginStatus", IMJsonConverter.convertLoginStatus(ConnectStatus.CONNECTED));
                    connect.put("resCode", 0);
                    // The uid is sent as a string, so 123456789012345678L arrives as
                    // "123456789012345678". A receiver that parses JSON numbers as doubles would
                    // round such an id beyond 2^53.
                    connect.put("uid", uid + "");
                    connect.put("xmToken", xmToken);
                    connect.put("alToken", alToken);
                    connect.put("businessInfo", extra);
                    connect.put("isDeviceChange", DeviceManager.getInstance().isDeviceChanged());
                    BridgeListeners.publish(jsonPublisher, connect);
                } catch (Throwable t) {
                    BridgeLog.error("loginStatus::onConnected exception:" + t);
                }
            }

            @Override
            public void onAuthError(int errCode) {
                try {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("loginStatus", IMJsonConverter.convertLoginStatus(ConnectStatus.AUTH_FAILURE));
                    // The raw errCode is forwarded as resCode without conversion, unlike the
                    // download failure code further down.
                    extra.put("resCode", errCode);
                    BridgeListeners.publish(jsonPublisher, extra);
                } catch (Throwable t) {
                    BridgeLog.error("loginStatus::onAuthError exception:" + t);
                }
            }

            @Override
            public void onLogoff(boolean logoffByService) {
                try {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("loginStatus", IMJsonConverter.convertLoginStatus(ConnectStatus.LOGOFF));
                    BridgeListeners.publish(jsonPublisher, extra);
                } catch (Throwable t) {
                    BridgeLog.error("loginStatus::onLogoff exception:" + t);
                }
            }

            @Override
            public void onKickedOut(long operatorUid, int operatorTerminal) {
                try {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("loginStatus", IMJsonConverter.convertLoginStatus(ConnectStatus.KICKOFF));
                    BridgeListeners.publish(jsonPublisher, extra);
                } catch (Throwable t) {
                    BridgeLog.error("loginStatus::onKickedOut exception:" + t);
                }
            }
        };
    }

    /**
     * Session updates and deletions share one event shape, {"sessions":[...],"isDeleted":bool}.
     * Only the flag tells them apart.
     */
    public static IMClient.SessionChangeListener sessionsListener(final JsonPublisher jsonPublisher) {
        return new IMClient.SessionChangeListener() {
            @Override
            public void onSessionChanged(List<Session> sessions) {
                try {
                    onSessionChangedEvent(jsonPublisher, sessions, false);
                } catch (Throwable t) {
                    BridgeLog.error("sessionsChange::onSessionChanged exception:" + t);
                }
            }

            @Override
            public void onSessionDeleted(List<Session> sessions) {
                try {
                    onSessionChangedEvent(jsonPublisher, sessions, true);
                } catch (Throwable t) {
                    BridgeLog.error("sessionsChange::onSessionDeleted exception:" + t);
                }
            }
        };
    }

    /**
     * Public so a caller can push a session event directly. There is no empty-list check here, so
     * what an empty or null list produces is decided by IMJsonConverter.sessionsToJson.
     */
    public static void onSessionChangedEvent(JsonPublisher jsonPublisher, List<Session> sessions, boolean isDeleted) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray array = IMJsonConverter.sessionsToJson(sessions);
            jsonObject.put("sessions", array);
            jsonObject.put("isDeleted", isDeleted);
            jsonPublisher.publish(jsonObject);
        } catch (Throwable throwable) {
            BridgeLog.error("onSessionChangedEvent exception:" + throwable);
        }
    }

    /**
     * The isOffline flag is dropped, so offline and live messages produce the same event.
     */
    public static IMClient.ReceiveMessageListener receiveMessageListener(final JsonPublisher jsonPublisher) {

        return new IMClient.ReceiveMessageListener() {
            @Override
            public void onReceived(List<IMMessage> messages, boolean isOffline) {
                try {
                    publishReceivedMessages(jsonPublisher, messages);
                } catch (Throwable t) {
                    BridgeLog.error("receiveMessage::onReceived exception:" + t);
                }
            }
        };
    }


    public static IMClient.ReceiveDataMessageListener receiveDataMessageListener(final JsonPublisher jsonPublisher) {
        return new IMClient.ReceiveDataMessageListener() {
            @Override
            public void onReceived(List<DataMessage> messages, boolean isOffline) {
                try {
                    publishReceivedDataMessages(jsonPublisher, messages);
                } catch (Throwable t) {
                    BridgeLog.error("receiveDataMessage::onReceived exception:" + t);
                }
            }
        };
    }

    /**
     * Null or empty lists are logged and skipped. Otherwise the messages are converted from a
     * fresh ArrayList copy, so messagesToJson gets a list separate from the caller's. The count
     * and the publish duration are logged.
     */
    private static void publishReceivedMessages(JsonPublisher jsonPublisher, List<IMMessage> messages) {
        try {
            if (CollectionUtils.isEmpty(messages)) {
                BridgeLog.info("onReceiveMessages, messages is null");
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("messages", IMJsonConverter.messagesToJson(new ArrayList<IMMessage>(messages)));
            BridgeLog.info("onReceiveMessages, messages: " + "%d", CollectionUtils.size(messages));
            // The timer brackets only the publish call, so the logged cost excludes the JSON
            // conversion above.
            long ts = System.currentTimeMillis();
            jsonPublisher.publish(jsonObject);
            BridgeLog.info("onReceiveMessages, messages publish time cost: %s ",
                    (System.currentTimeMillis() - ts));
        } catch (Throwable throwable) {
            BridgeLog.error("onReceiveMessages exception:" + throwable);
        }

    }

    /**
     * Copies the data messages into a List<IMMessage>, which compiles only because DataMessage is
     * an IMMessage. They then go through publishReceivedMessages, so they reach the receiver under
     * the same messages key as ordinary messages. There is no try/catch here; the calling
     * listener's catch handles failures.
     */
    private static void publishReceivedDataMessages(JsonPublisher jsonPublisher, List<DataMessage> messages) {
        if (CollectionUtils.isEmpty(messages)) {
            return;
        }
        final List<IMMessage> messagesX = new ArrayList<>();
        messagesX.addAll(messages);
        publishReceivedMessages(jsonPublisher, messagesX);
    }

    /**
     * Notices are published under the messages key, the same key used for chat messages. A null or
     * empty list publishes nothing.
     */
    public static IMClient.ReceiveNoticeListener noticeListener(final JsonPublisher jsonPublisher) {
        return new IMClient.ReceiveNoticeListener() {
            @Override
            public void onReceived(List<Notice> messages) {
                try {
                    if (CollectionUtils.isEmpty(messages)) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("messages", IMJsonConverter.noticesToJson(messages));
                    jsonPublisher.publish(jsonObject);
                } catch (Throwable t) {
                    BridgeLog.error("receiveNotice::onReceived exception:" + t);
                }
            }
        };
    }

    /**
     * Playback events carry only a status: 1 when prepared, 2 on completion and 3 on error. No
     * other data is sent.
     */
    public static AudioPlayListener audioPlayListener(final JsonPublisher jsonPublisher) {
        return new AudioPlayListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                try {
                    Map<String, Object> event = new HashMap<>();
                    event.put("status", 1);
                    BridgeListeners.publish(jsonPublisher, event);
                } catch (Throwable t) {
                    BridgeLog.error("audioPlay::onPrepared exception:" + t);
                }
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    Map<String, Object> event = new HashMap<>();
                    event.put("status", 2);
                    BridgeListeners.publish(jsonPublisher, event);
                } catch (Throwable t) {
                    BridgeLog.error("audioPlay::onCompletion exception:" + t);
                }
            }

            @Override
            public boolean onError(final MediaPlayer mp, final int what, final int extra) {
                try {
                    Map<String, Object> event = new HashMap<>();
                    event.put("status", 3);
                    BridgeListeners.publish(jsonPublisher, event);
                } catch (Throwable t) {
                    BridgeLog.error("audioPlay::onError exception:" + t);
                }
                // Returns false whether or not the publish succeeded.
                return false;
            }
        };
    }


    /**
     * Recording events use status 1 for start, 2 for a finish with a file, 3 for error and 4 for a
     * finish without a file.
     */
    public static AudioRecordListener audioRecordListener(final JsonPublisher jsonPublisher) {
        return new AudioRecordListener(){
            @Override
            public void onStart(String filePath) {
                try {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("status", 1);
                    extra.put("filePath", filePath);
                    BridgeListeners.publish(jsonPublisher, extra);
                } catch (Throwable t) {
                    BridgeLog.error("audioRecord::onStart exception:" + t);
                }
            }

            @Override
            public void onFinish(long duration, long size, File file) {
                try {
                    Map<String, Object> extra = new HashMap<>();
                    // A null file means the recording finished without output. For example,
                    // onFinish(1500, 0, null) publishes status 4 with an empty filePath, while a
                    // non-null file publishes status 2.
                    extra.put("status", file != null ? 2 : 4);
                    // On success, filePath holds the File object itself, whereas onStart and
                    // onError put the String path they were given.
                    extra.put("filePath", file == null ? "" : file);
                    // Duration and size are published for both outcomes, including the no-file
                    // case.
                    extra.put("duration", duration);
                    extra.put("size", size);
                    BridgeListeners.publish(jsonPublisher, extra);
                } catch (Throwable t) {
                    BridgeLog.error("audioRecord::onFinish exception:" + t);
                }
            }

            @Override
            public void onError(String filePath) {
                try {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("status", 3);
                    extra.put("filePath", filePath);
                    BridgeListeners.publish(jsonPublisher, extra);
                } catch (Throwable t) {
                    BridgeLog.error("audioRecord::onError exception:" + t);
                }
            }
        };
    }


    /**
     * Group events use status 1 for a configuration change with no data, and status 2 for results
     * carried in the data array.
     */
    public static GroupOppositeController.OnGroupOppositeChangeListener groupOppositeListener(
            final JsonPublisher jsonPublisher) {
        return new GroupOppositeController.OnGroupOppositeChangeListener() {
            @Override
            public void onReceiveOppositeInfo(List<GroupOppositeController.GroupOppositeInfo> list) {
                try {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("status", 2);
                    extra.put("data", IMJsonConverter.groupOppositesToJson(list));
                    BridgeListeners.publish(jsonPublisher, extra);
                } catch (Throwable t) {
                    BridgeLog.error("groupOpposite::onReceiveOppositeInfo exception:" + t);
                }
            }

            // Builds one GroupOppositeInfo for each cid, all carrying the same errorCode. For
            // example, cids [10, 11] with code 0 publish two entries in data. A null or empty
            // cidList publishes nothing.
            @Override
            public void onSendOppositeRes(int errorCode, List<Long> cidList) {
                try {
                    if (CollectionUtils.isEmpty(cidList)) {
                        return;
                    }
                    List<GroupOppositeController.GroupOppositeInfo> list = new ArrayList<>();
                    // Each Long is unboxed to long. A null element would throw inside the loop,
                    // and the catch below logs it, so nothing is published for that call.
                    for (long cid : cidList) {
                        GroupOppositeController.GroupOppositeInfo groupOpposite = new GroupOppositeController.GroupOppositeInfo();
                        groupOpposite.setCid(cid);
                        groupOpposite.setErrorCode(errorCode);
                        list.add(groupOpposite);
                    }
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("status", 2);
                    extra.put("data", IMJsonConverter.groupOppositesToJson(list));
                    BridgeListeners.publish(jsonPublisher, extra);
                } catch (Throwable t) {
                    BridgeLog.error("groupOpposite::onSendOppositeRes exception:" + t);
                }
            }

            @Override
            public void onOppositeConfigChanged() {
                try {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("status", 1);
                    BridgeListeners.publish(jsonPublisher, extra);
                } catch (Throwable t) {
                    BridgeLog.error("groupOpposite::onOppositeConfigChanged exception:" + t);
                }
            }
        };
    }

    /**
     * Download events use status 1 for progress, 2 for success and 3 for failure. The url and
     * localPath are included in each.
     */
    public static DownloadListener mediaDownloadListener(final JsonPublisher jsonPublisher) {
        return new DownloadListener() {
            @Override
            public void onProgress(String url, String localPath, int percent) {
                try {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("status", 1);
                    extra.put("url", url);
                    extra.put("localPath", localPath);
                    extra.put("percent", percent);
                    BridgeListeners.publish(jsonPublisher, extra);
                } catch (Throwable t) {
                    BridgeLog.error("mediaDownload::onProgress exception:" + t);
                }
            }

            @Override
            public void onFailure(String url, String localPath, int errorCode, String errorMsg) {
                try {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("status", 3);
                    extra.put("url", url);
                    extra.put("localPath", localPath);
                    // The receiver gets the code as mapped by IMJsonConverter.convertErrorCode,
                    // not the raw errorCode.
                    extra.put("code", IMJsonConverter.convertErrorCode(errorCode));
                    extra.put("message", errorMsg);
                    BridgeListeners.publish(jsonPublisher, extra);
                } catch (Throwable t) {
                    BridgeLog.error("mediaDownload::onFailure exception:" + t);
                }
            }

            // Status-level changes of a download are not forwarded.
            @Override
            public void onStatusChanged(String url, String localPath, int level) {

            }

            @Override
            public void onSuccess(String url, String localPath) {
                try {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("status", 2);
                    extra.put("url", url);
                    extra.put("localPath", localPath);
                    // Success always reports percent 100, whatever the last progress callback
                    // reported.
                    extra.put("percent", 100);
                    BridgeListeners.publish(jsonPublisher, extra);
                } catch (Throwable t) {
                    BridgeLog.error("mediaDownload::onSuccess exception:" + t);
                }
            }
        };
    }

    /**
     * One-to-one events use status 2 with separate unread and read message id arrays, and status 1
     * for a configuration change.
     */
    public static OppositeController.OnOppositeChangeListener personOppositeListener(final JsonPublisher jsonPublisher) {
        return new OppositeController.OnOppositeChangeListener() {
            @Override
            public void onOppositeChanged(List<Long> unreadMsgIds, List<Long> readMsgIds) {
                try {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("status", 2);
                    extra.put("unreadMsgIds", IMJsonConverter.collectionToJson(unreadMsgIds));
                    extra.put("readMsgIds", IMJsonConverter.collectionToJson(readMsgIds));
                    BridgeListeners.publish(jsonPublisher, extra);
                } catch (Throwable t) {
                    BridgeLog.error("personOpposite::onOppositeChanged exception:" + t);
                }
            }

            @Override
            public void onOppositeConfigChanged() {
                try {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("status", 1);
                    BridgeListeners.publish(jsonPublisher, extra);
                } catch (Throwable t) {
                    BridgeLog.error("personOpposite::onOppositeConfigChanged exception:" + t);
                }
            }
        };
    }

    /**
     * Public-chat events use status 1 for a configuration change and status 2 for a change tied to
     * one session.
     */
    public static PubOppositeController.PubOppositeChangeListener pubOppositeListener(final JsonPublisher jsonPublisher) {
        return new PubOppositeController.PubOppositeChangeListener() {
            @Override
            public void onOppositeChanged(SessionId sid, long sMsgId, long sendOppositeTime) {
                // republish sessionId.
                try {
                    // The session id JSON from IMJsonConverter is extended in place, so the event
                    // holds the session id fields plus status and receiveOppositeTime. If the
                    // conversion returns null, nothing is published.
                    JSONObject extra = IMJsonConverter.sessionIdToJson(sid);
                    if (extra == null) {
                        return;
                    }
                    extra.put("status", 2);
                    // The sendOppositeTime argument is published under the receiveOppositeTime
                    // key. sMsgId is not included.
                    extra.put("receiveOppositeTime", sendOppositeTime);
                    jsonPublisher.publish(extra);
                } catch (Throwable t) {
                    BridgeLog.error("pubOpposite::onOppositeChanged exception:" + t);
                }
            }

            @Override
            public void onOppositeConfigChanged() {
                try {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("status", 1);
                    BridgeListeners.publish(jsonPublisher, extra);
                } catch (Throwable t) {
                    BridgeLog.error("pubOpposite::onOppositeConfigChanged exception:" + t);
                }
            }
        };
    }

    /**
     * Publishes the JSONObject directly rather than through publish, so there is no empty check.
     * An empty or null additions list still produces an event carrying the source value.
     */
    public static MsgAdditionController.OnAdditionChangeListener msgAdditionListener(final JsonPublisher jsonPublisher) {
        return new MsgAdditionController.OnAdditionChangeListener() {
            @Override
            public void onAdditionChange(int source, List<MsgAddition> additions) {
                try {
                    JSONObject extra = new JSONObject();
                    extra.put("additions", IMJsonConverter.additionsToJson(additions));
                    extra.put("source", source);
                    jsonPublisher.publish(extra);
                } catch (Throwable t) {
                    BridgeLog.error("msgAddition::onAdditionChange exception:" + t);
                }
            }
        };
    }

    /**
     * Publishes the changed session extensions as one map under sessionExts. A null event throws
     * inside the try and is only logged.
     */
    public static EventListener<SessionExtsChangeEvent> sessionExtsListener(final JsonPublisher jsonPublisher) {
        return new EventListener<SessionExtsChangeEvent>() {
            @Override
            public boolean onEvent(SessionExtsChangeEvent sessionExts) {
                try {
                    JSONObject extra = new JSONObject();
                    extra.put("sessionExts", IMJsonConverter.mapToJson(sessionExts.getSessionExts()));
                    jsonPublisher.publish(extra);
                } catch (Throwable t) {
                    BridgeLog.error("sessionsExtension::onSessionsExtensionChange exception:" + t);
                }

                // Returns false on every path, including after a failed publish.
                return false;
            }
        };
    }
}
