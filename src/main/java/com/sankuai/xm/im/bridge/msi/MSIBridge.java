/*
 * Exposes the IM SDK to MSI callers under the "dxsdk" scope. Most annotated methods turn the
 * request map into an org.json object, renaming short keys on the way, and hand it to an
 * IMBridgeHandlers entry point along with a result publisher; register and unregister go through
 * BaseHandler subclasses instead. The result publisher converts the handler's JSON reply into the
 * method's reply class with Gson and answers through the ApiResponder, either success or error.
 * Calls that produce ongoing notifications also get a listener from PublisherRegistry whose
 * publisher re-emits each event JSON through MsiEvents, named by its "action" field. All shared
 * state is static: one Gson, one parser and the alias table.
 */
package com.sankuai.xm.im.bridge.msi;

import android.content.ContextWrapper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.bean.ApiResponder;
import com.meituan.msi.bean.EmptyResponse;
import com.meituan.msi.MsiEvents;
import com.sankuai.xm.base.BaseManager;
import com.sankuai.xm.base.util.FileUtils;
import com.sankuai.xm.base.audio.AudioPlayListener;
import com.sankuai.xm.base.audio.AudioRecordListener;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.bridge.handler.RegisterEventHandler;
import com.sankuai.xm.im.bridge.handler.UnregisterEventHandler;
import com.sankuai.xm.im.bridge.handler.BaseHandler;
import com.sankuai.xm.im.bridge.jshandler.IMBridgeHandlers;
import com.sankuai.xm.im.bridge.log.BridgeLog;
import com.sankuai.xm.im.bridge.publish.JsonPublisher;
import com.sankuai.xm.im.bridge.publish.ResultPublisher;
import com.sankuai.xm.im.bridge.publisher.PublisherRegistry;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance fields; every method builds a fresh callback and, where used, a fresh event
 * binding per request, so concurrent requests never share a publisher.
 */
public class MSIBridge implements IMsiCustomApi {

    /**
     * One Gson serves both directions: serializing request maps into JSON text and deserializing
     * handler replies into reply classes. Gson instances are thread-safe, so sharing it across
     * requests needs no locking.
     */
    private static final Gson gson = new Gson();
    /**
     * Used only to turn event JSON text into a Gson JsonObject tree, the form handed to
     * MsiEvents.publish.
     */
    private static final JsonParser jsonParser = new JsonParser();
    // Short request keys and the full names they are renamed to before being handed on
    private static final HashMap<String, String> keyAliases = new HashMap<>();

    static {
        // Filled once at class load and only read afterwards. A pair added here renames that
        // top-level key in every request that passes through toJsonWithKeyAliases.
        keyAliases.put("st", "start");
        keyAliases.put("et", "end");
        keyAliases.put("ext", "extension");
    }

    /**
     * Builds the reply side of one request. The handler calls publish with its result JSON or
     * publishError with a code and message. The class argument picks the reply shape:
     * EmptyResponse for calls that answer with no data, HashMap for calls that return fields.
     */
    private <T> ResultPublisher createCallback(Class<T> cls, ApiResponder responder) {
        return new ResultPublisher() {
            @Override
            public void publish(JSONObject json) {
                try {
                    // EmptyResponse is never built by Gson; the shared instance is sent and the
                    // handler's JSON is ignored, so any fields it carries are dropped. For HashMap
                    // a reply such as {"uid":5} becomes a map with the single key "uid".
                    Object result = cls == EmptyResponse.class ? EmptyResponse.INSTANCE
                            : gson.fromJson(json.toString(), cls);
                    // Both the cast and sendSuccess sit inside the try, so a throwable from either
                    // one lands in the error path below rather than escaping into the handler.
                    responder.sendSuccess(cls.cast(result));
                } catch (Throwable t) {
                    BridgeLog.logThrowableWithMessage(t, "methodCallback success: failed to convert data for return.");
                    // Reports code -1 with the MSI request name as prefix, e.g. "getSession:
                    // failed to convert result data.". It goes through publishError, so it is
                    // logged there a second time with the reply class.
                    publishError(-1, responder.getRequest().getName() + ": failed to convert result data.");
                }
            }

            @Override
            public void publishError(int code, String msg) {
                // Code and message pass from the handler to the responder unchanged; the log line
                // is written before the reply is sent.
                BridgeLog.error("methodCallback fail: cls: %s, code: %s, msg: %s", cls, code, msg);
                responder.sendError(code, msg);
            }
        };
    }

    /**
     * Serializes any request object to JSON text with Gson, reads it back as an org.json object,
     * then renames short top-level keys. For example {"st":10,"et":20,"ext":"a"} becomes
     * {"start":10,"end":20,"extension":"a"}. Nested objects keep their keys as they are. If the
     * text cannot be read as a JSON object, an empty object is returned, so callers get a non-null
     * JSONObject from this method.
     */
    static JSONObject toJsonWithKeyAliases(Object object) {
        try {
            // Going through Gson text lets arbitrary maps and beans reach org.json as plain JSON
            // values; nested maps become nested JSONObjects.
            JSONObject json = new JSONObject(gson.toJson(object));
            for (String key : keyAliases.keySet()) {
                // The skip matters: opt on a missing key yields null, and org.json's put with a
                // null value removes the mapping, so without this check a full-name key the caller
                // already sent would be erased.
                if (!json.has(key)) {
                    continue;
                }
                String alias = keyAliases.get(key);
                // Every alias in the static table is non-empty; this guard leaves the short key
                // untouched for an entry whose alias is empty.
                if (!FileUtils.isEmpty(alias)) {
                    // If the request holds both "st" and "start", put overwrites "start" with the
                    // value of "st", so the short key wins. Removing the short key afterwards
                    // leaves only the full name for the handler.
                    json.put(alias, json.opt(key));
                    json.remove(key);
                }
            }
            return json;
        } catch (JSONException ex) {
            // The error is logged and control falls through to the empty object below; no
            // exception reaches the MSI call.
            BridgeLog.logThrowable(ex);
        }
        return new JSONObject();
    }

    @MsiApiMethod(name = "registerDXSDKEvent", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void registerDXSDKEvent(HashMap params, ApiResponder responder) {
        // The handler instance is built with the converted params, the MSI event publisher and the
        // reply callback, then run at once with execute; creation alone does nothing visible. The
        // reply carries HashMap data.
        RegisterEventHandler registerEventHandler = createEventListener(RegisterEventHandler.class, responder,
                params, createCallback(HashMap.class, responder));
        registerEventHandler.execute();
    }

    @MsiApiMethod(name = "unregisterDXSDKEvent", request = HashMap.class, scope = "dxsdk")
    public void unregisterDXSDKEvent(HashMap params, ApiResponder responder) {
        // Mirrors registration, but the reply is EmptyResponse, so only success or error reaches
        // the caller.
        UnregisterEventHandler unregisterEventHandler = createEventListener(UnregisterEventHandler.class, responder,
                params, createCallback(EmptyResponse.class, responder));
        unregisterEventHandler.execute();
    }

    @MsiApiMethod(name = "openDXSDKEvent", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void openDXSDKEvent(HashMap params, ApiResponder responder) {
        // Unlike register and unregister, this call goes straight to IMBridgeHandlers and binds no
        // event publisher here.
        IMBridgeHandlers.openDXSDKEvent(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "init", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void initSDK(HashMap params, ApiResponder responder) {
        // The responder may have no activity, for example when no page is in front. The context
        // held by BaseManager is used then, so init still gets a context.
        ContextWrapper context = responder.getActivity();
        if (context == null) {
            // The cast requires BaseManager's stored context to be a ContextWrapper; it runs only
            // when the responder has no activity.
            context = (ContextWrapper) BaseManager.getInstance().getContext();
        }
        IMBridgeHandlers.initSDK(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder), context);
    }

    @MsiApiMethod(name = "isDXSDKLogin", response = HashMap.class, scope = "dxsdk")
    public void isDXSDKLogin(ApiResponder responder) {
        // Takes no request body: null is passed where other methods pass the converted map.
        IMBridgeHandlers.isDXSDKLogin(null, createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "loginPassport", request = HashMap.class, scope = "dxsdk")
    public void loginPassport(HashMap params, ApiResponder responder) {
        // Replies with no data; only success or an error code reaches the caller.
        IMBridgeHandlers.loginPassport(toJsonWithKeyAliases(params), createCallback(EmptyResponse.class, responder));
    }

    @MsiApiMethod(name = "loginUid", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void loginUid(HashMap params, ApiResponder responder) {
        // The callback uses EmptyResponse, so the caller receives EmptyResponse.INSTANCE and
        // fields in the handler's result JSON are not forwarded; loginCancel and logout below
        // reply the same way.
        IMBridgeHandlers.loginUid(toJsonWithKeyAliases(params), createCallback(EmptyResponse.class, responder));
    }

    @MsiApiMethod(name = "loginCancel", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void loginCancel(HashMap params, ApiResponder responder) {
        IMBridgeHandlers.loginCancel(toJsonWithKeyAliases(params), createCallback(EmptyResponse.class, responder));
    }

    @MsiApiMethod(name = "logout", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void logout(HashMap params, ApiResponder responder) {
        IMBridgeHandlers.logout(toJsonWithKeyAliases(params), createCallback(EmptyResponse.class, responder));
    }

    @MsiApiMethod(name = "setAllowBackgroundLogin", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void setAllowBackgroundLogin(HashMap params, ApiResponder responder) {
        // The handler's reply is returned as a map.
        IMBridgeHandlers.setAllowBackgroundLogin(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "getMyDXUid", response = HashMap.class, scope = "dxsdk")
    public void getMyDXUid(ApiResponder responder) {
        // No request body; the current uid comes back in the HashMap reply.
        IMBridgeHandlers.getMyDxUid(null, createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "deleteSession", request = HashMap.class, scope = "dxsdk")
    public void deleteSession(HashMap params, ApiResponder responder) {
        // Besides the empty reply, the handler gets a SessionChangeListener whose notifications
        // are published as events; the reply only answers this call, while later session changes
        // reach MSI through the binding.
        IMBridgeHandlers.deleteSession(toJsonWithKeyAliases(params),
                createCallback(EmptyResponse.class, responder),
                createEventBinding(IMClient.SessionChangeListener.class, "dxsdk.sessionsChange", responder));
    }

    @MsiApiMethod(name = "enterSession", request = HashMap.class, scope = "dxsdk")
    public void enterSession(HashMap params, ApiResponder responder) {
        IMBridgeHandlers.enterSession(toJsonWithKeyAliases(params), createCallback(EmptyResponse.class, responder));
    }

    @MsiApiMethod(name = "leaveSession", request = HashMap.class, scope = "dxsdk")
    public void leaveSession(HashMap params, ApiResponder responder) {
        IMBridgeHandlers.leaveSession(toJsonWithKeyAliases(params), createCallback(EmptyResponse.class, responder));
    }

    @MsiApiMethod(name = "readSession", request = HashMap.class, scope = "dxsdk")
    public void readSession(HashMap params, ApiResponder responder) {
        // The MSI name readSession is served by the handler readSessions.
        IMBridgeHandlers.readSessions(toJsonWithKeyAliases(params), createCallback(EmptyResponse.class, responder));
    }

    @MsiApiMethod(name = "getSessionList", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void getSessionList(HashMap params, ApiResponder responder) {
        // Query calls like this one send the handler's result back as a map, so every field the
        // handler puts in its JSON reaches the caller.
        IMBridgeHandlers.getSessionList(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "getSessionListUnreadCount", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void getSessionListUnreadCount(HashMap params, ApiResponder responder) {
        IMBridgeHandlers.getSessionListUnreadCount(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "cleanSessions", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void cleanSessions(HashMap params, ApiResponder responder) {
        IMBridgeHandlers.cleanSessions(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "getSpecialTags", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void getSessionsByTag(HashMap params, ApiResponder responder) {
        // Callers use the MSI name getSpecialTags; it is served by getSessionsByTag.
        IMBridgeHandlers.getSessionsByTag(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "getSession", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void getSession(HashMap params, ApiResponder responder) {
        IMBridgeHandlers.getSession(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "getMessageByUUID", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void getMessageByUUID(HashMap params, ApiResponder responder) {
        IMBridgeHandlers.getMessageByUUID(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "getMessages", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void getMessages(HashMap params, ApiResponder responder) {
        IMBridgeHandlers.getMessages(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "sendMessage", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void sendMessage(HashMap params, ApiResponder responder) {
        // The success reply covers only the send call itself. Later status changes of the message
        // arrive as events through the bound SendMessageCallback.
        IMBridgeHandlers.sendMessage(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder),
                createEventBinding(IMClient.SendMessageCallback.class, "dxsdk.messagesStatusChange", responder));
    }

    @MsiApiMethod(name = "resendMessage", request = HashMap.class, scope = "dxsdk")
    public void resendMessage(HashMap params, ApiResponder responder) {
        // Shares the status-change binding with sendMessage, but the direct reply is empty.
        IMBridgeHandlers.resendMessage(toJsonWithKeyAliases(params), createCallback(EmptyResponse.class, responder),
                createEventBinding(IMClient.SendMessageCallback.class, "dxsdk.messagesStatusChange", responder));
    }

    @MsiApiMethod(name = "insertLocalMessage", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void insertLocalMessage(HashMap params, ApiResponder responder) {
        IMBridgeHandlers.insertLocalMessage(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "updateLocalMessage", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void updateLocalMessage(HashMap params, ApiResponder responder) {
        IMBridgeHandlers.updateLocalMessage(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "deleteLocalMessage", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void deleteLocalMessage(HashMap params, ApiResponder responder) {
        IMBridgeHandlers.deleteLocalMessage(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "cancelMessage", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void cancelMessage(HashMap params, ApiResponder responder) {
        // Gets its own SendMessageCallback binding on the same status-change channel as
        // sendMessage and resendMessage, and answers the call itself with map data.
        IMBridgeHandlers.cancelMessage(toJsonWithKeyAliases(params),
                createCallback(HashMap.class, responder),
                createEventBinding(IMClient.SendMessageCallback.class, "dxsdk.messagesStatusChange", responder));
    }

    @MsiApiMethod(name = "queryMsgAddition", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void queryMsgAddition(HashMap params, ApiResponder responder) {
        IMBridgeHandlers.queryMsgAddition(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "addDownload", request = HashMap.class, scope = "dxsdk")
    public void addDownload(HashMap params, ApiResponder responder) {
        // Replies with no data; only success or an error code reaches the caller.
        IMBridgeHandlers.addDownload(toJsonWithKeyAliases(params), createCallback(EmptyResponse.class, responder));
    }

    @MsiApiMethod(name = "playVoice", request = HashMap.class, scope = "dxsdk")
    public void playVoice(HashMap params, ApiResponder responder) {
        // Playback notifications from the AudioPlayListener binding are published as events,
        // separate from the empty reply.
        IMBridgeHandlers.playVoice(toJsonWithKeyAliases(params), createCallback(EmptyResponse.class, responder),
                createEventBinding(AudioPlayListener.class, "dxsdk.audioPlay", responder));
    }

    @MsiApiMethod(name = "stopPlayVoice", scope = "dxsdk")
    public void stopPlayVoice(ApiResponder responder) {
        // No request body and no event binding; only success or failure is returned.
        IMBridgeHandlers.stopPlayVoice(null, createCallback(EmptyResponse.class, responder));
    }

    @MsiApiMethod(name = "startAudioRecord", scope = "dxsdk")
    public void startAudioRecord(ApiResponder responder) {
        // No request body; recording notifications reach MSI through the AudioRecordListener
        // binding.
        IMBridgeHandlers.startAudioRecord(null, createCallback(EmptyResponse.class, responder),
                createEventBinding(AudioRecordListener.class, "dxsdk.audioRecord", responder));
    }

    @MsiApiMethod(name = "stopAudioRecord", scope = "dxsdk")
    public void stopAudioRecord(ApiResponder responder) {
        // The stop call binds its own fresh AudioRecordListener on the same channel, so
        // notifications raised while stopping are published too, not only those bound by
        // startAudioRecord.
        IMBridgeHandlers.stopAudioRecord(null, createCallback(EmptyResponse.class, responder),
                createEventBinding(AudioRecordListener.class, "dxsdk.audioRecord", responder));
    }

    @MsiApiMethod(name = "recordDuration", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void recordDuration(HashMap params, ApiResponder responder) {
        // Duration and, below, amplitude come back as map data built from the handler's JSON.
        IMBridgeHandlers.recordDuration(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "recordAmplitude", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void recordAmplitude(HashMap params, ApiResponder responder) {
        IMBridgeHandlers.recordAmplitude(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "uriToMediaPath", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void uriToMediaPath(HashMap params, ApiResponder responder) {
        // The converted params go to the handler, and its result comes back as a map.
        IMBridgeHandlers.uriToMediaPath(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "getStickerPackages", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void getStickerPackages(HashMap params, ApiResponder responder) {
        IMBridgeHandlers.getStickerPackages(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "getSticker", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void getSticker(HashMap params, ApiResponder responder) {
        IMBridgeHandlers.getSticker(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "isSupportPersonOpposite", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void isSupportPersonOpposite(HashMap params, ApiResponder responder) {
        // The person, group and pub variants each follow the same trio of support check, send and
        // query, each with converted params and a map reply.
        IMBridgeHandlers.isSupportPersonOpposite(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "sendPersonOpposite", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void sendPersonOpposite(HashMap params, ApiResponder responder) {
        IMBridgeHandlers.sendPersonOpposite(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "queryPersonOpposite", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void queryPersonOpposite(HashMap params, ApiResponder responder) {
        IMBridgeHandlers.queryPersonOpposite(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "isSupportGroupOpposite", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void isSupportGroupOpposite(HashMap params, ApiResponder responder) {
        IMBridgeHandlers.isSupportGroupOpposite(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "sendGroupOpposite", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void sendGroupOpposite(HashMap params, ApiResponder responder) {
        IMBridgeHandlers.sendGroupOpposite(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "queryGroupOpposite", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void queryGroupOpposite(HashMap params, ApiResponder responder) {
        IMBridgeHandlers.queryGroupOpposite(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "isSupportPubOpposite", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void isSupportPubOpposite(HashMap params, ApiResponder responder) {
        IMBridgeHandlers.isSupportPubOpposite(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "sendPubOpposite", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void sendPubOpposite(HashMap params, ApiResponder responder) {
        IMBridgeHandlers.sendPubOpposite(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "queryPubOpposite", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void queryPubOpposite(HashMap params, ApiResponder responder) {
        IMBridgeHandlers.queryPubOpposite(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "getVcard", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void getVcard(HashMap params, ApiResponder responder) {
        // The MSI names getVcard and getVcards are served by getVCard and getVCards.
        IMBridgeHandlers.getVCard(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "getVcards", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void getVcards(HashMap params, ApiResponder responder) {
        IMBridgeHandlers.getVCards(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "getGroupMembers", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void getGroupMembers(HashMap params, ApiResponder responder) {
        IMBridgeHandlers.getGroupMembers(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "getGroupPermission", request = HashMap.class, response = HashMap.class, scope = "dxsdk")
    public void getGroupPermission(HashMap params, ApiResponder responder) {
        IMBridgeHandlers.getGroupPermission(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "getGroupAnnounce", request = HashMap.class, response = HashMap.class)
    public void getGroupAnnounce(HashMap params, ApiResponder responder) {
        // The MSI name getGroupAnnounce is served by getGroupAnnouncement, and readGroupAnnounce
        // below by updateGroupAnnouncementRead.
        IMBridgeHandlers.getGroupAnnouncement(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "readGroupAnnounce", request = HashMap.class, response = HashMap.class)
    public void readGroupAnnounce(HashMap params, ApiResponder responder) {
        IMBridgeHandlers.updateGroupAnnouncementRead(toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "getGroupAnnounceUnreadUids", request = HashMap.class, response = HashMap.class)
    public void getGroupAnnounceUnreadUids(HashMap params, ApiResponder responder) {
        // The MSI name getGroupAnnounceUnreadUids is served by getGroupAnnouncementUnreadUserList.
        IMBridgeHandlers.getGroupAnnouncementUnreadUserList(
                toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    @MsiApiMethod(name = "getGroupAnnounceUnreadCount", request = HashMap.class, response = HashMap.class)
    public void getGroupAnnounceUnreadCount(HashMap params, ApiResponder responder) {
        IMBridgeHandlers.getGroupAnnouncementUnreadUserCount(
                toJsonWithKeyAliases(params), createCallback(HashMap.class, responder));
    }

    /**
     * Builds a BaseHandler subclass of the given class from the converted params, a new MSI event
     * publisher, the label "msi-global" and the reply callback. The caller must still call execute
     * on the result.
     */
    private static <T extends BaseHandler> T createEventListener(Class<T> cls, ApiResponder responder,
            Object requestParams, ResultPublisher callback) {
        return BaseHandler.create(cls, toJsonWithKeyAliases(requestParams), createActionListener(), "msi-global", callback);
    }

    /**
     * PublisherRegistry turns the JSON publisher into a listener of the requested type, registered
     * under the given action name. A new binding is made on every call, so each request has its
     * own listener object.
     */
    private static <T> T createEventBinding(Class<T> cls, String action, ApiResponder responder) {
        return PublisherRegistry.castCallback(cls, action, createActionListener());
    }

    // Forwards bridge events to MSI under the "dxsdk" scope, keyed by their "action" field
    private static JsonPublisher createActionListener() {
        return new JsonPublisher() {
            @Override
            public void publish(JSONObject json) {
                // The cast assumes each event JSON text parses to an object. The text round trip
                // converts org.json data into the Gson tree that MsiEvents takes.
                JsonObject jsonObject = (JsonObject) jsonParser.parse(json.toString());
                // The event name comes from the "action" field inside the event JSON, not from the
                // action given to createEventBinding; optString yields an empty string when that
                // field is missing.
                MsiEvents.publish(json.optString("action"), "dxsdk", jsonObject);
            }
        };
    }
}
