/*
 * Group data for the IM UI, fetched through IMClient.request and cached per group id.
 * Announcements and member lists stay in memory until a group event for that group drops them or a
 * caller forces a reload. The constructor registers the service for IMClient's group events.
 * onGroupEvent invalidates the caches and then hands the event to two listener sets: the untyped
 * group-life listeners, matched by the interfaces they implement, and the per-channel
 * GroupListener lists. Server answers and the cache writes that follow them happen on IMClient's
 * executor thread, while cached answers are given synchronously on the caller's thread.
 */
package com.sankuai.xm.group;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sankuai.xm.base.callback.Callback;
import com.sankuai.xm.im.IMCallback;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.imui.controller.group.GroupLifeListener;
import com.sankuai.xm.imui.controller.group.bean.GroupAnnouncement;
import com.sankuai.xm.imui.controller.group.bean.GroupMember;
import com.sankuai.xm.imui.controller.group.bean.GroupPermit;
import com.sankuai.xm.imui.controller.group.GroupMemberChangeListener;
import com.sankuai.xm.imui.controller.group.GroupKickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The group chats' service of the IM UI: loads a group's announcement from the IM server (kept
 * once loaded, unless asked to load again), marks it read, and hands the group changes the IM
 * client is told of to the group listeners.
 */
public class GroupService implements IMClient.GroupEventListener {
    /**
     * Announcement per group id. A group whose answer had no content is never stored here, so it
     * is asked for again on each query.
     */
    private final Map<Long, GroupAnnouncement> announcements = new ConcurrentHashMap<>();
    /**
     * The full, unfiltered member list per group id; role filtering happens on each read.
     */
    private final Map<Long, List<GroupMember>> members = new ConcurrentHashMap<>();
    /**
     * GroupListener lists per channel. Every channel's listeners hear every group event; the
     * channel key only groups the registrations.
     */
    private final Map<Short, List<GroupListener>> listeners = new ConcurrentHashMap<>();
    /**
     * Untyped, so one list can hold the life, member-change and kick listener kinds; dispatch
     * tests each entry with instanceof.
     */
    private final List<Object> groupLifeListeners = new CopyOnWriteArrayList<>();

    /**
     * Each new instance registers itself with the IMClient singleton, so every instance created
     * hears every group event.
     */
    public GroupService() {
        IMClient.getInstance().registerGroupEventListener(this);
    }

    /**
     * Adds a listener of the groups' life: one of the group controller's listener types (created,
     * dissolved and card changed; members changed; removed from the group).
     */
    public void addGroupLifeListener(Object listener) {
        // Null and already added listeners (by equals) are ignored.
        if (listener != null && !groupLifeListeners.contains(listener)) {
            groupLifeListeners.add(listener);
        }
    }

    @Override
    public void onGroupEvent(String event, long gid) {
        // The cache is dropped before any listener runs, so a listener that queries in response
        // gets fresh server data.
        if ("announcement".equals(event)) {
            announcements.remove(gid);
        } else if ("members".equals(event)) {
            members.remove(gid);
        }
        // A listener implementing several of the interfaces hears each matching event. Create,
        // dissolve and vcard reach only GroupLifeListener.
        for (Object listener : groupLifeListeners) {
            if (listener instanceof GroupLifeListener) {
                GroupLifeListener life = (GroupLifeListener) listener;
                if ("create".equals(event)) {
                    life.onCreate(gid);
                } else if ("dissolve".equals(event)) {
                    life.onDestroy(gid);
                } else if ("vcard".equals(event)) {
                    life.onGVCardChange(gid);
                }
            }
            if (listener instanceof GroupMemberChangeListener && "members".equals(event)) {
                ((GroupMemberChangeListener) listener).onChanged(gid);
            }
            if (listener instanceof GroupKickListener && "kick".equals(event)) {
                ((GroupKickListener) listener).onKick(gid);
            }
        }
        // Per-channel listeners hear only announcement and member events. Members are passed as
        // null, so they must load them themselves.
        for (List<GroupListener> list : listeners.values()) {
            for (GroupListener listener : list) {
                if ("announcement".equals(event)) {
                    listener.onGroupAnnouncementChanged(gid);
                } else if ("members".equals(event)) {
                    listener.onGroupChanged(gid, null);
                }
            }
        }
    }

    /**
     * get, then putIfAbsent: when two threads register on a new channel at once, the one that
     * loses adopts the winner's list, so no registration lands in a discarded list.
     */
    public void registerListener(short channel, GroupListener listener) {
        List<GroupListener> list = listeners.get(channel);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            List<GroupListener> existing = listeners.putIfAbsent(channel, list);
            if (existing != null) {
                list = existing;
            }
        }
        // Keeps one entry per listener per channel.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregisterListener(short channel, GroupListener listener) {
        List<GroupListener> list = listeners.get(channel);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * A cached answer is given synchronously on the caller's thread; otherwise the callback runs
     * on IMClient's executor, or at once with 10011 when not logged in.
     */
    public void queryAnnouncement(SessionId sessionId, boolean forceRemote, final IMCallback<GroupAnnouncement> callback) {
        // sessionId must not be null; its chat id serves as the group id.
        final long gid = sessionId.getChatId();
        GroupAnnouncement cached = announcements.get(gid);
        if (cached != null && !forceRemote) {
            callback.onSuccess(cached);
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("gid", gid);
        IMClient.getInstance().request("announcement", body, new IMCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                GroupAnnouncement announcement = null;
                // An answer without content counts as no announcement: the callback succeeds with
                // null, nothing is cached, and an announcement cached earlier stays.
                if (result.has("content")) {
                    announcement = new GroupAnnouncement();
                    announcement.setGid(gid);
                    announcement.setContent(result.get("content").getAsString());
                    // A missing time or uid becomes 0, and a missing read or supportRead becomes
                    // false.
                    announcement.setTime(result.has("time") ? result.get("time").getAsLong() : 0);
                    announcement.setRead(result.has("read") && result.get("read").getAsBoolean());
                    announcement.setEditorUid(result.has("uid") ? result.get("uid").getAsLong() : 0);
                    announcement.setSupportRead(result.has("supportRead") && result.get("supportRead").getAsBoolean());
                    announcements.put(gid, announcement);
                }
                callback.onSuccess(announcement);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    /**
     * Adapts queryAnnouncement to the Callback interface, including its synchronous cached answer.
     */
    public void getGroupAnnouncement(SessionId sessionId, boolean forceRemote, final Callback<GroupAnnouncement> callback) {
        queryAnnouncement(sessionId, forceRemote, new IMCallback<GroupAnnouncement>() {
            @Override
            public void onSuccess(GroupAnnouncement result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    /**
     * The members of the group who have not read its announcement; announcement names the one
     * asked about, null for the current one.
     */
    public void getAnnouncementUnreadUids(SessionId sessionId, GroupAnnouncement announcement, final Callback<List<Long>> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("gid", sessionId.getChatId());
        // The announcement's time tells the server which announcement is meant; no time is sent
        // for null.
        if (announcement != null) {
            body.addProperty("time", announcement.getTime());
        }
        IMClient.getInstance().request("announcementUnread", body, new IMCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                List<Long> uids = new ArrayList<>();
                // A missing or non-array uids field answers an empty list, not a failure.
                if (result.has("uids") && result.get("uids").isJsonArray()) {
                    for (JsonElement uid : result.getAsJsonArray("uids")) {
                        uids.add(uid.getAsLong());
                    }
                }
                callback.onSuccess(uids);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    /**
     * The members of the group with their roles, kept once loaded unless forceRemote.
     */
    public void getGroupMembers(SessionId sessionId, boolean forceRemote, final IMCallback<List<GroupMember>> callback) {
        getGroupMembersByRoles(sessionId, forceRemote, null, callback);
    }

    /**
     * The members of the group that have one of roles (all members when roles is null).
     */
    public void getGroupMembersByRoles(SessionId sessionId, boolean forceRemote, final List<String> roles,
                                       final IMCallback<List<GroupMember>> callback) {
        final long gid = sessionId.getChatId();
        List<GroupMember> cached = members.get(gid);
        // Filtering runs on the cached full list, so one fetch serves every role query. Example:
        // with [1 owner, 2 admin, 3 member] cached and roles [admin], the answer is [2].
        if (cached != null && !forceRemote) {
            callback.onSuccess(withRoles(cached, roles));
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("gid", gid);
        IMClient.getInstance().request("groupMembers", body, new IMCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                List<GroupMember> list = new ArrayList<>();
                if (result.has("members") && result.get("members").isJsonArray()) {
                    for (JsonElement item : result.getAsJsonArray("members")) {
                        // Each entry must be an object with a uid. A missing role becomes "",
                        // which only matches a roles list containing "".
                        JsonObject json = item.getAsJsonObject();
                        GroupMember member = new GroupMember();
                        member.setUid(json.get("uid").getAsLong());
                        member.setRole(json.has("role") ? json.get("role").getAsString() : "");
                        list.add(member);
                    }
                }
                // The full list replaces any earlier one, even when the answer had no members.
                members.put(gid, list);
                callback.onSuccess(withRoles(list, roles));
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    private static List<GroupMember> withRoles(List<GroupMember> all, List<String> roles) {
        if (roles == null) {
            // A copy is returned even when nothing is filtered, so a caller changing the list
            // leaves the cache alone; the GroupMember objects themselves are shared.
            return new ArrayList<>(all);
        }
        List<GroupMember> result = new ArrayList<>();
        for (GroupMember member : all) {
            // Roles match by exact, case-sensitive string.
            if (roles.contains(member.getRole())) {
                result.add(member);
            }
        }
        return result;
    }

    /**
     * The permissions of the group and the roles that have each.
     */
    public void getGroupPermits(SessionId sessionId, boolean forceRemote, final IMCallback<List<GroupPermit>> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("gid", sessionId.getChatId());
        IMClient.getInstance().request("groupPermits", body, new IMCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                List<GroupPermit> permits = new ArrayList<>();
                if (result.has("permits") && result.get("permits").isJsonArray()) {
                    for (JsonElement item : result.getAsJsonArray("permits")) {
                        JsonObject json = item.getAsJsonObject();
                        GroupPermit permit = new GroupPermit();
                        permit.setName(json.get("name").getAsString());
                        // roles is kept as one string, as the server sends it; a missing value
                        // becomes "".
                        permit.setRoles(json.has("roles") ? json.get("roles").getAsString() : "");
                        permits.add(permit);
                    }
                }
                callback.onSuccess(permits);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    /**
     * Marks the group's announcement read here and at the server.
     */
    public void markAnnouncementRead(SessionId sessionId, GroupAnnouncement announcement) {
        if (sessionId == null) {
            return;
        }
        // The local marks happen at once, before and whatever the server answers, so the UI shows
        // the announcement read even if the request fails.
        GroupAnnouncement cached = announcements.get(sessionId.getChatId());
        if (cached != null) {
            cached.setRead(true);
        }
        // The caller's object may not be the cached one, so both are marked.
        if (announcement != null) {
            announcement.setRead(true);
        }
        JsonObject body = new JsonObject();
        body.addProperty("gid", sessionId.getChatId());
        // The server's answer and any failure are ignored, and nothing retries.
        IMClient.getInstance().request("announcementRead", body, new IMCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }
}
