/*
 * Turns the special-tag additions and removals that PresentService reports for a channel into JSON
 * events published under "dxsdk.specialTagChange". createCallback builds a listener whose two
 * callbacks both go to publish and differ only in the isDeleted flag. registerCallback attaches
 * that listener to the service for the channel.
 */
package com.sankuai.xm.im.bridge.publisher;

import com.sankuai.xm.base.service.ThreadService;
import com.sankuai.xm.im.bridge.jshandler.IMJsonConverter;
import com.sankuai.xm.im.bridge.log.BridgeLog;
import com.sankuai.xm.im.bridge.publish.JsonPublisher;
import com.sankuai.xm.im.session.entry.SessionEntry;
import com.sankuai.xm.imextra.presence.PresentService;
import com.sankuai.xm.imextra.presence.SessionPresent;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Publishes the special tags added to or removed from the sessions of a channel: the payload
 * holds "isDeleted" and "sessions", each session with its "specialTags".
 */
public class SpecialTagChangePublisher extends BridgePublisher<PresentService.PresentListener> {

    public SpecialTagChangePublisher(short channel) {
        super("dxsdk.specialTagChange", channel);
    }

    @Override
    protected boolean registerCallback(short shortChannel, PresentService.PresentListener callback) {
        // The service is looked up on each call; when ThreadService has none, returning false
        // reports that nothing was registered.
        PresentService service = ThreadService.getService(PresentService.class);
        if (service == null) {
            return false;
        }
        service.registerListener(shortChannel, callback);
        return true;
    }

    @Override
    protected PresentService.PresentListener createCallback(final JsonPublisher jsonPublisher) {
        return new PresentService.PresentListener() {
            @Override
            public void onPresentAdded(Map<SessionEntry, List<SessionPresent<SessionEntry>>> added) {
                // Added tags are published with isDeleted false and removed ones below with true,
                // so both events share one payload shape.
                publish(jsonPublisher, added, false);
            }

            @Override
            public void onPresentRemoved(Map<SessionEntry, List<SessionPresent<SessionEntry>>> removed) {
                publish(jsonPublisher, removed, true);
            }
        };
    }

    private static void publish(JsonPublisher jsonPublisher, Map<SessionEntry, List<SessionPresent<SessionEntry>>> changes,
            boolean isDeleted) {
        try {
            // A null or empty change map publishes nothing, so no event ever carries an empty
            // sessions array.
            if (changes == null || changes.isEmpty()) {
                return;
            }
            JSONArray sessions = new JSONArray();
            for (Map.Entry<SessionEntry, List<SessionPresent<SessionEntry>>> change : changes.entrySet()) {
                // Each map key becomes its own session object, and its tag list is added to it;
                // e.g. two sessions with tags [a] and [] give sessions [{…, specialTags:[a]}, {…,
                // specialTags:[]}].
                JSONObject session = IMJsonConverter.sessionToJson(change.getKey());
                JSONArray tags = new JSONArray();
                // A null tag list still yields an empty specialTags array rather than leaving the
                // key out.
                if (change.getValue() != null) {
                    for (SessionPresent<SessionEntry> present : change.getValue()) {
                        tags.put(present.getTag());
                    }
                }
                session.put("specialTags", tags);
                sessions.put(session);
            }
            JSONObject event = new JSONObject();
            event.put("sessions", sessions);
            event.put("isDeleted", isDeleted);
            jsonPublisher.publish(event);
        } catch (Throwable t) {
            // Any failure, from conversion or from the publisher, is logged and swallowed, so it
            // never propagates back into the listener call.
            BridgeLog.error("specialTagChange::publish exception:" + t);
        }
    }
}
