/*
 * Turns call protocol objects into JSON with Gson and hands them to the current Pike client, and
 * keeps per-session data from server replies in two concurrent maps keyed by session id. send
 * returns true once the message is handed to Pike; a later delivery failure is only logged.
 * onProbeRsp stores or drops a session's key, onNotify stores the latest member status and passes
 * it on, and onGsidListRsp passes on the session list, both only when a sessionListener is set.
 */
package com.meituan.android.customerservice.cscallsdk.message;

import com.google.gson.Gson;
import com.meituan.android.customerservice.callbase.bean.proto.CSCallProto;
import com.meituan.android.customerservice.callbase.bean.proto.inner.MeetingCodeItems;
import com.meituan.android.customerservice.callbase.bean.proto.inner.MeetingItem;
import com.meituan.android.customerservice.callbase.bean.proto.inner.MeetingStatusItems;
import com.meituan.android.customerservice.callbase.bean.proto.inner.Member;
import com.meituan.android.customerservice.callbase.bean.proto.inner.SessionsItem;
import com.meituan.android.customerservice.callbase.utils.CallLog;
import com.meituan.android.customerservice.cscallsdk.CallManager;
import com.meituan.android.pike.PikeClient;
import com.meituan.android.pike.message.MessageManager;
import com.meituan.android.pike.message.SendResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends the call's signalling up the Pike long connection (a message's JSON, with retries), and
 * keeps what the server answers about sessions: their keys, members and the session list.
 */
public class MessageSender {

    /**
     * One Gson for every send; the proto's fields become JSON text that is parsed back into a
     * JSONObject for Pike.
     */
    private final Gson gson = new Gson();
    /**
     * Session id to the key of its last successful probe, read by getSessionKey.
     */
    private final Map<String, String> sessionKeys = new ConcurrentHashMap<>();
    private final Map<String, MeetingStatusItems[]> sessionMembers = new ConcurrentHashMap<>();
    /**
     * volatile so a client set by setPikeClient is seen on other threads; send copies it once so
     * the check and the send use the same client.
     */
    private volatile PikeClient pikeClient;
    private volatile CallManager.SessionListener sessionListener;

    public MessageSender(PikeClient pikeClient) {
        this.pikeClient = pikeClient;
    }

    public void setPikeClient(PikeClient pikeClient) {
        this.pikeClient = pikeClient;
    }

    /**
     * Returns false when there is no connection to send on or the message does not serialize.
     */
    public boolean send(CSCallProto proto) {
        PikeClient client = pikeClient;
        // A null proto is refused too, and logged with null as its method.
        if (client == null || proto == null) {
            CallLog.error("MessageSender", "no connection, dropped " + (proto == null ? null : proto.getMethod()));
            return false;
        }
        JSONObject json;
        try {
            // Only a parse failure of Gson's output returns false, so the message holds exactly
            // the fields Gson writes.
            json = new JSONObject(gson.toJson(proto));
        } catch (JSONException e) {
            CallLog.error("MessageSender", "send fail " + e);
            return false;
        }
        MessageManager.SendMessage message = new MessageManager.SendMessage();
        message.setJson(json);
        message.setUuid(UUID.randomUUID().toString());
        message.setTimestamp(System.currentTimeMillis());
        // Returning true only means the message was handed to Pike; a failure in the callback is
        // logged by method and code and never reaches the caller.
        client.send(message, true, new PikeClient.SendMessageCallback() {
            @Override
            public void onSuccess(SendResult result) {
            }

            @Override
            public void onFailure(SendResult result, int code) {
                CallLog.error("MessageSender", "send of " + json.optString("method") + " failed: " + code);
            }
        });
        return true;
    }

    public String getSessionKey(String sid) {
        // A null sid answers null without touching the map, since ConcurrentHashMap rejects null
        // keys.
        return sid == null ? null : sessionKeys.get(sid);
    }

    public void onProbeRsp(String sid, String sKey, int code, Member[] mbers, short type) {
        if (sid == null) {
            return;
        }
        // Success with a key stores it over any older one; any non-zero code drops both the key
        // and the members of that session; success without a key leaves both maps as they are.
        if (code == 0 && sKey != null) {
            sessionKeys.put(sid, sKey);
        } else if (code != 0) {
            sessionKeys.remove(sid);
            sessionMembers.remove(sid);
        }
    }

    public void onNotify(String gid, String sid, String legid, String vCid, MeetingStatusItems[] mbers,
                         MeetingItem[] joined, MeetingItem[] inviting, MeetingCodeItems[] leaved) {
        // A notify without members keeps the stored list, yet the listener is still told, with
        // null members.
        if (sid != null && mbers != null) {
            sessionMembers.put(sid, mbers);
        }
        // Copied to a local so the null check and the call see the same listener.
        CallManager.SessionListener listener = sessionListener;
        if (listener != null && sid != null) {
            listener.onMeetingStatus(sid, mbers);
        }
    }

    public void onGsidListRsp(String gid, int code, SessionsItem[] sessions) {
        CallManager.SessionListener listener = sessionListener;
        if (listener == null) {
            return;
        }
        // Code 0 passes the sessions on with 0 and (short) 0 as the other arguments; any other
        // code reports gid through onError.
        if (code == 0) {
            listener.onSessionsLoaded(0, (short) 0, sessions);
        } else {
            listener.onError(gid);
        }
    }
}
