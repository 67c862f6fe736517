/*
 * Bridges JSON requests from a JavaScript layer to the IM SDK and answers each one through a
 * ResultPublisher, with publish for a JSON result or publishError for a code and a reason. Each
 * public static handler reads its fields from the incoming JSONObject, validates them, and calls
 * IMClient, VCardManager or a service looked up through ThreadService; the reply is sent either
 * right after the call or later from that call's callback. Shared helpers give replies a common
 * shape: respondMessage, respondMessages and respondSessions wrap converted objects under fixed
 * keys, deliverSessionList filters and pages session lists, and dispatchMessage merges a caller
 * listener with the bridge's global send-status listener. MessageHistoryCallback merges locally
 * found messages with a server history page, and queries against PresentService run on ThreadPool
 * workers rather than on the calling thread.
 */
package com.sankuai.xm.im.bridge.jshandler;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sankuai.xm.base.BaseManager;
import com.sankuai.xm.base.LocalStore;
import com.sankuai.xm.base.callback.Callback;
import com.sankuai.xm.base.callback.CallbackUtils;
import com.sankuai.xm.base.config.OnlineConfig;
import com.sankuai.xm.base.service.ThreadService;
import com.sankuai.xm.base.tuple.Pair;
import com.sankuai.xm.base.util.CollectionUtils;
import com.sankuai.xm.base.util.FileUtils;
import com.sankuai.xm.base.util.PathUtils;
import com.sankuai.xm.base.util.ThrowableUtils;
import com.sankuai.xm.base.audio.AudioPlayListener;
import com.sankuai.xm.base.audio.AudioRecordListener;
import com.sankuai.xm.environment.AppInfo;
import com.sankuai.xm.group.GroupService;
import com.sankuai.xm.im.IMCallback;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.bridge.IMBridge;
import com.sankuai.xm.im.bridge.publish.ResultPublisher;
import com.sankuai.xm.im.bridge.log.BridgeLog;
import com.sankuai.xm.im.message.addition.MsgAdditionService;
import com.sankuai.xm.im.message.bean.BaseMessage;
import com.sankuai.xm.im.message.bean.IMMessage;
import com.sankuai.xm.im.message.bean.MediaMessage;
import com.sankuai.xm.im.message.bean.MsgAddition;
import com.sankuai.xm.im.message.bean.SpecialMessage;
import com.sankuai.xm.im.message.history.HistoryController;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.im.session.entry.Session;
import com.sankuai.xm.im.session.entry.SessionEntry;
import com.sankuai.xm.im.utils.MessageListUtils;
import com.sankuai.xm.im.utils.MessageLog;
import com.sankuai.xm.im.utils.MessageUtils;
import com.sankuai.xm.im.vcard.VCardManager;
import com.sankuai.xm.im.vcard.VCardRequest;
import com.sankuai.xm.im.vcard.entity.VCard;
import com.sankuai.xm.imextra.presence.SessionPresent;
import com.sankuai.xm.imextra.presence.PresentService;
import com.sankuai.xm.imui.controller.group.bean.GroupAnnouncement;
import com.sankuai.xm.imui.controller.group.bean.GroupMember;
import com.sankuai.xm.imui.controller.group.bean.GroupPermit;
import com.sankuai.xm.log.XMLog;
import com.sankuai.xm.monitor.Monitor;
import com.sankuai.xm.monitor.record.MonitorRecord;
import com.sankuai.xm.network.env.EnvType;
import com.sankuai.xm.thread.pool.ThreadPool;
import com.sankuai.xm.ui.service.EmoticonService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and the nested callback class, with no fields of its own, so handlers
 * share state only through the SDK singletons they call. Most handlers wrap their work in a try
 * that catches Throwable, logs it through BridgeLog and publishes code -1 with the exception text,
 * so a thrown error still reaches the JavaScript caller as a reply.
 */
public class IMBridgeHandlers {

    /**
     * 历史消息查询Callback
     */
    public static final class MessageHistoryCallback implements HistoryController.HistoryMessageCallback {

        /**
         * Messages already found in the local store, kept so they can be merged into the server
         * result. The constructor swaps a null list for an empty one, so onSuccess can always loop
         * over this field without a null check.
         */
        private List<IMMessage> messages;
        /**
         * The publisher this callback answers; it receives exactly one reply from whichever of
         * onFailure or onSuccess is called.
         */
        private ResultPublisher response;

        public MessageHistoryCallback(ResultPublisher response, List<IMMessage> messages) {
            this.messages = messages != null ? messages : new ArrayList<IMMessage>();
            this.response = response;
        }

        @Override
        public void onFailure(int code, String reason) {
            // A failed server query is reported as an error even when the local list is not empty;
            // the local messages are dropped. The SDK code goes through convertErrorCode so
            // JavaScript sees the bridge's own error codes.
            response.publishError(IMJsonConverter.convertErrorCode(code), reason);
        }

        @Override
        public void onSuccess(SessionId s, List<IMMessage> byReq, boolean more) {
            // An empty server page falls back to the local list. Otherwise each local message that
            // the server list does not already contain, judged by contains and so by equals, is
            // appended to the server list in place. Example: server returns [A, B] and local holds
            // [B, C]; the reply list becomes [A, B, C].
            List<IMMessage> result = byReq;
            if (CollectionUtils.isEmpty(result)) {
                result = messages;
            } else {
                // 合并数据集
                for (IMMessage msg : messages) {
                    if (!result.contains(msg)) {
                        result.add(msg);
                    }
                }
            }

            // The server's more flag is passed through, so this reply always carries hasMore;
            // respondMessages sorts the merged list, so the order in which local messages were
            // appended does not reach the caller.
            IMBridgeHandlers.respondMessages(response, result, more);
        }
    }

    /**
     * 删除指定会话
     */
    public static void deleteSession(JSONObject jsonObject, final ResultPublisher resultPublisher, final IMClient.SessionChangeListener listener) {
        try {
            // Defaults to false when the field is absent and is handed unchanged to
            // IMClient.deleteSession as its second argument.
            final boolean shouldDelete = jsonObject.optBoolean("shouldDeleteMessage", false);
            final SessionId sessionId = IMJsonConverter.parseSessionId(jsonObject);

            // A request whose session id cannot be parsed is rejected with 10009 before any SDK
            // call is made.
            if (sessionId == null) {
                resultPublisher.publishError(10009, "param error");
                return;
            }

            // The session is looked up first so the existing entry can be handed to the listener
            // after deletion; the delete call is only made when this lookup finds something.
            IMClient.getInstance().getSession(sessionId, new IMClient.OperationCallback<SessionEntry>() {
                @Override
                public void onResult(final SessionEntry session) {

                    if (session != null) {
                        IMClient.getInstance().deleteSession(sessionId, shouldDelete, new IMCallback<Void>() {
                            @Override
                            public void onSuccess(final Void p) {
                                // The listener takes a list, so the single looked-up entry is
                                // wrapped in a one-element list.
                                List<Session> sessionEntries = new ArrayList<>();
                                sessionEntries.add(session);

                                // The listener is optional; with null only the JavaScript caller
                                // learns of the deletion.
                                if (listener != null) {
                                    listener.onSessionDeleted(sessionEntries);
                                }

                                resultPublisher
                                        /// /end JS Bridge 返回Callback/
                                        .publish(new JSONObject());
                            }

                            @Override
                            public void onFailure(int code, String reason) {
                                // publish error/
                                resultPublisher
                                        /// JS Bridge 返回Callback/
                                        .publishError(IMJsonConverter.convertErrorCode(code), reason);
                            }
                        });
                    } else {
                        // When no session exists for the id, nothing is deleted and the caller
                        // still receives an empty success object.
                        resultPublisher
                                /// /end JS Bridge 返回Callback/
                                .publish(new JSONObject());
                    }
                }
            });

        } catch (Throwable e) {
            // Any Throwable raised while parsing or while making the calls is logged and answered
            // with code -1 plus the exception text.
            BridgeLog.error("deleteSession exception:" + e);
            // publish error/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(-1, "exception:" + e);
        }
    }

    /**
     * 进入指定会话
     */
    public static void enterSession(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {

            // Unlike deleteSession there is no null check here; the parsed id goes straight to
            // enterSession and success is published as soon as that call returns.
            final SessionId sessionId = IMJsonConverter.parseSessionId(jsonObject);
            IMClient.getInstance().enterSession(sessionId);
            resultPublisher
                    /// /end JS Bridge 返回Callback/
                    .publish(new JSONObject());
        } catch (Throwable e) {
            BridgeLog.error("enterSession exception:" + e);
            // publish error/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(-1, "exception:" + e);
        }
    }

    /**
     * 通过uuid或mid获取IMMessage
     */
    public static void getMessageByUUID(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            // The message can be identified either by uuid or by mid; mid is read as a string and
            // parsed with a 0 default, so a missing mid counts as not given.
            final String uuid = jsonObject.optString("uuid");
            final long mid = FileUtils.parseLong(jsonObject.optString("mid"), 0L);
            // The request is rejected only when both identifiers are absent: an empty uuid
            // together with a mid of zero or less.
            if (FileUtils.isEmpty(uuid) && mid <= 0) {
                // publish error/
                resultPublisher
                        /// JS Bridge 返回Callback/
                        .publishError(10009, "params error");
                return;
            }

            // One callback serves both lookup paths; whatever message the lookup yields, including
            // none, is handed to respondMessage for conversion.
            final IMClient.OperationCallback<IMMessage> listener = new IMClient.OperationCallback<IMMessage>() {
                @Override
                public void onResult(final IMMessage msg) {
                    // publish msg/
                    IMBridgeHandlers.respondMessage(resultPublisher, msg);
                }
            };

            // uuid takes priority: when both uuid and mid are present, mid is ignored. The
            // category for either lookup comes from the same request object.
            if (!FileUtils.isEmpty(uuid)) {
                IMClient.getInstance().getMessageByUuid(IMJsonConverter.parseCategory(jsonObject), uuid, listener);
            } else {
                IMClient.getInstance().getMessageByMsgId(IMJsonConverter.parseCategory(jsonObject), mid, listener);
            }

        } catch (Throwable e) {
            BridgeLog.error("getMessageByUUID exception:" + e);
            // publish error/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(-1, "exception:" + e);
        }

    }

    /**
     * 获取指定会话
     */
    public static void getSession(JSONObject jsonObject, final ResultPublisher resultPublisher) {

        try {
            final SessionId sessionId = IMJsonConverter.parseSessionId(jsonObject);
            IMClient.getInstance().getSession(sessionId, new IMClient.OperationCallback<SessionEntry>() {
                @Override
                public void onResult(SessionEntry sessionEntry) {

                    // If onResult runs after getSession has returned, the outer catch no longer
                    // covers it, so conversion errors are caught here and still produce a reply.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        JSONObject jSession = IMJsonConverter.sessionToJson(sessionEntry);
                        // The reply shape is {"session": {...}}, with the entry converted by
                        // IMJsonConverter.sessionToJson.
                        jsonObject.put("session", jSession);

                        // publish session/
                        resultPublisher
                                /// JS Bridge 返回Callback/
                                .publish(jsonObject);

                    } catch (Throwable e) {
                        // publish error/
                        resultPublisher
                                /// JS Bridge 返回Callback/
                                .publishError(-1, "exception:" + e);
                    }

                }
            });
        } catch (Throwable e) {
            BridgeLog.error("getSession exception:" + e);
            // publish error/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(-1, "exception:" + e);
        }
    }

    /**
     * 获取会话列表
     */
    public static void getSessionList(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            // Channel, category, subCategory and peerAppId are read once here and used by
            // deliverSessionList as filters; only offset and limit control paging.
            final short channelId = IMJsonConverter.parseChannel(jsonObject);
            final int category = IMJsonConverter.parseCategory(jsonObject);
            final int peerAppId = jsonObject.optInt("peerAppId", 0);
            final JSONArray tagIds = jsonObject.optJSONArray("tagIds");
            final int offset = jsonObject.optInt("offset", 0);
            int theLimit = jsonObject.optInt("limit", 0);
            // Whole-list mode is decided from the raw inputs before the limit is clamped. Example:
            // no limit and no offset gives true; limit 10 with offset 0 gives false; limit 0 with
            // offset 20 gives false.
            final boolean bGetAllSession = (theLimit <= 0 && offset <= 0);
            // The page size ends in 1..30: a missing, zero, negative or larger-than-30 limit
            // becomes 30. Example: limit 50 becomes 30, limit 12 stays 12. In whole-list mode the
            // clamped value is computed but not used for slicing.
            if (theLimit <= 0 || theLimit > 30) {
                theLimit = 30;
            }
            final int limit = theLimit;
            final int subCategory = IMJsonConverter.parseSubCategory(jsonObject);

            // Logs every parsed parameter, including the derived bGetAllSession flag, before
            // either query starts.
            BridgeLog.info("GetSessionsJsHandler::innerExe channel:" + channelId + " category:" + category + " offset:" + offset + " limit:" + limit + " subCategory:" + subCategory
                    + " bGetAllSession:" + bGetAllSession);

            // A missing tagIds array selects IMClient.getAllSessions for the channel; any array,
            // even an empty one, selects the tag query through PresentService.
            if (tagIds == null) {  // 获取所有的未退出的会话
                IMClient.getInstance().getAllSessions(channelId, new IMClient.OperationCallback<List<SessionEntry>>() {
                    @Override
                    public void onResult(final List<SessionEntry> sessions) {
                        deliverSessionList(resultPublisher, bGetAllSession, sessions, category, subCategory, peerAppId, offset, limit);
                    }
                });
            } else {  // 批量获取未退出的特定tag的会话
                // PresentService is looked up per request; when it is not registered the caller
                // receives 10009 and no query is made.
                final PresentService presentService = ThreadService.getService(PresentService.class);
                if (presentService == null) {
                    resultPublisher.publishError(10009, "exception:SessionPresentService not available.");
                } else {
                    // The tag query runs on a ThreadPool worker, so the handler returns before the
                    // reply is published.
                    ThreadPool.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Tag ids are collected into a set, so repeated tags in the request
                            // are queried only once; each element is read with optString.
                            Set<String> querytags = new HashSet<String>(tagIds.length());
                            for (int index = 0; index < tagIds.length(); ++index) {
                                querytags.add(tagIds.optString(index));
                            }

                            // The tag query result goes through the same filtering and paging as
                            // the getAllSessions path, so both branches reply in the same shape.
                            deliverSessionList(resultPublisher, bGetAllSession, presentService.queryEntries(0L, channelId, querytags),
                                    category, subCategory, peerAppId, offset, limit);
                        }
                    });

                }
            }
        } catch (Throwable e) {
            BridgeLog.error("getSessionList exception:" + e);
            // publish error/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(-1, "exception:" + e);
        }
    }


    /**
     * 过滤并分页会话
     */
    private static void deliverSessionList(ResultPublisher resultPublisher,
                                           boolean bGetAllSession,
                                           List<SessionEntry> retsessions,
                                           int category,
                                           int subCategory,
                                           int peerAppId,
                                           int offset, int limit) {
        // Builds a new list rather than filtering the input in place, so the list returned by the
        // SDK or PresentService is left unchanged.
        List<SessionEntry> realSessions = new ArrayList<SessionEntry>();
        if (!CollectionUtils.isEmpty(retsessions)) {
            for (SessionEntry sessionEntry : retsessions) {
                // Null entries in the source list are skipped rather than treated as errors.
                if (sessionEntry == null) {
                    continue;
                }
                SessionId sessionId = sessionEntry.getSessionId();
                // A category of 0 disables both category checks; subCategory is compared only when
                // a category is given. Example: category 5 with subCategory 0 keeps only sessions
                // whose category is 5 and whose subCategory is 0.
                if (category != 0 && sessionId.getCategory() != category) {
                    continue;
                }
                if (category != 0 && subCategory != sessionId.getSubCategory()) {
                    continue;
                }

                // A non-zero peerAppId keeps only sessions whose category passes
                // MessageUtils.isIMPeerService and whose peerAppId equals the requested one; every
                // other category is dropped once this filter is active.
                if (peerAppId != 0 && (!MessageUtils.isIMPeerService(sessionId.getCategory()) || peerAppId != sessionId.getPeerAppId())) {
                    continue;
                }

                realSessions.add(sessionEntry);
            }
        }

        // 处理分页
        if (bGetAllSession) {
            // In whole-list mode every filtered session is returned and offset and limit are
            // ignored.
            IMBridgeHandlers.respondSessions(resultPublisher, realSessions);
        } else {


            List<SessionEntry> toRespond = new ArrayList<SessionEntry>();
            // An offset outside the filtered list yields an empty page, not an error. Example: 12
            // filtered sessions with offset 12 return an empty list.
            if (offset < 0 || offset >= realSessions.size()) {
                toRespond = new ArrayList<SessionEntry>();
            } else {
                // The end index is clamped to the list size. Example: 12 filtered sessions, offset
                // 10 and limit 30 give toIndex 40, clamped to 12, so sessions 10 and 11 are
                // returned.
                int toIndex = offset + limit;
                if (toIndex > realSessions.size()) {
                    toIndex = realSessions.size();
                }
                BridgeLog.info("GetSessionsJsHandler::innerExe result sessions:" + CollectionUtils.size(retsessions) +
                        " filter sessions:" + CollectionUtils.size(realSessions));
                // Copies the subList view into a fresh list, so the reply does not keep a view
                // backed by realSessions.
                toRespond = new ArrayList<SessionEntry>(realSessions.subList(offset, toIndex));
            }
            IMBridgeHandlers.respondSessions(resultPublisher, toRespond);
        }

    }

    /**
     * 会话列表结果渲染
     */
    private static void respondSessions(ResultPublisher resultPublisher, List<SessionEntry> sessions) {
        // The reply shape is {"sessions": [...]}; if the conversion throws, the caller gets -1
        // instead of a partial list.
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jSessions = IMJsonConverter.sessionsToJson(sessions);
            jsonObject.put("sessions", jSessions);

            // send session list/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publish(jsonObject);

        } catch (Throwable e) {

            BridgeLog.error("onSessionsResult exception:" + e);
            // publish error/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(-1, "exception:" + e);
        }
    }

    /**
     * 判断当前DX用户是否已登录
     */
    public static void isDXSDKLogin(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            // Reports the connection client's current login state as {"isLogin": true or false};
            // nothing is waited for.
            boolean isLogin = IMClient.getInstance().getConnectionClient().isLogin();
            JSONObject thisJson = new JSONObject();
            thisJson.put("isLogin", isLogin);

            // success/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publish(thisJson);

        } catch (Throwable e) {
            BridgeLog.error("isDXSDKLogin exception:" + e);
            // publish error/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(-1, "exception:" + e);
        }
    }

    /**
     * 从指定会话中退出
     */
    public static void leaveSession(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            final SessionId sessionId = IMJsonConverter.parseSessionId(jsonObject);

            // Like enterSession, the parsed id is passed on without a null check and success is
            // published right after leaveSession returns.
            IMClient.getInstance().leaveSession(sessionId);
            resultPublisher.publish(new JSONObject());
        } catch (Throwable e) {
            BridgeLog.error("leaveSession exception:" + e);
            // publish error/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(-1, "exception:" + e);
        }
    }

    /**
     * 标记会话已读
     */
    public static void readSessions(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            final SessionId sessionId = IMJsonConverter.parseSessionId(jsonObject);
            BridgeLog.info("ReadSessionJsHandler::innerExe sessionid:" + sessionId);
            // readSessions takes a list, so the single parsed id is wrapped in a one-element list;
            // the String the SDK passes to onSuccess is ignored and an empty object is published.
            IMClient.getInstance().readSessions(CollectionUtils.asList(new SessionId[]{sessionId}), new IMCallback<String>() {

                @Override
                public void onSuccess(String s) {
                    // send success/
                    resultPublisher
                            /// JS Bridge 返回Callback/
                            .publish(new JSONObject());
                }

                @Override
                public void onFailure(int code, String reason) {
                    // publish error/
                    resultPublisher
                            /// JS Bridge 返回Callback/
                            .publishError(IMJsonConverter.convertErrorCode(code), reason);
                }
            });
        } catch (Throwable e) {
            BridgeLog.error("readSessions exception:" + e);
            // publish error/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(-1, "exception:" + e);
        }
    }

    /**
     * 发送消息
     */
    public static void sendMessage(JSONObject jsonObject, ResultPublisher resultPublisher, IMClient.SendMessageCallback listener) {
        try {
            // parseMessage returning null, for example for an unrecognised message body, ends the
            // request with 10009 before any send attempt.
            IMMessage msg = IMJsonConverter.parseMessage(jsonObject);
            if (msg == null) {
                resultPublisher.publishError(10009, "param error");
                return;
            }

            // check category
            if (IMJsonConverter.shouldClearAppId(msg.getCategory())) {
                msg.setPeerAppId((short) 0);
                msg.setToAppId((short) 0);
            } else {
                msg.setPeerAppId(msg.getToAppId());
            }

            // A first send passes resent as false; resendMessage uses the same dispatch path with
            // true.
            dispatchMessage(resultPublisher, msg, false, listener);
        } catch (Throwable e) {
            BridgeLog.error("sendMessage exception:" + e);
            // publish error/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(-1, "exception:" + e);
        }
    }

    /**
     * 发送给IMSDK
     */
    public static void dispatchMessage(final ResultPublisher resultPublisher, IMMessage msg, boolean resent, final IMClient.SendMessageCallback inclt) {

        final IMClient.SendMessageCallback callerListener;
        // The bridge-wide status listener is read from IMBridge on every send, so it may be
        // absent; the caller's own listener is optional too.
        final IMClient.SendMessageCallback statusListener = IMBridge.getInstance().getMessageStatusListener();
        if (inclt != null) {
            callerListener = inclt;
        } else {
            callerListener = null;
        }

        // Chooses the listener for the send: with a global listener, a wrapper calls the global
        // listener first and then the caller's; with only a caller listener, that listener is used
        // directly; with neither, null is passed to sendMessage.
        IMClient.SendMessageCallback listener = null;
        if (statusListener != null) {
            // wrap with global listener.
            listener = new IMClient.SendMessageCallback() {
                @Override
                public void beforeSend(IMMessage msg, Callback<IMMessage> callback) {
                    // beforeSend goes only to the global listener; the caller's beforeSend is not
                    // called from this wrapper.
                    statusListener.beforeSend(msg, callback);
                }

                @Override
                public void onProgress(MediaMessage msg, double progress, double speed) {
                    statusListener.onProgress(msg, progress, speed);
                    if (callerListener != null) {
                        callerListener.onProgress(msg, progress, speed);
                    }
                }

                @Override
                public void onMediaStatusChanged(MediaMessage msg, int code) {
                    statusListener.onMediaStatusChanged(msg, code);
                    if (callerListener != null) {
                        callerListener.onMediaStatusChanged(msg, code);
                    }
                }

                @Override
                public void onSent(IMMessage msg) {
                    statusListener.onSent(msg);
                    if (callerListener != null) {
                        callerListener.onSent(msg);
                    }
                }

                @Override
                public void onFailure(IMMessage msg, int reason) {
                    // The SDK reason is converted once and the same converted code goes to both
                    // listeners. When no global listener exists, the caller listener is passed
                    // straight to sendMessage and receives the reason as the client reports it.
                    int errCode = IMJsonConverter.convertErrorCode(reason);
                    statusListener.onFailure(msg, errCode);
                    if (callerListener != null) {
                        callerListener.onFailure(msg, errCode);
                    }
                }

                @Override
                public void onStatusChanged(IMMessage msg, int offset) {
                    statusListener.onStatusChanged(msg, offset);
                    if (callerListener != null) {
                        callerListener.onStatusChanged(msg, offset);
                    }
                }
            };
        } else if (callerListener != null) {
            listener = callerListener;
        }

        int result;
        // Special messages are sent through sendSpecialMessage with only the caller's listener, so
        // the global status listener is not told about them and the resent flag plays no part on
        // this path.
        if (msg instanceof SpecialMessage) {
            result = IMClient.getInstance().sendSpecialMessage((SpecialMessage) msg, callerListener);
        } else {
            result = IMClient.getInstance().sendMessage(msg, resent, listener);
        }
        // A return of 0 means the client accepted the message; the reply carries the message as it
        // stands right after the call, and later progress or status changes go only to the
        // listeners. Any other value is converted and published as an error.
        if (result == 0) {
            IMBridgeHandlers.respondMessage(resultPublisher, msg);
        } else {
            // publish error/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(IMJsonConverter.convertErrorCode(result), "send message failed.");

        }
    }

    /**
     * 消息结果渲染
     */
    private static void respondMessage(ResultPublisher resultPublisher, BaseMessage msg) {
        // The reply shape is {"message": {...}}; the message is converted by
        // IMJsonConverter.messageToJson and a conversion failure turns into -1.
        try {

            JSONObject jsonObject = new JSONObject();
            JSONObject jMsg = IMJsonConverter.messageToJson(msg);

            jsonObject.put("message", jMsg);

            // send result/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publish(jsonObject);


        } catch (Throwable e) {
            BridgeLog.error("onMessageResult exception:" + e);
            // publish error/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(-1, "exception:" + e);
        }
    }

    /**
     * 下载消息
     */
    public static void addDownload(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            // The url is required; an empty or absent url ends the request with 10009.
            final String url = jsonObject.optString("url", "");
            if (FileUtils.isEmpty(url)) {
                // publish error/
                resultPublisher
                        /// JS Bridge 返回Callback/
                        .publishError(10009, "url param error");
                return;
            }

            // A non-zero downloadType selects a plain file download: the target folder comes from
            // convertDownloadType, the file name from the last part of the url, and downloadType
            // itself is passed to downloadFile. This branch does not call the publisher.
            int downloadType = jsonObject.optInt("downloadType", 0);
            if (downloadType != 0) {
                int folderType = IMJsonConverter.convertDownloadType(downloadType);
                String localPath = PathUtils.concat(IMClient.getInstance().getMediaFolder(folderType), PathUtils.getFileName(url));
                BridgeLog.info("AddDownloadJsHandler::innerExe url:" + url + " localPath:" + localPath + " fileType:" + downloadType);
                IMClient.getInstance().downloadFile(url, localPath, downloadType, true);
            } else {
                // With downloadType 0 the body object must parse into a MediaMessage; the folder
                // is chosen by the message type while the file type passed to downloadMedia comes
                // from msgTypeToFileType. Anything that is not a media message, including an
                // unparseable body, is answered with 10009.
                JSONObject jMsg = jsonObject.optJSONObject("body");
                IMMessage message = IMJsonConverter.parseMessage(jMsg);
                if (message instanceof MediaMessage) {
                    int msgType = message.getMsgType();
                    int fileType = IMJsonConverter.msgTypeToFileType(message.getMsgType());
                    String localPath = PathUtils.concat(IMClient.getInstance().getMediaFolder(msgType), PathUtils.getFileName(url));
                    BridgeLog.info("AddDownloadJsHandler::innerExe url:" + url + " localPath:" + localPath + " fileType:" + fileType + " message:" + message.keyParamToString());
                    IMClient.getInstance().downloadMedia((MediaMessage) message, url, localPath, fileType);
                    // The reply is published right after downloadMedia returns; progress and
                    // completion are not part of it.
                    resultPublisher
                            /// JS Bridge 返回Callback/
                            .publish(new JSONObject());
                } else {
                    // publish error/
                    resultPublisher
                            /// JS Bridge 返回Callback/
                            .publishError(10009, "cannot obtain IMMessage from json.");

                }
            }
        } catch (Throwable e) {
            BridgeLog.error("addDownload exception:" + e);
            // publish error/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(-1, "exception:" + e);
        }
    }

    /**
     * 撤回指定UUID的消息
     */
    public static void cancelMessage(JSONObject jsonObject, final ResultPublisher resultPublisher, final IMClient.SendMessageCallback callerListener) {
        try {
            final String uuid = jsonObject.optString("uuid");
            // An empty uuid is rejected with -1 rather than the 10009 the other parameter checks
            // use.
            if (FileUtils.isEmpty(uuid)) {
                // publish error/
                BridgeLog.error("CancelMessageJsHandler,msgUuid cannot be null" + uuid);
                resultPublisher
                        /// JS Bridge 返回Callback/
                        .publishError(-1, "msgUuid cannot be null" + uuid);
                return;
            }

            // For an admin cancel the current user's uid is stored as the admin uid on the found
            // message before cancelMessage is called.
            final boolean isCancelledByAdmin = jsonObject.optBoolean("isAdminCancel", false);

            BridgeLog.info("CancelMessageJsHandler::innerExe category:" + IMJsonConverter.parseCategory(jsonObject)
                    + " msgUuid:" + uuid + " isCancelledByAdmin:" + isCancelledByAdmin);


            // The message is found by category and uuid first, because cancelMessage needs the
            // full message object rather than its id.
            IMClient.getInstance().getMessageByUuid(IMJsonConverter.parseCategory(jsonObject), uuid, new IMClient.OperationCallback<IMMessage>() {
                @Override
                public void onResult(IMMessage message) {
                    if (message != null) {
                        if (isCancelledByAdmin) {
                            // set admin uid:
                            message.setAdminUid(IMClient.getInstance().getUid());
                        }

                        // cancelMessage returns a code: 0 is answered with an empty success
                        // object, anything else is converted and published as an error. Later
                        // cancel events go to callerListener, not to the publisher.
                        int res = IMClient.getInstance().cancelMessage(message, callerListener);

                        if (res != 0) {
                            // publish error/
                            resultPublisher
                                    /// JS Bridge 返回Callback/
                                    .publishError(IMJsonConverter.convertErrorCode(res), "cancel message fail");
                            return;
                        }

                        // send success/
                        resultPublisher
                                /// JS Bridge 返回Callback/
                                .publish(new JSONObject());
                    } else {
                        // publish error/
                        BridgeLog.error("CancelMessageJsHandler,cannot find msg with msgUuid" + uuid);
                        resultPublisher
                                /// JS Bridge 返回Callback/
                                .publishError(-1, "cannot find msg with msgUuid " + uuid);
                    }
                }
            });
        } catch (Throwable e) {
            BridgeLog.error("cancelMessage exception:" + e);

            // publish error/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(-1, "exception:" + e);
        }
    }

    /**
     * 按通道和会话类型清除会话
     */
    public static void cleanSessions(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            final JSONArray channelIds = jsonObject.optJSONArray("channelIds");
            final JSONArray sessionTypes = jsonObject.optJSONArray("sessionTypes");
            // cleanTs defaults to 0 when absent and is passed to cleanSessions unchanged.
            final long cleanTs = jsonObject.optLong("cleanTs");

            // Missing or empty arrays are passed to cleanSessions as null, not as zero-length
            // arrays. Channel values are narrowed to short, so 70000 would become 4464.
            short[] realChannelIds = null;
            if (channelIds != null && channelIds.length() > 0) {
                realChannelIds = new short[channelIds.length()];
                for (int i = 0; i < channelIds.length(); ++i) {
                    realChannelIds[i] = (short) channelIds.optInt(i);
                }
            }
            int[] realSessionTypes = null;
            if (sessionTypes != null && sessionTypes.length() > 0) {
                realSessionTypes = new int[sessionTypes.length()];
                for (int i = 0; i < sessionTypes.length(); ++i) {
                    // Session types arrive as strings and are mapped one by one to category ints
                    // with sessionTypeToCategory.
                    realSessionTypes[i] = IMJsonConverter.sessionTypeToCategory(sessionTypes.optString(i));
                }
            }

            IMClient.getInstance().cleanSessions(realChannelIds, realSessionTypes, cleanTs, new IMCallback<Void>() {
                @Override
                public void onSuccess(Void p) {
                    // send success/
                    resultPublisher
                            /// JS Bridge 返回Callback/
                            .publish(new JSONObject());
                }

                @Override
                public void onFailure(int code, String reason) {
                    // publish error/
                    resultPublisher
                            /// JS Bridge 返回Callback/
                            .publishError(IMJsonConverter.convertErrorCode(code), reason);
                }
            });
        } catch (Throwable e) {
            BridgeLog.error("cleanSessions exception:" + e);
            // publish error/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(-1, "exception:" + e);
        }
    }

    /**
     * 删除本地消息
     */
    public static void deleteLocalMessage(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            // The whole request object is parsed as the message to delete; a null result is
            // answered with 10009 and no delete is attempted.
            IMMessage message = IMJsonConverter.parseMessage(jsonObject);

            if (message != null) {
                BridgeLog.info("DeleteLocalMsgJsHandler::innerExe message:" + message.keyParamToString());
                IMClient.getInstance().deleteLocalMessage(message, new IMCallback<IMMessage>() {
                    @Override
                    public void onSuccess(IMMessage p) {
                        // On success the reply carries the message the SDK passed back, in the
                        // shape {"message": {...}}.
                        try {
                            JSONObject result = new JSONObject();
                            result.put("message", IMJsonConverter.messageToJson(p));
                            // send callback/
                            resultPublisher
                                    /// JS Bridge 返回Callback/
                                    .publish(result);
                        } catch (Throwable e) {
                            BridgeLog.error("DeleteLocalMsgJsHandler::exception info: " + e);
                            resultPublisher
                                    /// JS Bridge 返回Callback/
                                    .publishError(-1, "DeleteLocalMsgJsHandler::exception info: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String reason) {
                        // The SDK's code and reason are discarded; the caller always receives -1
                        // with a fixed text.
                        resultPublisher
                                /// JS Bridge 返回Callback/
                                .publishError(-1, "failed in inserting local message.");
                    }
                });
            } else {
                resultPublisher
                        /// JS Bridge 返回Callback/
                        .publishError(10009, "cannot obtain IMMessage from json.");
            }

        } catch (Throwable e) {
            BridgeLog.error("deleteLocalMessage exception:" + e);
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(-1, "exception:" + e);
        }
    }

    /**
     * 获取历史消息
     */
    public static void getMessages(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            final SessionId sessionId = IMJsonConverter.parseSessionId(jsonObject);
            // type selects the query mode and defaults to "mid"; queryType selects local, server
            // or combined querying.
            final String type = jsonObject.optString("type", "mid");
            int tLimit = jsonObject.optInt("limit", 30);
            // The page size ends in 1..30: values above 30 and values of zero or less both become
            // 30. Example: limit 100 becomes 30, limit -5 becomes 30, limit 10 stays 10.
            if (tLimit > 30) {
                BridgeLog.debug("GetMessagesJsHandler::innerExe params limit");
                tLimit = 30;
            }

            if (tLimit <= 0) {
                tLimit = 30;
            }

            final int limit = tLimit;
            // The defaults leave the range open: mid, end and sts default to Long.MAX_VALUE and
            // start defaults to 0, so a request with only a session id queries from the newest
            // message backwards.
            final long mid = jsonObject.optLong("mid", Long.MAX_VALUE);
            final long st = jsonObject.optLong("start", 0);
            long et = jsonObject.optLong("end", Long.MAX_VALUE);
            long tsts = jsonObject.optLong("sts", Long.MAX_VALUE);

            final int direction = jsonObject.optInt("direction", 0);
            final String queryType = jsonObject.optString("queryType", "");

            BridgeLog.info("GetMessagesJsHandler::innerExe sid:" + sessionId + " type:" + type + " limit:" + limit + " mid:" + mid + " st:" + st + " et:" + et + " sts:" + tsts + " direction:" + direction + " queryType:" + queryType);

            // A positive direction takes precedence over type and queryType: the direction query
            // runs with an empty local list, so the reply holds only what the SDK returns plus its
            // hasMore flag.
            if (direction > 0) {  // 获取最新的消息
                IMClient.getInstance().queryMessagesByDirection(sessionId, mid, limit, 1, new MessageHistoryCallback(resultPublisher, new ArrayList<IMMessage>()));
                return;
            }

            // Only "mid" and "timeRange" are handled; any other type is answered with -1.
            if (FileUtils.equalsAny(type, "mid", "timeRange")) {
                // 按时间范围查询时以end作为结束时间
                if (!FileUtils.isEqual(type, "mid")) {
                    tsts = et;
                }
                final long sts = tsts;
                // A local-only query replies with null for hasMore, so the reply has no hasMore
                // key.
                if (FileUtils.isEqual(queryType, "local")) {
                    IMClient.OperationCallback<List<IMMessage>> localCallback = new IMClient.OperationCallback<List<IMMessage>>() {
                        @Override
                        public void onResult(List<IMMessage> messages) {
                            IMBridgeHandlers.respondMessages(resultPublisher, messages, null);
                        }
                    };

                    if (FileUtils.isEqual(type, "mid")) {
                        // For type mid the local query passes `sts` then `st`; the timeRange query
                        // passes `st` then `sts` together with a fixed short argument of 0.
                        IMClient.getInstance().queryLocalMessages(sessionId, sts, st, limit, localCallback);
                    } else {
                        IMClient.getInstance().queryLocalMessagesByTime(sessionId, st, sts, limit, (short) 0, localCallback);
                    }
                } else if (FileUtils.isEqual(queryType, "server")) {
                    HistoryController.HistoryMessageCallback serverCallback = new HistoryController.HistoryMessageCallback() {
                        @Override
                        public void onFailure(int code, String reason) {
                            resultPublisher.publishError(IMJsonConverter.convertErrorCode(code), reason);
                        }

                        @Override
                        public void onSuccess(SessionId s, List<IMMessage> byReq, boolean more) {
                            IMBridgeHandlers.respondMessages(resultPublisher, byReq, more);
                        }
                    };
                    if (FileUtils.isEqual(type, "timeRange")) {
                        IMClient.getInstance().queryServerMessagesByTime(sessionId, st, sts, limit, serverCallback);
                    } else if (FileUtils.isEqual(type, "mid")) {
                        // For the server mid query the anchor is the mid field, while the local
                        // mid query uses `sts`; the two queries are anchored on different fields.
                        IMClient.getInstance().queryServerMessages(sessionId, mid, st, limit, false, serverCallback);
                    }
                } else {
                    // Any other queryType, including none, tries the local store first and goes to
                    // the server only when the local page is short.
                    IMClient.OperationCallback<List<IMMessage>> localCallback = new IMClient.OperationCallback<List<IMMessage>>() {
                        @Override
                        public void onResult(List<IMMessage> messages) {
                            int size = CollectionUtils.size(messages);
                            // Example: with limit 30, 12 local messages trigger a server query
                            // whose callback merges those 12 into the server page; 30 local
                            // messages are returned as they are, without hasMore.
                            if (size < limit) {  // 从服务器查询历史消息
                                if (FileUtils.isEqual(type, "timeRange")) {
                                    IMClient.getInstance().queryServerMessagesByTime(sessionId, st, sts, limit, new MessageHistoryCallback(resultPublisher, messages));
                                } else if (FileUtils.isEqual(type, "mid")) {
                                    IMClient.getInstance().queryServerMessages(sessionId, mid, st, limit, false, new MessageHistoryCallback(resultPublisher, messages));
                                }
                            } else {  // 返回本地查询数据
                                IMBridgeHandlers.respondMessages(resultPublisher, messages, null);
                            }
                        }
                    };


                    // The combined mode starts with the same local query calls as the local-only
                    // mode; only the callback differs.
                    if (FileUtils.isEqual(type, "mid")) {
                        IMClient.getInstance().queryLocalMessages(sessionId, sts, st, limit, localCallback);
                    } else {
                        IMClient.getInstance().queryLocalMessagesByTime(sessionId, st, sts, limit, (short) 0, localCallback);
                    }
                }
            } else {
                // publish error
                resultPublisher
                        /// JS Bridge 返回Callback/
                        .publishError(-1, "unknown type for getting messages.");
            }

        } catch (Throwable e) {
            BridgeLog.error("getMessages exception:" + e);
            // publish error/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(-1, "exception:" + e);
        }
    }

    /**
     * 历史消息结果渲染
     */
    public static void respondMessages(ResultPublisher resultPublisher, List<IMMessage> messages, Boolean hasMore) {
        JSONObject result = new JSONObject();
        try {
            // The list is sorted in place, so the list passed in is reordered;
            // MessageHistoryCallback relies on this sort after appending local messages at the
            // end.
            MessageListUtils.sortMessages(messages, true);
            MessageUtils.printMsgIds(messages);

            JSONArray msgArray = IMJsonConverter.messagesToJson(messages);
            result.put("messages", msgArray);
            // hasMore is written only when a value was given, so local-only replies carry just the
            // messages array.
            if (hasMore != null) {
                result.put("hasMore", hasMore.booleanValue());
            }
            // respond messages
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publish(result);

        } catch (Throwable e) {
            BridgeLog.error("onMessageResult exception:" + e);
            // publish error
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(-1, "onMessageResult exception:" + e);
        }
    }

    /**
     * 返回当前登录DX用户
     */
    public static void getMyDxUid(JSONObject jsonObject, ResultPublisher resultPublisher) {
        try {
            JSONObject result = new JSONObject();
            long uid = IMClient.getInstance().getUid();
            // The uid is published as a decimal string, for example 123 becomes "123", which keeps
            // all 64 bits intact for JavaScript, whose numbers are exact only up to 2^53.
            result.put("uid", uid + "");
            //  render uid
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publish(result);
        } catch (Throwable e) {
            BridgeLog.error("getMyDxUid exception:" + e);
            //  publish error
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(-1, "exception:" + e);
        }
    }

    /**
     * 获取会话列表或特定分组中的未读数
     */
    public static void getSessionListUnreadCount(JSONObject jsonObject, final ResultPublisher resultPublisher) {

        try {
            final short channelId = IMJsonConverter.parseChannel(jsonObject);
            final JSONArray tagIds = jsonObject.optJSONArray("tagIds");
            // queryUnreadCount either asks the SDK for the channel total or sums tagged sessions;
            // this callback turns the Integer into {"unreadCount": n}.
            queryUnreadCount(resultPublisher, channelId, tagIds, new IMCallback<Integer>() {
                @Override
                public void onSuccess(final Integer unreadCount) {
                    MessageLog.info("GetUnreadCountJsHandler::innerExe channel:%d tagIds %s unreadCount:%s", channelId, tagIds, unreadCount);
                    JSONObject result = new JSONObject();
                    try {
                        // A JSON failure inside the callback is caught here because the outer try
                        // may already have finished when the count arrives.
                        result.put("unreadCount", unreadCount);
                        //  render unread count
                        resultPublisher
                                /// JS Bridge 返回Callback/
                                .publish(result);
                    } catch (JSONException e) {
                        //  publish error
                        resultPublisher
                                /// JS Bridge 返回Callback/
                                .publishError(-1, "getSessionListUnreadCount exception:" + e);
                    }

                }

                @Override
                public void onFailure(int code, String reason) {
                    //  publish error
                    resultPublisher
                            /// JS Bridge 返回Callback/
                            .publishError(IMJsonConverter.convertErrorCode(code), reason);
                }
            });
        } catch (Throwable e) {
            BridgeLog.error("getSessionListUnreadCount exception:" + e);

            //  publish error
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(-1, "exception:" + e);
        }
    }

    /**
     * query unread count by tag ids.
     */
    private static void queryUnreadCount(final ResultPublisher resultPublisher,
                                         final short channelId,
                                         final JSONArray tagIds,
                                         final IMCallback<Integer> callback) {
        // Without tagIds the SDK's own channel unread count is used and no worker thread is
        // involved.
        if (tagIds == null) {
            IMClient.getInstance().getUnreadCount(channelId, callback);
            return;
        }

        final PresentService presentService = ThreadService.getService(PresentService.class);
        // A missing PresentService is reported straight to the publisher and the callback is never
        // called, so the caller still receives exactly one reply.
        if (presentService == null) {
            resultPublisher.publishError(10009, "SessionPresentService is not available.");
            return;
        }

        // The tag query and summation run on a ThreadPool worker; the callback is notified from
        // that worker.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Set<String> querytags = new HashSet<String>(tagIds.length());
                for (int index = 0; index < tagIds.length(); ++index) {
                    querytags.add(tagIds.optString(index));
                }

                List<SessionEntry> queryResult = presentService.queryEntries(0L, channelId, querytags);
                int unreadCount = 0;

                if (!CollectionUtils.isEmpty(queryResult)) {
                    for (SessionEntry sessionEntry : queryResult) {
                        // -1 表示不限通道
                        if (channelId != -1 && sessionEntry.getSessionId().getChannel() != channelId) {
                            continue;
                        }

                        unreadCount += sessionEntry.getUnreadCount();
                    }
                }

                // An empty or null query result yields 0 as a success, not a failure.
                CallbackUtils.notifySuccess(callback, unreadCount);
            }
        });
    }

    /**
     * 批量获取会话的自定义属性
     */
    public static void getSessionsByTag(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            final JSONArray sids = jsonObject.optJSONArray("sessionIds");
            // sessionIds must be a non-empty array; it is checked here before parseSessionIds,
            // which returns null for a missing or empty array.
            if (sids == null || sids.length() <= 0) {
                resultPublisher.publishError(10009, "GetSessionByTagJsHandler::sessionIds is empty");
                return;
            }

            final List<SessionId> sessionIds = parseSessionIds(jsonObject);

            // PresentService is looked up per request; when absent the caller receives 10009 and
            // nothing runs.
            final PresentService presentService = ThreadService.getService(PresentService.class);
            if (presentService == null) {
                resultPublisher.publishError(10009, "SessionPresentService is not available.");
                return;
            }

            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The present lookup runs on a ThreadPool worker; a null or empty map is
                    // answered with an empty object that has no specialTags key.
                    Map<SessionId, List<SessionPresent<SessionId>>> queryResult =
                            presentService.getSessionPresents(0L, sessionIds);
                    if (queryResult == null || queryResult.isEmpty()) {
                        resultPublisher.publish(new JSONObject());
                    } else {
                        List<SessionPresent<SessionId>> entryList = new ArrayList<SessionPresent<SessionId>>();
                        // Flattens the per-session lists into one list, skipping null lists, so
                        // the reply no longer groups entries by session id.
                        for (List<SessionPresent<SessionId>> presentEntryList : queryResult.values()) {
                            if (presentEntryList != null) {
                                entryList.addAll(presentEntryList);
                            }
                        }

                        try {
                            JSONObject result = new JSONObject();
                            // The reply shape is {"specialTags": [...]}, converted by
                            // presentEntriesToJson; a JSON failure is answered with -1.
                            result.put("specialTags", IMJsonConverter.presentEntriesToJson(entryList));
                            resultPublisher.publish(result);
                        } catch (JSONException e) {
                            resultPublisher.publishError(-1, "GetSessionByTagJsHandler::result convert error");
                        }
                    }
                }
            });
        } catch (Throwable e) {
            resultPublisher.publishError(-1, "getSessionsByTag: exception: " + e);
        }
    }

    /**
     * 获取用户信息
     */
    public static void getVCard(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            // uid arrives as a string parsed with a 0 default; channelId defaults to -1 when
            // absent.
            final long uid = FileUtils.parseLong(jsonObject.optString("uid"), 0L);
            final short channelId = (short) jsonObject.optInt("channelId", -1);
            final String type = jsonObject.optString("type");
            // The type string is used twice: parseVCardType turns it into `cid` for the request,
            // and vcardToJson later uses the original string to shape the reply.
            final short cid = IMJsonConverter.parseVCardType(type);
            final String uuid = jsonObject.optString("uuid");
            final String sid = jsonObject.optString("sid", "");
            // cacheExpire defaults to 0 and is passed to VCardRequest.create as its last argument.
            long expire = jsonObject.optLong("cacheExpire", 0L);

            // `cid` is passed to VCardRequest.create in two argument positions; the sid is set
            // afterwards because create takes no sid parameter.
            VCardRequest req = VCardRequest.create(uid, cid, channelId, uuid, cid, expire);
            req.setSid(sid);

            VCardManager.getInstance().queryVCard(req, new IMCallback<VCard>() {
                @Override
                public void onSuccess(final VCard vCard) {
                    // send result/
                    try {

                        JSONObject result = new JSONObject();
                        JSONObject jVCard = IMJsonConverter.vcardToJson(vCard, type);

                        // The reply shape is {"vcard": {...}}; conversion failures inside the
                        // callback are caught here and answered with -1.
                        result.put("vcard", jVCard);
                        // respond vcard
                        resultPublisher
                                /// JS Bridge 返回Callback/
                                .publish(result);

                    } catch (Throwable te) {
                        // publish error/
                        resultPublisher
                                /// JS Bridge 返回Callback/
                                .publishError(-1, "queryUIInfo exception:" + te);
                    }

                }

                @Override
                public void onFailure(int code, String reason) {
                    //  render error
                    resultPublisher
                            /// JS Bridge 返回Callback/
                            .publishError(IMJsonConverter.convertErrorCode(code), reason);
                }
            });
        } catch (Throwable e) {
            BridgeLog.error("getVCard exception:" + e);
            // publish error/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(-1, "exception:" + e);
        }
    }

    /**
     * 初始化IMSDK
     */
    public static void initSDK(JSONObject jsonObject, ResultPublisher resultPublisher, Context context) {
        try {
            // appId is narrowed to short before the check, so values outside the short range wrap.
            // Example: 40000 becomes -25536 and is rejected, while 65537 becomes 1 and passes.
            short appId = (short) jsonObject.optInt("appId", 0);
            if (appId <= 0) {
                resultPublisher.publishError(10009, "appId param error");
                return;
            }

            final String version = jsonObject.optString("appVersion", "");
            // envType
            int envTypeInt = jsonObject.optInt("envType", 0);

            // envType is read as an int, defaulting to 0, and turned into an EnvType by
            // parseEnvType before init.
            final EnvType envType = IMJsonConverter.parseEnvType(envTypeInt);
            long uid = FileUtils.parseLong(jsonObject.optString("uid"), 0L);
            final short defaultChannelId = IMJsonConverter.parseChannel(jsonObject);

            // init runs before setSwim and setSupportMultiDevice, so these two settings are
            // applied to an already initialised client; the context comes from the caller, not
            // from the request.
            IMClient.getInstance().init(context, appId, version, envType, uid, defaultChannelId);
            String swim = jsonObject.optString("swim", "");
            IMClient.getInstance().setSwim(swim);
            // 是否支持多端登陆，默认不支持
            boolean multiMode = jsonObject.optBoolean("supportMultiDevice", false);
            IMClient.getInstance().setSupportMultiDevice(multiMode);

            resultPublisher.publish(new JSONObject());
        } catch (Throwable e) {
            BridgeLog.error("initSDK exception:" + e);
            // publish error
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(-1, "exception:" + e);
        }
    }

    /**
     * 插入本地消息
     */
    public static void insertLocalMessage(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            // notified defaults to false and decides the notify argument of either insert call
            // below.
            final boolean notify = jsonObject.optBoolean("notified");
            final IMMessage message = IMJsonConverter.parseMessage(jsonObject);

            if (message != null) {
                BridgeLog.info("InsertLocalMsgJsHandler::innerExe message:" + message);

                // check duplicate message
                IMClient.getInstance().getMessageByUuid(message.getCategory(), message.getMsgUuid(), new IMClient.OperationCallback<IMMessage>() {
                    @Override
                    public void onResult(IMMessage duplicate) {
                        // The outcome of a lookup by category and uuid picks the insert call: a
                        // found message leads to insertLocalMessage with the single message, no
                        // match leads to insertLocalMessages with a one-element list. Both paths
                        // reply with the resulting message or with 10009.
                        if (duplicate != null) {
                            IMClient.getInstance().insertLocalMessage(message, notify, new IMClient.OperationCallback<IMMessage>() {
                                @Override
                                public void onResult(IMMessage msg) {
                                    if (msg != null) {
                                        IMBridgeHandlers.respondMessage(resultPublisher, msg);
                                    } else {
                                        resultPublisher
                                                /// JS Bridge 返回Callback/
                                                .publishError(10009, "failed in inserting local message.");
                                    }
                                }
                            });
                        } else {
                            List<IMMessage> messages = CollectionUtils.asList(new IMMessage[]{message});
                            IMClient.getInstance().insertLocalMessages(messages, notify, new IMClient.OperationCallback<List<IMMessage>>() {
                                @Override
                                public void onResult(List<IMMessage> messages) {
                                    if (CollectionUtils.isEmpty(messages)) {
                                        resultPublisher
                                                /// JS Bridge 返回Callback/
                                                .publishError(10009, "failed in inserting local message.");
                                    } else {
                                        // The batch call returns a list; only its first element is
                                        // converted, since exactly one message was submitted.
                                        IMBridgeHandlers.respondMessage(resultPublisher, messages.get(0));
                                    }
                                }
                            });

                        }
                    }
                });

            } else {
                resultPublisher
                        /// JS Bridge 返回Callback/
                        .publishError(10009, "cannot obtain IMMessage from json.");
            }

        } catch (Throwable e) {
            BridgeLog.error("insertLocalMessage exception:" + e);
            // pubish error/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(-1, "exception:" + e);
        }
    }

    /**
     * 判断是否支持群互踢
     */
    public static void isSupportGroupOpposite(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            // parseChannel's result is checked for being negative and rejected with 10009; the
            // channel is then parsed a second time for the actual query.
            int channel = IMJsonConverter.parseChannel(jsonObject);
            if (channel < 0) {
                // publish error/
                resultPublisher
                        /// JS Bridge 返回Callback/
                        .publishError(10009, "channel param error");
                return;
            }

            // Publishes {"isSupport": true or false} from the client's answer for the channel.
            boolean isSupport = IMClient.getInstance().isSupportGroupOpposite(IMJsonConverter.parseChannel(jsonObject));
            JSONObject thisJson = new JSONObject();
            thisJson.put("isSupport", isSupport);

            // success/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publish(thisJson);

        } catch (Throwable e) {
            BridgeLog.error("isSupportGroupOpposite exception:" + e);
            // publish error/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(-1, "exception:" + e);
        }
    }

    /**
     * 判断是否支持单聊单方面删除消息
     */
    public static void isSupportPersonOpposite(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            // Same validation as isSupportGroupOpposite: a negative channel is rejected with 10009
            // before the query.
            int channel = IMJsonConverter.parseChannel(jsonObject);
            if (channel < 0) {
                // publish error/
                resultPublisher
                        /// JS Bridge 返回Callback/
                        .publishError(10009, "channel param error");
                return;
            }

            // Publishes {"isSupport": true or false} from the client's answer for the channel.
            boolean isSupport = IMClient.getInstance().isSupportPersonOpposite(IMJsonConverter.parseChannel(jsonObject));
            JSONObject thisJson = new JSONObject();
            thisJson.put("isSupport", isSupport);

            // success/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publish(thisJson);

        } catch (Throwable e) {
            BridgeLog.error("isSupportPersonOpposite exception:" + e);
            // publish error/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(-1, "exception:" + e);
        }
    }

    /**
     * 判断是否支持公众号单方面删除消息
     */
    public static void isSupportPubOpposite(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            // Same channel validation as the two handlers above, followed by the public-account
            // query.
            int channel = IMJsonConverter.parseChannel(jsonObject);
            if (channel < 0) {
                // publish error/
                resultPublisher
                        /// JS Bridge 返回Callback/
                        .publishError(10009, "channel param error");
                return;
            }

            // Publishes {"isSupport": true or false} from the client's answer for the channel.
            boolean isSupport = IMClient.getInstance().isSupportPubOpposite(IMJsonConverter.parseChannel(jsonObject));
            JSONObject thisJson = new JSONObject();
            thisJson.put("isSupport", isSupport);

            // success/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publish(thisJson);

        } catch (Throwable e) {
            BridgeLog.error("isSupportPubOpposite exception:" + e);
            // publish error/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(-1, "exception:" + e);
        }
    }

    /**
     * 取消登录
     */
    public static void loginCancel(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            // The reply is published right after cancelLogin returns.
            IMClient.getInstance().cancelLogin();
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publish(new JSONObject());
        } catch (Throwable e) {
            BridgeLog.error("loginCancel exception:" + e);
            // publish error/
            resultPublisher.publishError(-1, "exception:" + e);
        }
    }

    /**
     * 使用passport登录
     */
    public static void loginPassport(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            // Both passport and token must be non-empty; each missing value is answered with its
            // own 10009 message.
            final String passport = jsonObject.optString("passport", "");
            if (FileUtils.isEmpty(passport)) {
                // publish error/
                resultPublisher
                        /// JS Bridge 返回Callback/
                        .publishError(10009, "passport param error");
                return;
            }

            final String token = jsonObject.optString("token", "");
            if (FileUtils.isEmpty(token)) {
                // publish error/
                resultPublisher
                        /// JS Bridge 返回Callback/
                        .publishError(10009, "token param error");
                return;
            }

            // Only the passport is logged, never the token. The reply is published as soon as
            // loginByPassport returns; nothing here waits for or reports the login outcome.
            BridgeLog.info("LoginByPassportJsHandler::innerExe passport:" + passport);
            IMClient.getInstance().loginByPassport(passport, token);
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publish(new JSONObject());
        } catch (Throwable e) {
            BridgeLog.error("loginPassport exception:" + e);
            // publish error/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(-1, "exception:" + e);
        }
    }

    /**
     * 使用uid登录
     */
    public static void loginUid(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            // uid is read with optLong and must be positive; a missing or non-numeric uid becomes
            // 0 and is rejected with 10009.
            final long uid = jsonObject.optLong("uid", 0);
            if (uid <= 0) {
                // publish error/
                resultPublisher
                        /// JS Bridge 返回Callback/
                        .publishError(10009, "uid param error");
                return;
            }

            final String token = jsonObject.optString("token", "");
            if (FileUtils.isEmpty(token)) {
                // publish error/
                resultPublisher
                        /// JS Bridge 返回Callback/
                        .publishError(10009, "token param error");
                return;
            }

            // Logs the uid and not the token; as with passport login, the reply does not carry the
            // login result.
            BridgeLog.info("LoginByUidJsHandler::innerExe passport:" + uid);
            IMClient.getInstance().loginByUid(uid, token);
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publish(new JSONObject());
        } catch (Throwable e) {
            BridgeLog.error("loginUid exception:" + e);
            // publish error/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(-1, "exception:" + e);
        }
    }

    /**
     * 登出
     */
    public static void logout(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            BridgeLog.info("LogoffJsHandler::innerExe");
            // The reply is published right after logoff returns.
            IMClient.getInstance().logoff();
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publish(new JSONObject());
        } catch (Throwable e) {
            BridgeLog.error("logout exception:" + e);
            // publish error/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(-1, "exception:" + e);
        }
    }





    /**
     * 按类型分发SDK事件
     */
    public static void openDXSDKEvent(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            // Both a non-empty type and a data object are required; data is the object handed on
            // to the chosen processor.
            String type = jsonObject.optString("type", "");
            JSONObject data = jsonObject.optJSONObject("data");
            if (FileUtils.isEmpty(type) || data == null) {
                resultPublisher.publishError(-1, "param error");
                return;
            }
            // Dispatches on type to one of four processors, each of which publishes its own reply;
            // an unknown type is only logged.
            if (FileUtils.isEqual(type, "log")) {
                logProcess(resultPublisher, data);

            } else if (FileUtils.isEqual(type, "report")) {
                reportProcess(resultPublisher, data);
            } else if (FileUtils.isEqual(type, "config")) {
                configProcess(resultPublisher, data);
            } else if (FileUtils.isEqual(type, "cat")) {
                catProcess(resultPublisher, data);
            } else {
                BridgeLog.error("not found type:" + type);
            }
        } catch (Throwable e) {
            BridgeLog.error("openDXSDKEvent exception:" + e);
            // 异常错误
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(-1, "exception:" + e);
        }
    }

    /**
     * 打印日志
     */
    public static void logProcess(ResultPublisher resultPublisher, JSONObject jsonObject) {
        try {
            if (jsonObject == null) {
                resultPublisher.publishError(-1, "param error");
                return;
            }
            String type = jsonObject.optString("type", "");
            if (FileUtils.isEmpty(type)) {
                resultPublisher.publishError(-1, "param error");
                return;
            }
            // Maps the level name to the matching XMLog call under the "IMKNB" tag, logging the
            // text field or an empty string.
            if (FileUtils.isEqual(type, "debug")) {
                XMLog.debug("IMKNB", jsonObject.optString("text", ""));
            } else if (FileUtils.isEqual(type, "info")) {
                XMLog.info("IMKNB", jsonObject.optString("text", ""));
            } else if (FileUtils.isEqual(type, "warn")) {
                XMLog.warn("IMKNB", jsonObject.optString("text", ""));
            } else if (FileUtils.isEqual(type, "error")) {
                XMLog.error("IMKNB", jsonObject.optString("text", ""));
            } else if (FileUtils.isEqual(type, "upload")) {
                // The upload is labelled with the device id and app id joined by an underscore,
                // for example device id "abc" and app id 10 give "abc_10".
                XMLog.upload(AppInfo.getInstance().getDeviceId() + "_" + String.valueOf(AppInfo.getInstance().getAppId()));
            } else {
                BridgeLog.error("not found type:" + type);
            }
            // Success is published after every branch, including an unknown log type that was only
            // reported to BridgeLog.
            resultPublisher.publish(new JSONObject());
        } catch (Throwable e) {
            BridgeLog.error("logProcess exception:" + e);
            resultPublisher.publishError(-1, e.getMessage());
        }
    }

    /**
     * 上报统计
     */
    public static void reportProcess(ResultPublisher resultPublisher, JSONObject jsonObject) {
        try {
            if (jsonObject == null) {
                resultPublisher.publishError(-1, "param error");
                return;
            }
            String type = jsonObject.optString("type", "");
            String subType = jsonObject.optString("subType", "");
            // Both type and subType must be non-empty; subType becomes the report name passed to
            // Monitor.report.
            if (FileUtils.isEmpty(type) || FileUtils.isEmpty(subType)) {
                resultPublisher.publishError(-1, "param error");
                return;
            }
            if (FileUtils.isEqual(type, "magic")) {
                // The data array holds {"key": ..., "value": ...} objects that are flattened into
                // one map; elements that are not objects are skipped and a later duplicate key
                // overwrites an earlier one. Example:
                // [{"key":"a","value":"1"},{"key":"a","value":"2"}] reports {a: "2"}.
                JSONArray arrayData = jsonObject.optJSONArray("data");
                if (arrayData != null) {
                    Map<String, Object> data = new HashMap<>();
                    for (int i = 0; i < arrayData.length(); i++) {
                        JSONObject object = arrayData.optJSONObject(i);
                        if (object != null) {
                            data.put(object.optString("key"), object.optString("value"));
                        }
                    }
                    Monitor.report(subType, data);
                }
            } else {
                BridgeLog.error("not found type:" + type);
            }
            // Success is published even when the data array is absent and nothing was reported, or
            // when the type is not "magic".
            resultPublisher.publish(new JSONObject());
        } catch (Throwable e) {
            BridgeLog.error("reportProcess exception:" + e);
            resultPublisher.publishError(-1, e.getMessage());
        }
    }

    /**
     * 配置读写
     */
    public static void configProcess(ResultPublisher resultPublisher, JSONObject jsonObject) {
        try {
            if (jsonObject == null) {
                resultPublisher.publishError(-1, "param error");
                return;
            }
            String type = jsonObject.optString("type", "");
            String key = jsonObject.optString("key", "");
            // Every config operation needs both type and key; without either the caller receives
            // -1 and no store is touched.
            if (FileUtils.isEmpty(type) || FileUtils.isEmpty(key)) {
                resultPublisher.publishError(-1, "param error");
                return;
            }
            if (FileUtils.isEqual(type, "localGet")) {
                JSONObject result = new JSONObject();
                // localGet returns the stored string or "" for an unknown key, in the shape
                // {"value": ...}.
                result.put("value", LocalStore.getInstance().getString(key, ""));
                resultPublisher.publish(result);
            } else if (FileUtils.isEqual(type, "localSet")) {
                // localSet writes the value, "" when absent, and echoes it back in the same
                // {"value": ...} shape as localGet.
                String value = jsonObject.optString("value", "");
                LocalStore.getInstance().putString(key, value);
                JSONObject result = new JSONObject();
                result.put("value", value);
                resultPublisher.publish(result);
            } else if (FileUtils.isEqual(type, "onlineGet")) {
                JSONObject result = new JSONObject();
                // onlineGet returns OnlineConfig's value for the key under the same "value" key.
                result.put("value", OnlineConfig.getInstance().getValue(key));
                resultPublisher.publish(result);
            } else {
                BridgeLog.error("not found type:" + type);
            }
        } catch (Throwable e) {
            BridgeLog.error("configProcess exception:" + e);
            resultPublisher.publishError(-1, e.getMessage());
        }
    }

    /**
     * CAT
     */
    public static void catProcess(ResultPublisher resultPublisher, JSONObject jsonObject) {
        try {
            if (jsonObject == null) {
                resultPublisher.publishError(-1, "param error");
                return;
            }
            // The url is required; every other record field falls back to 0 or "" when absent.
            String requestUrl = jsonObject.optString("url", "");
            if (FileUtils.isEmpty(requestUrl)) {
                resultPublisher.publishError(-1, "param error");
            } else {
                MonitorRecord record = new MonitorRecord();
                record.url = requestUrl;
                record.code = jsonObject.optInt("code", 0);
                record.requestSize = jsonObject.optInt("requestSize", 0);
                record.responseSize = jsonObject.optInt("responseSize", 0);
                record.time = jsonObject.optLong("time", 0);
                record.extra = jsonObject.optString("extra", "");
                record.tunnel = jsonObject.optInt("tunnel", 0);
                // The filled record goes to ThreadService's monitor service and success is
                // published right after the report call.
                ThreadService.getMonitorService().report(record);
                resultPublisher.publish(new JSONObject());
            }
        } catch (Throwable e) {
            BridgeLog.error("catProcess exception:" + e);
            resultPublisher.publishError(-1, e.getMessage());
        }
    }

    /**
     * 播放语音消息
     */
    public static void playVoice(JSONObject jsonObject, final ResultPublisher resultPublisher, AudioPlayListener listener) {
        try {
            final String msgUuid = jsonObject.optString("uuid", "");
            // Both uuid and path must be non-empty before playback starts; playback events go to
            // the listener, and the reply is published as soon as playVoice returns.
            if (TextUtils.isEmpty(msgUuid)) {
                resultPublisher.publishError(10009, "msgUuid param error");
                return;
            }
            final String voicePath = jsonObject.optString("path", "");
            if (TextUtils.isEmpty(voicePath)) {
                resultPublisher.publishError(10009, "path param error");
                return;
            }
            BridgeLog.info("PlayVoiceJsHandler::innerExe msgUuid:" + msgUuid + " path:" + voicePath);
            IMClient.getInstance().playVoice(msgUuid, voicePath, listener);
            resultPublisher.publish(new JSONObject());
        } catch (Throwable e) {
            BridgeLog.error("playVoice exception:" + e);
            // publish error/
            resultPublisher.publishError(-1, "exception:" + e);
        }
    }

    /**
     * 群互踢
     */
    public static void queryGroupOpposite(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            JSONArray jArray = jsonObject.optJSONArray("messages");
            // The messages array must be non-empty; it is converted with parseMessages and sent
            // with the parsed session id, which is not checked for null.
            if (jArray == null || jArray.length() <= 0) {
                // / publish error/
                resultPublisher.publishError(10009, "messages param error");
                return;
            }
            IMClient.getInstance().queryGroupOpposite(IMJsonConverter.parseSessionId(jsonObject), IMJsonConverter.parseMessages(jArray));
            resultPublisher.publish(new JSONObject());
        } catch (Throwable e) {
            BridgeLog.error("queryGroupOpposite exception:" + e);
            // / publish error/
            resultPublisher.publishError(-1, "exception:" + e);
        }
    }

    /**
     * 单聊依赖对方本地消息删除
     */
    public static void queryPersonOpposite(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            // Reads the sent and received id arrays with getLong, which throws JSONException for a
            // non-numeric element; the outer catch then answers with -1.
            List<Long> sendIds = new ArrayList<>();
            JSONArray jSend = jsonObject.optJSONArray("msgIdsSend");
            if (jSend != null && jSend.length() > 0) {
                for (int i = 0; i < jSend.length(); i++) {
                    sendIds.add(jSend.getLong(i));
                }
            }

            List<Long> latestIds = new ArrayList<>();
            JSONArray jLatest = jsonObject.optJSONArray("msgIdsRecv");
            if (jLatest != null && jLatest.length() > 0) {
                for (int i = 0; i < jLatest.length(); i++) {
                    latestIds.add(jLatest.getLong(i));
                }
            }

            // Either list alone may be empty, but at least one must contain ids; otherwise the
            // request is rejected with 10009.
            if (CollectionUtils.isEmpty(sendIds) && CollectionUtils.isEmpty(latestIds)) {
                // / publish error/
                resultPublisher.publishError(10009, "messages param error");
                return;
            }
            IMClient.getInstance().queryPersonOpposite(IMJsonConverter.parseSessionId(jsonObject), sendIds, latestIds);
            resultPublisher.publish(new JSONObject());
        } catch (Throwable e) {
            BridgeLog.error("queryPersonOpposite exception:" + e);
            // / publish error/
            resultPublisher.publishError(-1, "exception:" + e);
        }
    }

    /**
     * 公众号只下发最近一次消息
     */
    public static void queryPubOpposite(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            // Only the session id is needed; the reply follows right after queryPubOpposite
            // returns.
            IMClient.getInstance().queryPubOpposite(IMJsonConverter.parseSessionId(jsonObject));
            resultPublisher.publish(new JSONObject());
        } catch (Throwable e) {
            BridgeLog.error("queryPubOpposite exception:" + e);
            // / publish error/
            resultPublisher.publishError(-1, "exception:" + e);
        }
    }

    /**
     * 获取录音分贝
     */
    public static void recordAmplitude(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            // The amplitude is cast to int before publishing, so a fractional value such as 37.9
            // is reported as 37.
            int amplitude = (int) IMClient.getInstance().getRecordAmplitude();
            JSONObject result = new JSONObject();
            result.put("amplitude", amplitude);
            resultPublisher.publish(result);
        } catch (Throwable e) {
            BridgeLog.error("recordAmplitude exception:" + e);
            // / publish error/
            resultPublisher.publishError(-1, "exception:" + e);
        }
    }

    /**
     * 设置录音时长
     */
    public static void recordDuration(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            int duration = jsonObject.optInt("duration", 0);
            // A missing, zero or negative duration is rejected with 10009; any positive value goes
            // to setMaxRecordDuration unchanged.
            if (duration <= 0) {
                // / publish error/
                resultPublisher.publishError(10009, "duration param error");
                return;
            }
            IMClient.getInstance().setMaxRecordDuration(duration);
            resultPublisher.publish(new JSONObject());
        } catch (Throwable e) {
            BridgeLog.error("recordDuration exception:" + e);
            // / publish error/
            resultPublisher.publishError(-1, "exception:" + e);
        }
    }

    /**
     * 重新发送消息
     */
    public static void resendMessage(JSONObject jsonObject, final ResultPublisher resultPublisher, final IMClient.SendMessageCallback callerListener) {
        try {
            final String uuid = jsonObject.optString("uuid");
            // An empty uuid is answered with -1 and logged, without a lookup.
            if (FileUtils.isEmpty(uuid)) {
                // publish error/
                BridgeLog.error("ResendMessageJsHandler,msg uuid cannot be null.");
                resultPublisher.publishError(-1, "msg uuid cannot be null.");
                return;
            }

            BridgeLog.info("ResendMessageJsHandler::innerExe category:" + IMJsonConverter.parseCategory(jsonObject) + " msgUuid:" + uuid);

            // The stored message is found by category and uuid; resending reuses dispatchMessage
            // with resent set to true, so it gets the same listener wrapping and the same
            // special-message route as a first send.
            IMClient.getInstance().getMessageByUuid(IMJsonConverter.parseCategory(jsonObject), uuid, new IMClient.OperationCallback<IMMessage>() {
                @Override
                public void onResult(IMMessage message) {
                    if (message == null) {
                        // publish error/
                        BridgeLog.error("ResendMessageJsHandler, cannot find msg with uuid " + uuid);
                        resultPublisher.publishError(-1, "cannot find msg with uuid " + uuid);
                    } else {
                        dispatchMessage(resultPublisher, message, true, callerListener);
                    }
                }
            });
        } catch (Throwable e) {
            BridgeLog.error("resendMessage exception:" + e);
            resultPublisher.publishError(-1, "exception:" + e);
        }
    }

    /**
     * 发送群互踢消息
     */
    public static void sendGroupOpposite(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            JSONArray jArray = jsonObject.optJSONArray("messages");
            // The messages array must be non-empty; it is parsed into messages and passed along
            // with the parsed session id.
            if (jArray == null || jArray.length() <= 0) {
                // / publish error/
                resultPublisher.publishError(10009, "messages param error");
                return;
            }
            IMClient.getInstance().sendGroupOpposite(IMJsonConverter.parseSessionId(jsonObject), IMJsonConverter.parseMessages(jArray));
            resultPublisher.publish(new JSONObject());
        } catch (Throwable e) {
            BridgeLog.error("sendGroupOpposite exception:" + e);
            // / publish error/
            resultPublisher.publishError(-1, "exception:" + e);
        }
    }

    /**
     * 单聊单方面删除
     */
    public static void sendPersonOpposite(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            JSONArray jArray = jsonObject.optJSONArray("messages");
            if (jArray == null || jArray.length() <= 0) {
                // / publish error/
                resultPublisher.publishError(10009, "messages param error");
                return;
            }
            // parseMessages may return an empty list even for a non-empty array, so the result is
            // checked again before any ids are collected.
            List<BaseMessage> messages = IMJsonConverter.parseMessages(jArray);
            if (CollectionUtils.isEmpty(messages)) {
                // / publish error/
                resultPublisher.publishError(10009, "messages param error");
                return;
            }

            List<Long> mids = new ArrayList<>();
            // Only the message ids are sent, collected in the order the messages were parsed.
            for (int i = 0; i < messages.size(); i++) {
                mids.add(messages.get(i).getMsgId());
            }
            IMClient.getInstance().sendPersonOpposite(IMJsonConverter.parseSessionId(jsonObject), mids);
            resultPublisher.publish(new JSONObject());
        } catch (Throwable e) {
            BridgeLog.error("sendPersonOpposite exception:" + e);
            // / publish error/
            resultPublisher.publishError(-1, "exception:" + e);
        }
    }

    /**
     * 公众号单方面删除单条消息
     */
    public static void sendPubOpposite(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            // The time field must be positive; it is passed to sendPubOpposite together with the
            // parsed session id.
            long timeStamp = jsonObject.optLong("time", 0);
            if (timeStamp <= 0) {
                // / publish error/
                resultPublisher.publishError(10009, "time param error");
                return;
            }
            IMClient.getInstance().sendPubOpposite(IMJsonConverter.parseSessionId(jsonObject), timeStamp);
            resultPublisher.publish(new JSONObject());
        } catch (Throwable e) {
            BridgeLog.error("sendPubOpposite exception:" + e);
            // / publish error/
            resultPublisher.publishError(-1, "exception:" + e);
        }
    }

    /**
     * 是否启用后台登录
     */
    public static void setAllowBackgroundLogin(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            // A missing allow field counts as false, so a request without it turns background
            // login off.
            boolean allow = jsonObject.optBoolean("allow", false);
            IMClient.getInstance().getConnectionClient().setAllowBackgroundLogin(allow);
            resultPublisher.publish(new JSONObject());
        } catch (Throwable e) {
            BridgeLog.error("setAllowBackgroundLogin exception:" + e);
            // / publish error/
            resultPublisher.publishError(-1, "exception:" + e);
        }
    }

    /**
     * 开始录音
     */
    public static void startAudioRecord(JSONObject jsonObject, final ResultPublisher resultPublisher, AudioRecordListener listener) {
        try {
            BridgeLog.info("StartRecordVoiceJsHandler::innerExe");
            // A non-zero result from startRecordVoice is published as the error code unchanged,
            // without convertErrorCode, and with an empty reason.
            int res = IMClient.getInstance().startRecordVoice(listener);
            if (res != 0) {
                // publish error/
                resultPublisher.publishError(res, "");
            } else {
                // publish succeed/
                resultPublisher.publish(new JSONObject());
            }
        } catch (Throwable e) {
            BridgeLog.error("startAudioRecord exception:" + e);
            resultPublisher.publishError(-1, "exception:" + e);
        }

    }

    /**
     * 停止录音
     */
    public static void stopAudioRecord(JSONObject jsonObject, final ResultPublisher resultPublisher, AudioRecordListener listener) {
        try {
            BridgeLog.info("StopRecordVoiceJsHandler::innerExe");
            boolean isCancel = jsonObject.optBoolean("isCancel", false);
            // On cancel the listener's onFinish is called here with zeros and a null value after
            // cancelRecordVoice, so the caller's listener sees a finish; on stop, onFinish is left
            // to the SDK. A null listener throws NullPointerException on the cancel path, which
            // the catch answers with -1.
            if (isCancel) {
                IMClient.getInstance().cancelRecordVoice();
                listener.onFinish(0, 0, null);
            } else {
                IMClient.getInstance().stopRecordVoice();
            }
            resultPublisher.publish(new JSONObject());
        } catch (Throwable e) {
            resultPublisher.publishError(-1, "exception:" + e);
        }
    }

    /**
     * 停止播放语音消息
     */
    public static void stopPlayVoice(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            BridgeLog.info("StopPlayVoiceJsHandler::innerExe");
            // The reply is published right after stopPlayVoice returns.
            IMClient.getInstance().stopPlayVoice();
            resultPublisher.publish(new JSONObject());
        } catch (Throwable e) {
            BridgeLog.error("stopPlayVoice exception:" + e);
            resultPublisher
                    /// publish error/
                    .publishError(-1, "exception:" + e);
        }
    }

    /**
     * 更新本地消息
     */
    public static void updateLocalMessage(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            final IMMessage message = IMJsonConverter.parseMessage(jsonObject);

            // The parsed message must carry a non-empty uuid; without it the request is rejected
            // with 10009 before updateMessage is called.
            if (message == null || FileUtils.isEmpty(message.getMsgUuid())) {
                // publish error/
                resultPublisher.publishError(10009, "cannot obtain IMMessage from json.");
                return;
            }
            BridgeLog.info("UpdateLocalMsgJsHandler::innerExe message:" + message);
            IMClient.getInstance().updateMessage(message, new IMClient.OperationCallback<IMMessage>() {
                @Override
                public void onResult(IMMessage m) {
                    // A null from updateMessage is answered with 10009; otherwise the reply
                    // carries the updated message.
                    if (m == null) {
                        // / publish error/
                        resultPublisher.publishError(10009, "failed in updateMessage local message.");
                    } else {
                        IMBridgeHandlers.respondMessage(resultPublisher, m);
                    }
                }
            });
        } catch (Throwable e) {
            BridgeLog.error("updateLocalMessage exception:" + e);
            // / publish error/
            resultPublisher.publishError(-1, "exception:" + e);
        }
    }

    /**
     * 获取Mid消息的附加属性
     */
    public static void queryMsgAddition(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            // mids and sessionType are required; channelId defaults to 0 and is narrowed to short.
            JSONArray mids = jsonObject.optJSONArray("mids");
            final String sessionType = jsonObject.optString("sessionType");
            final short channelId = (short) jsonObject.optInt("channelId", 0);
            if (mids == null || mids.length() <= 0 || FileUtils.isEmpty(sessionType)) {
                resultPublisher.publishError(10009, "messages param error");
                return;
            }

            final List<Long> midList = new ArrayList<>();
            // Each mid is read as a string; empty entries are skipped and the rest are parsed with
            // Long.parseLong, which throws on non-numeric text so that the outer catch answers -1.
            // Example: ["12", "", "34"] gives [12, 34].
            for (int i = 0; i < mids.length(); i++) {
                String mid = mids.optString(i);
                if (!FileUtils.isEmpty(mid)) {
                    midList.add(Long.parseLong(mid));
                }
            }

            // The session type string is mapped to a category with pushChatTypeToCategory; the
            // reply shape is {"additions": [...]} and failures are converted and prefixed with the
            // handler name.
            IMClient.getInstance().getService(MsgAdditionService.class).queryMsgAdditions(midList, channelId,
                    MessageUtils.pushChatTypeToCategory(sessionType),
                    0, new IMCallback<List<MsgAddition>>() {
                        @Override
                        public void onSuccess(List<MsgAddition> additions) {
                            JSONObject addition = new JSONObject();
                            try {
                                addition.put("additions", IMJsonConverter.additionsToJson(additions));
                                resultPublisher.publish(addition);
                            } catch (JSONException e) {
                                resultPublisher.publishError(-1, e.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(int code, String reason) {
                            resultPublisher.publishError(IMJsonConverter.convertErrorCode(code),
                                    "QueryMsgAdditionJsHandler::exception info: message=" + reason);
                        }
                    });
        } catch (Throwable e) {
            BridgeLog.error("queryMsgAddition exception:" + e);
            // / publish error/
            resultPublisher.publishError(-1, "exception:" + e);
        }
    }

    /**
     * 批量获取用户信息
     */
    public static void getVCards(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            final short channelId = IMJsonConverter.parseChannel(jsonObject);
            final String type = jsonObject.optString("type");
            final JSONArray jUids = jsonObject.optJSONArray("uids");
            List<Long> uids = new ArrayList<>();
            // uids are read with optLong, so a non-numeric element becomes 0; a missing array
            // leaves the list empty and the request is still sent.
            if (jUids != null && jUids.length() > 0) {
                for (int i = 0; i < jUids.length(); i++) {
                    uids.add(jUids.optLong(i));
                }
            }
            long expire = jsonObject.optLong("cacheExpire", 0L);

            VCardRequest req = VCardRequest.createBatch(uids, IMJsonConverter.parseVCardType(type), channelId, expire);
            VCardManager.getInstance().queryVCards(req, new IMCallback<Pair<List<VCard>, Long>>() {
                @Override
                public void onSuccess(Pair<List<VCard>, Long> vcards) {
                    try {
                        JSONObject result = new JSONObject();
                        // Only the first element of the returned pair, the VCard list, is
                        // converted; the Long second element is not used in the reply.
                        JSONArray jVCards = IMJsonConverter.vcardsToJson(vcards.first(), type);
                        result.put("vcards", jVCards);
                        //  render vcards
                        resultPublisher
                                /// JS Bridge 返回Callback/
                                .publish(result);

                    } catch (JSONException e) {
                        //  publish error
                        resultPublisher
                                /// JS Bridge 返回Callback/
                                .publishError(-1, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int code, String reason) {
                    //  render error
                    resultPublisher
                            /// JS Bridge 返回Callback/
                            .publishError(IMJsonConverter.convertErrorCode(code), reason);
                }
            });
        } catch (Throwable e) {
            BridgeLog.error("getMessageByUUID exception:" + e);
            // publish error/
            resultPublisher
                    /// JS Bridge 返回Callback/
                    .publishError(-1, "exception:" + e);
        }

    }

    /**
     * 获取群成员信息
     */
    public static void getGroupMembers(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        // This handler has no surrounding try, so a missing GroupService is answered with -1
        // explicitly.
        GroupService groupService = ThreadService.getService(GroupService.class);
        if (groupService == null) {
            resultPublisher.publishError(-1, "group service not found.");
            return;
        }

        // gid is parsed from a string with a 0 default and is not validated; the SessionId is
        // built with fixed values for every other field, channel 0 included.
        final long gid = FileUtils.parseLong(jsonObject.optString("gid"), 0L);
        SessionId sessionId = SessionId.create(gid, 0L, 2, (short) 0, (short) 0);

        IMCallback<List<GroupMember>> callback = new IMCallback<List<GroupMember>>() {
            @Override
            public void onSuccess(List<GroupMember> data) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("members", IMJsonConverter.membersToJson(data));
                    resultPublisher.publish(object);
                } catch (Exception e) {
                    // Conversion failures are logged and reported with the full stack trace text
                    // appended to the message.
                    BridgeLog.logThrowable(e);
                    resultPublisher.publishError(-1, "getGroupMembers exception:"
                            + ThrowableUtils.getStackTraceString(e));
                }
            }

            @Override
            public void onFailure(int code, String reason) {
                // The group service's failure code is passed through unchanged, without
                // convertErrorCode.
                resultPublisher.publishError(code, reason);
            }
        };

        JSONArray roleList = jsonObject.optJSONArray("roles");
        // Without roles all members are requested; otherwise only the non-empty role strings are
        // collected, so a roles array holding just empty strings leads to getGroupMembersByRoles
        // with an empty list.
        if (roleList == null || roleList.length() <= 0) {
            groupService.getGroupMembers(sessionId, true, callback);
        } else {
            ArrayList<String> roles = new ArrayList<>(roleList.length());
            for (int i = 0; i < roleList.length(); i++) {
                String role = roleList.optString(i);
                if (!FileUtils.isEmpty(role)) {
                    roles.add(role);
                }
            }
            groupService.getGroupMembersByRoles(sessionId, true, roles, callback);
        }
    }

    /**
     * 获取群权限
     */
    public static void getGroupPermission(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        GroupService groupService = ThreadService.getService(GroupService.class);
        if (groupService == null) {
            resultPublisher.publishError(-1, "group service not found.");
            return;
        }

        final long gid = FileUtils.parseLong(jsonObject.optString("gid"), 0L);
        SessionId sessionId = SessionId.create(gid, 0L, 2, (short) 0, (short) 0);

        // Uses the same fixed SessionId construction as getGroupMembers; the reply shape is
        // {"permission": [...]} and failure codes are passed through unchanged.
        groupService.getGroupPermits(sessionId, true, new IMCallback<List<GroupPermit>>() {
            @Override
            public void onSuccess(List<GroupPermit> data) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("permission", IMJsonConverter.permitsToJson(data));
                    resultPublisher.publish(object);
                } catch (Exception e) {
                    BridgeLog.logThrowable(e);
                    resultPublisher.publishError(-1, "getGroupPermission exception:"
                            + ThrowableUtils.getStackTraceString(e));
                }
            }

            @Override
            public void onFailure(int code, String reason) {
                resultPublisher.publishError(code, reason);
            }
        });
    }

    /**
     * 获取贴图包
     */
    public static void getStickerPackages(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        final EmoticonService emoticonService = ThreadService.getService(EmoticonService.class);
        if (emoticonService == null) {
            resultPublisher.publishError(-1, "emoticon service not found.");
            return;
        }

        JSONArray packageIdArray = jsonObject.optJSONArray("packageIds");
        ArrayList<String> packageIds = new ArrayList<>();
        // Empty package ids are skipped; when none remain, including when the array is missing,
        // the request is rejected with 10009.
        if (packageIdArray != null) {
            for (int i = 0; i < packageIdArray.length(); ++i) {
                String pid = packageIdArray.optString(i);
                if (!FileUtils.isEmpty(pid)) {
                    packageIds.add(pid);
                }
            }
        }

        if (packageIds.isEmpty()) {
            resultPublisher.publishError(10009, "packageIds is not valid.");
            return;
        }

        // The ids are wrapped with StickerPackageIds.of before the query; the reply shape is
        // {"packages": [...]}.
        emoticonService.queryStickerPackages(EmoticonService.StickerPackageIds.of(packageIds), new IMCallback<List<EmoticonService.StickerPackage>>() {
            @Override
            public void onSuccess(List<EmoticonService.StickerPackage> data) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("packages", IMJsonConverter.stickerPackagesToJson(data));
                    resultPublisher.publish(object);
                } catch (Exception e) {
                    BridgeLog.logThrowable(e);
                    resultPublisher.publishError(-1, "getStickerPackages exception:"
                            + ThrowableUtils.getStackTraceString(e));
                }
            }

            @Override
            public void onFailure(int code, String reason) {
                resultPublisher.publishError(code, reason);
            }
        });
    }

    /**
     * 获取贴图
     */
    public static void getSticker(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        final EmoticonService emoticonService = ThreadService.getService(EmoticonService.class);
        if (emoticonService == null) {
            resultPublisher.publishError(-1, "emoticon service not found.");
            return;
        }

        String packageId = jsonObject.optString("packageId");
        String stickId = jsonObject.optString("stickerId");

        // Both packageId and stickerId must be non-empty before the query runs.
        if (FileUtils.isEmpty(packageId) || FileUtils.isEmpty(stickId)) {
            resultPublisher.publishError(10009, "packageId or stickerId is not valid.");
            return;
        }

        emoticonService.querySticker(packageId, stickId, 3, new IMCallback<EmoticonService.Sticker>() {
            @Override
            public void onSuccess(EmoticonService.Sticker data) {
                try {
                    JSONObject object = new JSONObject();
                    // The converted sticker is published under the "packages" key.
                    object.put("packages", IMJsonConverter.stickerToJson(data));
                    resultPublisher.publish(object);
                } catch (Exception e) {
                    BridgeLog.logThrowable(e);
                    resultPublisher.publishError(-1, "getSticker exception:"
                            + ThrowableUtils.getStackTraceString(e));
                }
            }

            @Override
            public void onFailure(int code, String reason) {
                resultPublisher.publishError(code, reason);
            }
        });
    }

    /**
     * 解析参数sessionIds
     */
    private static List<SessionId> parseSessionIds(JSONObject jsonObject) {
        // Returns null for a missing or empty array; getSessionsByTag checks for that case before
        // calling here.
        JSONArray jSessionIds = jsonObject.optJSONArray("sessionIds");
        if (jSessionIds != null && jSessionIds.length() > 0) {
            List<SessionId> sessionIds = new ArrayList<SessionId>();
            for (int i = 0; i < jSessionIds.length(); i++) {
                JSONObject jSessionId = jSessionIds.optJSONObject(i);
                // Each field falls back to optLong, optInt or optString defaults; peerAppId and
                // channelId are narrowed to short, and the sessionType string is mapped to a
                // category with pushChatTypeToCategory.
                long fromUid = jSessionId.optLong("uid");
                long toUid = jSessionId.optLong("peerUid");
                short appId = (short) jSessionId.optInt("peerAppId");
                short channelId = (short) jSessionId.optInt("channelId");
                String sessionTypeStr = jSessionId.optString("sessionType");
                String sid = jSessionId.optString("sid");
                sessionIds.add(SessionId.createWithSid(fromUid, toUid, MessageUtils.pushChatTypeToCategory(sessionTypeStr), appId, channelId, sid));
            }
            return sessionIds;
        }
        return null;
    }

    /**
     * Uri转换为Path
     */
    public static void uriToMediaPath(JSONObject jsonObject, ResultPublisher resultPublisher) {
        try {
            JSONArray uris = jsonObject.optJSONArray("uris");
            // A missing or empty uris array is rejected with 10011, a different code from the
            // 10009 the other handlers use.
            if (uris == null || uris.length() <= 0) {
                resultPublisher.publishError(10011, "uris param error");
                return;
            }

            JSONArray paths = new JSONArray();
            for (int i = 0; i < uris.length(); i++) {
                // getString throws for a null or absent element, which ends the whole request
                // through the outer catch.
                String uriStr = uris.getString(i);
                uriStr = stripKnbMediaPrefix(uriStr);
                // Entries that are empty after the prefix is stripped are skipped, so the paths
                // array can be shorter than the uris array.
                if (!FileUtils.isEmpty(uriStr)) {
                    Uri uri = Uri.parse(uriStr);
                    JSONObject res = new JSONObject();
                    res.put("uri", uris.getString(i));
                    res.put("path", uri == null ? "" : PathUtils.getPathFromUri(BaseManager.getInstance().getContext(), uri));
                    paths.put(res);
                }
            }

            JSONObject ret = new JSONObject();
            ret.put("paths", paths);
            resultPublisher.publish(ret);
        } catch (Throwable e) {
            MessageLog.logThrowable(e, "UriToMediaPath::exception info: ");
            resultPublisher.publishError(-1, "UriToMediaPath::exception info: " + e.getMessage());
        }
    }

    private static String stripKnbMediaPrefix(String uriStr) {
        if (FileUtils.isEmpty(uriStr)) {
            return uriStr;
        }
        String uriPrefix = "knb-media://client?url=";
        int index = uriStr.indexOf(uriPrefix);
        if (index < 0) {
            return uriStr;
        }
        return uriStr.substring(index + uriPrefix.length());
    }

    /**
     * 获群聊获取公告信息
     */
    public static void getGroupAnnouncement(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            final long gid = jsonObject.optLong("gid", 0);
            // channelId defaults to -999 so a missing channel fails the check; the value is
            // narrowed to short, so 40000 would become -25536 and be rejected as well.
            final short channel = (short) jsonObject.optInt("channelId", -999);
            if (gid <= 0 || channel < 0) {
                BridgeLog.error("getGroupAnnouncement::innerExe gid:%d, channel:%d", gid, channel);
                resultPublisher.publishError(10009, "uid param error");
                return;
            }

            // The group service is optional; without it the caller receives -1 with a text saying
            // group functions are not supported.
            GroupService gs = ThreadService.getService(GroupService.class);
            if (gs == null) {
                resultPublisher.publishError(-1, "not support group func");
                return;
            }

            // force defaults to false and is passed as the from-server flag to
            // getGroupAnnouncement.
            boolean isFromServer = jsonObject.optBoolean("force");
            gs.getGroupAnnouncement(SessionId.create(gid, 0L, 2, (short) 0, channel),
                    isFromServer, new Callback<GroupAnnouncement>() {
                        @Override
                        public void onSuccess(GroupAnnouncement data) {
                            try {
                                // announcementToJson nests the fields under "announce" and returns
                                // an empty object for a null announcement.
                                JSONObject result = announcementToJson(data);
                                resultPublisher.publish(result);
                            } catch (JSONException e) {
                                BridgeLog.logThrowableWithMessage(e,
                                        "getGroupAnnouncement fail: gid=%d, channel=%d, ga convert json error, %s",
                                        gid, channel, data);
                                resultPublisher.publishError(-1, "exception:" + e);
                            }
                        }

                        @Override
                        public void onFailure(int code, String reason) {
                            // Failures are logged with gid and channel and published with the
                            // service's code unchanged.
                            BridgeLog.error("getGroupAnnouncement fail: gid=%d, channel=%d, code=%d : %s",
                                    gid, channel, code, reason);
                            resultPublisher.publishError(code, reason);
                        }
                    });

        } catch (Throwable e) {
            BridgeLog.error("getGroupAnnouncement exception:" + e);
            resultPublisher.publishError(-1, "exception:" + e);
        }
    }

    /**
     * 更新群聊公告已读
     */
    public static void updateGroupAnnouncementRead(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        try {
            final long gid = jsonObject.optLong("gid", 0);
            final short channel = (short) jsonObject.optInt("channelId", -999);
            // Same gid and channel validation as getGroupAnnouncement, with the same -999 default.
            if (gid <= 0 || channel < 0) {
                BridgeLog.error("updateGroupAnnouncementRead::innerExe gid:%d, channel:%d", gid, channel);
                resultPublisher.publishError(10009, "uid param error");
                return;
            }

            GroupService gs = ThreadService.getService(GroupService.class);
            if (gs == null) {
                resultPublisher.publishError(-1, "not support group func");
                return;
            }

            // Only gid and announceTime, defaulting to 0, are set on the GroupAnnouncement passed
            // to markAnnouncementRead; the reply is published right after that call returns.
            long time = jsonObject.optLong("announceTime");
            SessionId session = SessionId.create(gid, 0L, 2, (short) 0, channel);
            GroupAnnouncement ga = new GroupAnnouncement();
            ga.setGid(gid);
            ga.setTime(time);
            gs.markAnnouncementRead(session, ga);

            resultPublisher.publish(new JSONObject());
        } catch (Throwable e) {
            BridgeLog.error("updateGroupAnnouncementRead exception:" + e);
            resultPublisher.publishError(-1, "exception:" + e);
        }
    }

    /**
     * 群聊获取公告未读人数列表
     */
    public static void getGroupAnnouncementUnreadUserList(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        // Validation and the service lookup live in queryAnnouncementUnreadUids, so errors there
        // reach the publisher through this callback's onFailure.
        queryAnnouncementUnreadUids(jsonObject, new Callback<List<Long>>() {
            @Override
            public void onSuccess(List<Long> data) {

                // A null or empty uid list is answered with an empty object that has no unreadUids
                // key.
                if (CollectionUtils.isEmpty(data)) {
                    resultPublisher.publish(new JSONObject());
                    return;
                }

                // The boxed Long ids are copied one by one into a JSONArray for the reply
                // {"unreadUids": [...]}.
                JSONArray uids = new JSONArray();
                for (Long id : data) {
                    uids.put(id);
                }

                JSONObject result = new JSONObject();
                try {
                    result.put("unreadUids", uids);
                    resultPublisher.publish(result);
                } catch (JSONException e) {
                    resultPublisher.publishError(-1, "convert json error");
                }
            }

            @Override
            public void onFailure(int code, String reason) {
                BridgeLog.error("getGroupAnnouncementUnreadUserList fail: code=%d : %s",
                        code, reason);
                resultPublisher.publishError(code, reason);
            }
        });
    }

    /**
     * 群聊获取公告未读人数
     */
    public static void getGroupAnnouncementUnreadUserCount(JSONObject jsonObject, final ResultPublisher resultPublisher) {
        queryAnnouncementUnreadUids(jsonObject, new Callback<List<Long>>() {
            @Override
            public void onSuccess(List<Long> data) {
                JSONObject result = new JSONObject();
                try {
                    // The count is the size of the same uid list the list handler returns, so the
                    // two handlers agree for the same group; an empty list gives 0.
                    result.put("unreadCount", CollectionUtils.size(data));
                    resultPublisher.publish(result);
                } catch (JSONException e) {
                    resultPublisher.publishError(-1, "convert json error");
                }
            }

            @Override
            public void onFailure(int code, String reason) {
                BridgeLog.error("getGroupAnnouncementUnreadUserCount fail: code=%d : %s",
                        code, reason);
                resultPublisher.publishError(code, reason);
            }
        });
    }

    /**
     * query group announcement unread list.
     */
    static void queryAnnouncementUnreadUids(JSONObject jsonObject, Callback<List<Long>> qhandler) {
        final long gid = jsonObject.optLong("gid", 0);
        final short channel = (short) jsonObject.optInt("channelId", -999);
        // Validation failures are routed to the callback through CallbackUtils.notifyFailure
        // instead of a publisher, so each caller publishes the error in its own onFailure.
        if (gid <= 0 || channel < 0) {
            BridgeLog.error("getGroupAnnouncementUnreadUserList::innerExe gid:%d, channel:%d", gid, channel);
            CallbackUtils.notifyFailure(qhandler, 10009, "uid param error");
            return;
        }

        GroupService gs = ThreadService.getService(GroupService.class);
        if (gs == null) {
            CallbackUtils.notifyFailure(qhandler, -1, "not support group func");
            return;
        }
        // Builds the group SessionId with the request's channel, like the other announcement
        // handlers; the second argument to getAnnouncementUnreadUids is null.
        SessionId session = SessionId.create(gid, 0L, 2, (short) 0, channel);
        gs.getAnnouncementUnreadUids(session, null, qhandler);
    }

    /**
     * Group Announcement to json.
     */
    static JSONObject announcementToJson(GroupAnnouncement ga) throws JSONException {
        // A null announcement converts to an empty object, so the caller receives {} without an
        // announce key.
        if (ga == null) {
            return new JSONObject();
        }

        JSONObject announce = new JSONObject();
        announce.put("announceTime", ga.getTime());
        announce.put("announceUid", ga.getEditorUid());
        announce.put("content", ga.getContent());
        // isUnread is the negation of isRead; the other fields are copied as the announcement
        // reports them.
        announce.put("isUnread", !ga.isRead());
        announce.put("isSupportRead", ga.isSupportRead());

        JSONObject result = new JSONObject();
        result.put("announce", announce);

        return result;
    }

}
