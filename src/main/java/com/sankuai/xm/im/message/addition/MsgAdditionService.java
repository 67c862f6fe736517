/*
 * Keeps per-channel lists of addition listeners and fetches message additions from the server.
 * registerAdditionListener and notifyAdditionChange share the listener map, so a listener hears
 * only the channels it registered on. queryMsgAdditions sends a "msgAdditions" request through
 * IMClient and converts each element of the reply's "additions" array into a MsgAddition with Gson
 * before handing the list to the caller.
 */
package com.sankuai.xm.im.message.addition;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sankuai.xm.im.IMCallback;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.MsgAddition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the additions (reactions, edits...) of messages and tells the listeners of a channel
 * when the additions of its messages change.
 */
public class MsgAdditionService {
    private static final Gson GSON = new Gson();

    public interface OnAdditionChangeListener {
        void onAdditionChange(int source, List<MsgAddition> additions);
    }

    /**
     * Maps each channel to its listeners; CopyOnWriteArrayList values let notify iterate while
     * other threads register.
     */
    private final Map<Short, List<OnAdditionChangeListener>> listeners = new ConcurrentHashMap<>();

    public void registerAdditionListener(short channel, OnAdditionChangeListener listener) {
        if (listener == null) {
            return;
        }
        // Get-or-create without locks: when two threads race on a new channel, putIfAbsent keeps
        // the first list and the loser switches to it, so no registration is lost.
        List<OnAdditionChangeListener> list = listeners.get(channel);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            List<OnAdditionChangeListener> existing = listeners.putIfAbsent(channel, list);
            if (existing != null) {
                list = existing;
            }
        }
        // A listener registered twice on one channel is kept once, so it is called once per
        // change.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void notifyAdditionChange(short channel, int source, List<MsgAddition> additions) {
        List<OnAdditionChangeListener> list = listeners.get(channel);
        if (list == null) {
            return;
        }
        // Listeners run in registration order on the caller's thread; an exception from one stops
        // the rest.
        for (OnAdditionChangeListener listener : list) {
            listener.onAdditionChange(source, additions);
        }
    }

    /**
     * The additions of the messages mids of a chat of the channel and category; type 0 asks for
     * every type of addition.
     */
    public void queryMsgAdditions(List<Long> mids, short channel, int category, int type, final IMCallback<List<MsgAddition>> callback) {
        JsonObject body = new JsonObject();
        JsonArray ids = new JsonArray();
        // For example, mids [101, 102] on channel 1 give a body of
        // {"mids":[101,102],"channel":1,"category":…,"type":…}.
        for (Long mid : mids) {
            ids.add(mid);
        }
        body.add("mids", ids);
        body.addProperty("channel", channel);
        body.addProperty("category", category);
        body.addProperty("type", type);
        IMClient.getInstance().request("msgAdditions", body, new IMCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                List<MsgAddition> additions = new ArrayList<>();
                // A reply without an "additions" array still succeeds, with an empty list.
                if (result.has("additions") && result.get("additions").isJsonArray()) {
                    for (JsonElement item : result.getAsJsonArray("additions")) {
                        additions.add(GSON.fromJson(item, MsgAddition.class));
                    }
                }
                callback.onSuccess(additions);
            }

            @Override
            public void onFailure(int code, String message) {
                // Failures pass the server's code and message straight to the caller.
                callback.onFailure(code, message);
            }
        });
    }
}
