package standin.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the IM server (a host that does not run here): a small HTTP server on 127.0.0.1
 * that logs in the users it was given, keeps the messages it is sent and delivers them to the
 * other side of the chat (the peer of a private chat, the members of a group or pub chat), which
 * fetches them with a long poll. Point the IM client at it with the setting "xm.im.server" =
 * address().
 * POST /login {uid, token} or {passport, token}; /logoff {xmToken}; /send {xmToken, message};
 * /pull {xmToken, since}; /vcard {xmToken, id, type}; /history {xmToken, chatId, category, start,
 * end, mid, direction, inclusive, limit} (the kept messages of a chat of the user); /cancel
 * {xmToken, msgUuid, adminUid} (withdraws a message the user sent); /groupMembers {xmToken, gid}
 * (the first member added is the owner): answers {code, ...}; code 0 is success.
 * Read receipts: /personOppositeQuery {xmToken, chatId, channel, msgIds, readIds} (the user read
 * readIds; answers which of msgIds the peer read), /personOpposite {xmToken, chatId, msgIds} (hides
 * messages on the user's side), /groupOppositeSend and /groupOpposite {xmToken, chatId, channel,
 * msgIds} (marks read; answers read and unread counts), /pubOppositeSend {xmToken, chatId, time}
 * and /pubOpposite {xmToken, chatId}; the sender of a message read is told with a pushed
 * {opposite, channel, ...}. Login answers the receipt kinds kept ("opposite"). /msgAdditions
 * {xmToken, mids, type}, /announcement, /announcementUnread, /announcementRead {xmToken, gid},
 * /groupPermits {xmToken, gid}, /stickerPackages {xmToken, packageIds}, /sticker {xmToken,
 * packageId, stickerId}: answered from what the server was given.
 */
public class ImStandInServer {
    private static final long POLL_WAIT_MS = 2000;

    private final Map<Long, String> tokens = new HashMap<>();
    private final Map<String, Long> passports = new HashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<Long, Set<Long>> members = new HashMap<>();
    private final Map<Long, List<JsonObject>> inboxes = new HashMap<>();
    private final List<JsonObject> sent = new ArrayList<>();
    private final Map<Long, JsonObject> cards = new HashMap<>();
    private final Set<String> oppositeKinds = new LinkedHashSet<>(java.util.Arrays.asList("person", "group", "pub"));
    private final Map<Long, Set<Long>> readers = new HashMap<>();
    private final Map<Long, Set<Long>> hidden = new HashMap<>();
    private final Map<String, Long> pubReads = new HashMap<>();
    private final Map<Long, List<JsonObject>> additions = new HashMap<>();
    private final Map<Long, JsonObject> announcements = new HashMap<>();
    private final Map<Long, Set<Long>> announcementReaders = new HashMap<>();
    private final Map<Long, JsonArray> permits = new HashMap<>();
    private final Map<String, JsonObject> stickerPackages = new HashMap<>();
    private long nextMsgId = 1;
    private HttpServer server;

    public synchronized void addUser(long uid, String passport, String token) {
        tokens.put(uid, token);
        if (passport != null) {
            passports.put(passport, uid);
        }
    }

    /** Keeps the card (name and avatar) of the user or group id. */
    public synchronized void setCard(long id, String name, String avatarUrl) {
        JsonObject card = new JsonObject();
        card.addProperty("uid", id);
        card.addProperty("name", name);
        card.addProperty("avatarUrl", avatarUrl);
        cards.put(id, card);
    }

    /**
     * Delivers a data message (not shown in a chat) of the business type to uid, as the IM server
     * passes on what the business backend sends the rider's app.
     */
    public synchronized void pushData(long uid, int type, String payload) {
        JsonObject message = new JsonObject();
        message.addProperty("dataType", type);
        message.addProperty("data", payload);
        message.addProperty("msgId", nextMsgId++);
        message.addProperty("sts", System.currentTimeMillis());
        deliver(uid, message);
        notifyAll();
    }

    /**
     * Tells uid of a change of group gid: "create", "dissolve", "vcard" (its card changed),
     * "members", "announcement" or "kick" (uid was removed).
     */
    public synchronized void pushGroupEvent(long uid, String event, long gid) {
        JsonObject message = new JsonObject();
        message.addProperty("groupEvent", event);
        message.addProperty("gid", gid);
        deliver(uid, message);
        notifyAll();
    }

    /** Makes uid a member of the group or pub chat chatId. */
    public synchronized void addMember(long chatId, long uid) {
        members.computeIfAbsent(chatId, k -> new LinkedHashSet<>()).add(uid);
    }

    /** The read-receipt kinds ("person", "group", "pub") the server keeps; told at login. */
    public synchronized void setOppositeKinds(String... kinds) {
        oppositeKinds.clear();
        oppositeKinds.addAll(java.util.Arrays.asList(kinds));
    }

    /**
     * Keeps an addition (a reaction...) of type with data on message msgId and pushes it to the
     * sides of its chat.
     */
    public synchronized void addAddition(long msgId, int type, String data) {
        JsonObject message = byId(msgId);
        if (message == null) {
            return;
        }
        JsonObject addition = new JsonObject();
        addition.addProperty("msgId", msgId);
        addition.addProperty("msgUuid", message.has("msgUuid") ? message.get("msgUuid").getAsString() : "");
        addition.addProperty("type", type);
        addition.addProperty("data", data);
        addition.addProperty("cts", System.currentTimeMillis());
        additions.computeIfAbsent(msgId, k -> new ArrayList<>()).add(addition);
        JsonObject push = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(addition);
        push.add("additions", list);
        push.addProperty("channel", channelOf(message));
        for (long uid : sidesOf(message)) {
            deliver(uid, push.deepCopy());
        }
        notifyAll();
    }

    /** Sets the announcement of group gid, written by editorUid; only the editor has read it yet. */
    public synchronized void setAnnouncement(long gid, long editorUid, String content) {
        JsonObject announcement = new JsonObject();
        announcement.addProperty("content", content);
        announcement.addProperty("time", System.currentTimeMillis());
        announcement.addProperty("uid", editorUid);
        announcement.addProperty("supportRead", true);
        announcements.put(gid, announcement);
        announcementReaders.put(gid, new LinkedHashSet<Long>(java.util.Collections.singleton(editorUid)));
        for (long member : members.getOrDefault(gid, new LinkedHashSet<>())) {
            JsonObject message = new JsonObject();
            message.addProperty("groupEvent", "announcement");
            message.addProperty("gid", gid);
            deliver(member, message);
        }
        notifyAll();
    }

    /** Gives the roles (comma separated) that hold permission name in group gid. */
    public synchronized void setPermit(long gid, String name, String roles) {
        JsonObject permit = new JsonObject();
        permit.addProperty("name", name);
        permit.addProperty("roles", roles);
        permits.computeIfAbsent(gid, k -> new JsonArray()).add(permit);
    }

    /** Keeps a sticker of package packageId (the package is made on its first sticker). */
    public synchronized void addSticker(String packageId, String packageName, String stickerId, String name, String url) {
        JsonObject pack = stickerPackages.get(packageId);
        if (pack == null) {
            pack = new JsonObject();
            pack.addProperty("id", packageId);
            pack.addProperty("name", packageName);
            pack.addProperty("iconUrl", url);
            pack.add("stickers", new JsonArray());
            stickerPackages.put(packageId, pack);
        }
        JsonObject sticker = new JsonObject();
        sticker.addProperty("id", stickerId);
        sticker.addProperty("packageId", packageId);
        sticker.addProperty("name", name);
        sticker.addProperty("url", url);
        pack.getAsJsonArray("stickers").add(sticker);
    }

    /** The messages the server accepted, in order, as it keeps them. */
    public synchronized List<JsonObject> sentMessages() {
        return new ArrayList<>(sent);
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            JsonElement parsed = new JsonParser().parse(read(exchange.getRequestBody()));
            JsonObject body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/login")) {
                answer = login(body);
            } else if (path.endsWith("/logoff")) {
                answer = logoff(body);
            } else if (path.endsWith("/send")) {
                answer = send(body);
            } else if (path.endsWith("/pull")) {
                answer = pull(body);
            } else if (path.endsWith("/vcard")) {
                answer = vcard(body);
            } else if (path.endsWith("/history")) {
                answer = history(body);
            } else if (path.endsWith("/cancel")) {
                answer = cancel(body);
            } else if (path.endsWith("/groupMembers")) {
                answer = groupMembers(body);
            } else if (path.endsWith("/personOppositeQuery")) {
                answer = personOppositeQuery(body);
            } else if (path.endsWith("/personOpposite")) {
                answer = personOpposite(body);
            } else if (path.endsWith("/groupOppositeSend")) {
                answer = groupOppositeSend(body);
            } else if (path.endsWith("/groupOpposite")) {
                answer = groupOpposite(body);
            } else if (path.endsWith("/pubOppositeSend")) {
                answer = pubOppositeSend(body);
            } else if (path.endsWith("/pubOpposite")) {
                answer = pubOpposite(body);
            } else if (path.endsWith("/msgAdditions")) {
                answer = msgAdditions(body);
            } else if (path.endsWith("/announcementUnread")) {
                answer = announcementUnread(body);
            } else if (path.endsWith("/announcementRead")) {
                answer = announcementRead(body);
            } else if (path.endsWith("/announcement")) {
                answer = announcement(body);
            } else if (path.endsWith("/groupPermits")) {
                answer = groupPermits(body);
            } else if (path.endsWith("/stickerPackages")) {
                answer = stickerPackagesOf(body);
            } else if (path.endsWith("/sticker")) {
                answer = sticker(body);
            } else {
                answer = error(404, "no such api");
            }
        } catch (RuntimeException | InterruptedException e) {
            answer = error(400, String.valueOf(e));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JsonObject login(JsonObject body) {
        Long uid = body.has("uid") ? Long.valueOf(body.get("uid").getAsLong())
                : body.has("passport") ? passports.get(body.get("passport").getAsString()) : null;
        String token = body.has("token") ? body.get("token").getAsString() : null;
        if (uid == null || token == null || !token.equals(tokens.get(uid))) {
            return error(401, "auth failure");
        }
        String xmToken = UUID.randomUUID().toString();
        sessions.put(xmToken, uid);
        JsonObject answer = ok();
        answer.addProperty("uid", uid);
        answer.addProperty("xmToken", xmToken);
        answer.addProperty("alToken", UUID.randomUUID().toString());
        answer.addProperty("businessInfo", "");
        JsonArray kinds = new JsonArray();
        for (String kind : oppositeKinds) {
            kinds.add(kind);
        }
        answer.add("opposite", kinds);
        return answer;
    }

    private synchronized JsonObject logoff(JsonObject body) {
        sessions.remove(body.get("xmToken").getAsString());
        return ok();
    }

    private synchronized JsonObject send(JsonObject body) {
        Long from = sessions.get(body.get("xmToken").getAsString());
        if (from == null) {
            return error(401, "not logged in");
        }
        JsonObject message = body.getAsJsonObject("message");
        long msgId = nextMsgId++;
        long sts = System.currentTimeMillis();
        message.addProperty("fromUid", from);
        message.addProperty("msgId", msgId);
        message.addProperty("sts", sts);
        sent.add(message);
        long chatId = message.get("chatId").getAsLong();
        int category = message.has("category") ? message.get("category").getAsInt() : 1;
        if (category == 1) {
            JsonObject copy = message.deepCopy();
            copy.addProperty("chatId", from);
            deliver(chatId, copy);
        } else {
            for (long member : members.getOrDefault(chatId, new LinkedHashSet<>())) {
                if (member != from) {
                    deliver(member, message.deepCopy());
                }
            }
        }
        notifyAll();
        JsonObject answer = ok();
        answer.addProperty("msgId", msgId);
        answer.addProperty("sts", sts);
        return answer;
    }

    private synchronized JsonObject vcard(JsonObject body) {
        if (sessions.get(body.get("xmToken").getAsString()) == null) {
            return error(401, "not logged in");
        }
        JsonObject card = cards.get(body.get("id").getAsLong());
        if (card == null) {
            return error(404, "no such card");
        }
        JsonObject answer = card.deepCopy();
        answer.addProperty("type", body.has("type") ? body.get("type").getAsInt() : 1);
        answer.addProperty("code", 0);
        return answer;
    }

    private synchronized JsonObject history(JsonObject body) {
        Long me = sessions.get(body.get("xmToken").getAsString());
        if (me == null) {
            return error(401, "not logged in");
        }
        long chatId = body.get("chatId").getAsLong();
        int category = body.has("category") ? body.get("category").getAsInt() : 1;
        long start = body.has("start") ? body.get("start").getAsLong() : 0;
        long end = body.has("end") ? body.get("end").getAsLong() : Long.MAX_VALUE;
        long mid = body.has("mid") ? body.get("mid").getAsLong() : Long.MAX_VALUE;
        boolean newer = body.has("direction") && body.get("direction").getAsInt() > 0;
        boolean inclusive = body.has("inclusive") && body.get("inclusive").getAsBoolean();
        int limit = body.has("limit") ? body.get("limit").getAsInt() : 30;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject message : sent) {
            long from = message.get("fromUid").getAsLong();
            long to = message.get("chatId").getAsLong();
            int messageCategory = message.has("category") ? message.get("category").getAsInt() : 1;
            if (messageCategory != category || hidden.getOrDefault(me, new LinkedHashSet<>()).contains(message.get("msgId").getAsLong())) {
                continue;
            }
            JsonObject view = message;
            if (category == 1) {
                if (from == chatId && to == me) {
                    view = message.deepCopy();
                    view.addProperty("chatId", chatId);
                } else if (!(from == me && to == chatId)) {
                    continue;
                }
            } else if (to != chatId || (from != me && !members.getOrDefault(chatId, new LinkedHashSet<>()).contains(me))) {
                continue;
            }
            long sts = message.get("sts").getAsLong();
            long id = message.get("msgId").getAsLong();
            boolean side = newer ? id > mid || (inclusive && id == mid) : id < mid || (inclusive && id == mid);
            if (sts >= start && sts <= end && (mid == Long.MAX_VALUE || side)) {
                found.add(view);
            }
        }
        boolean more = found.size() > limit;
        List<JsonObject> page = !more ? found : newer ? found.subList(0, limit) : found.subList(found.size() - limit, found.size());
        JsonArray messages = new JsonArray();
        for (JsonObject message : page) {
            messages.add(message);
        }
        JsonObject answer = ok();
        answer.add("messages", messages);
        answer.addProperty("hasMore", more);
        return answer;
    }

    private synchronized JsonObject cancel(JsonObject body) {
        Long me = sessions.get(body.get("xmToken").getAsString());
        if (me == null) {
            return error(401, "not logged in");
        }
        String uuid = body.has("msgUuid") ? body.get("msgUuid").getAsString() : "";
        boolean admin = body.has("adminUid") && body.get("adminUid").getAsLong() != 0;
        for (JsonObject message : sent) {
            if (message.has("msgUuid") && uuid.equals(message.get("msgUuid").getAsString())) {
                if (!admin && message.get("fromUid").getAsLong() != me) {
                    return error(403, "not the sender");
                }
                message.addProperty("cancelled", true);
                return ok();
            }
        }
        return error(404, "no such message");
    }

    private synchronized JsonObject groupMembers(JsonObject body) {
        if (sessions.get(body.get("xmToken").getAsString()) == null) {
            return error(401, "not logged in");
        }
        Set<Long> ids = members.get(body.get("gid").getAsLong());
        if (ids == null) {
            return error(404, "no such group");
        }
        JsonArray list = new JsonArray();
        boolean first = true;
        for (long uid : ids) {
            JsonObject member = new JsonObject();
            member.addProperty("uid", uid);
            member.addProperty("role", first ? "owner" : "member");
            list.add(member);
            first = false;
        }
        JsonObject answer = ok();
        answer.add("members", list);
        return answer;
    }

    private JsonObject byId(long msgId) {
        for (JsonObject message : sent) {
            if (message.get("msgId").getAsLong() == msgId) {
                return message;
            }
        }
        return null;
    }

    private static short channelOf(JsonObject message) {
        return message.has("channel") ? message.get("channel").getAsShort() : 0;
    }

    /** The users who see message: sender and peer of a private chat, else the chat's members. */
    private Set<Long> sidesOf(JsonObject message) {
        Set<Long> sides = new LinkedHashSet<>();
        sides.add(message.get("fromUid").getAsLong());
        int category = message.has("category") ? message.get("category").getAsInt() : 1;
        long chatId = message.get("chatId").getAsLong();
        if (category == 1) {
            sides.add(chatId);
        } else {
            sides.addAll(members.getOrDefault(chatId, new LinkedHashSet<>()));
        }
        return sides;
    }

    private static List<Long> ids(JsonObject body, String key) {
        List<Long> ids = new ArrayList<>();
        if (body.has(key) && body.get(key).isJsonArray()) {
            for (JsonElement id : body.getAsJsonArray(key)) {
                ids.add(id.getAsLong());
            }
        }
        return ids;
    }

    private static JsonArray array(List<Long> ids) {
        JsonArray array = new JsonArray();
        for (Long id : ids) {
            array.add(id);
        }
        return array;
    }

    /** Marks the messages ids read by reader; answers, by sender, the ids newly read. */
    private Map<Long, List<Long>> markRead(long reader, List<Long> ids) {
        Map<Long, List<Long>> bySender = new HashMap<>();
        for (Long id : ids) {
            JsonObject message = byId(id);
            if (message == null || message.get("fromUid").getAsLong() == reader || !sidesOf(message).contains(reader)) {
                continue;
            }
            if (readers.computeIfAbsent(id, k -> new LinkedHashSet<>()).add(reader)) {
                bySender.computeIfAbsent(message.get("fromUid").getAsLong(), k -> new ArrayList<>()).add(id);
            }
        }
        return bySender;
    }

    private synchronized JsonObject personOppositeQuery(JsonObject body) {
        Long me = sessions.get(body.get("xmToken").getAsString());
        if (me == null) {
            return error(401, "not logged in");
        }
        long peer = body.get("chatId").getAsLong();
        short channel = body.has("channel") ? body.get("channel").getAsShort() : 0;
        for (Map.Entry<Long, List<Long>> read : markRead(me, ids(body, "readIds")).entrySet()) {
            JsonObject push = new JsonObject();
            push.addProperty("opposite", "person");
            push.addProperty("channel", channel);
            push.add("read", array(read.getValue()));
            push.add("unread", new JsonArray());
            deliver(read.getKey(), push);
        }
        notifyAll();
        List<Long> read = new ArrayList<>();
        List<Long> unread = new ArrayList<>();
        for (Long id : ids(body, "msgIds")) {
            if (readers.getOrDefault(id, new LinkedHashSet<>()).contains(peer)) {
                read.add(id);
            } else {
                unread.add(id);
            }
        }
        JsonObject answer = ok();
        answer.add("read", array(read));
        answer.add("unread", array(unread));
        return answer;
    }

    private synchronized JsonObject personOpposite(JsonObject body) {
        Long me = sessions.get(body.get("xmToken").getAsString());
        if (me == null) {
            return error(401, "not logged in");
        }
        hidden.computeIfAbsent(me, k -> new LinkedHashSet<>()).addAll(ids(body, "msgIds"));
        return ok();
    }

    private JsonArray groupInfos(long gid, List<Long> ids) {
        JsonArray infos = new JsonArray();
        int size = members.getOrDefault(gid, new LinkedHashSet<>()).size();
        for (Long id : ids) {
            int read = readers.getOrDefault(id, new LinkedHashSet<>()).size();
            JsonObject info = new JsonObject();
            info.addProperty("mid", id);
            info.addProperty("readCount", read);
            info.addProperty("unreadCount", Math.max(0, size - 1 - read));
            infos.add(info);
        }
        return infos;
    }

    private synchronized JsonObject groupOppositeSend(JsonObject body) {
        Long me = sessions.get(body.get("xmToken").getAsString());
        if (me == null) {
            return error(401, "not logged in");
        }
        long gid = body.get("chatId").getAsLong();
        if (!members.getOrDefault(gid, new LinkedHashSet<>()).contains(me)) {
            return error(403, "not a member");
        }
        short channel = body.has("channel") ? body.get("channel").getAsShort() : 0;
        for (Map.Entry<Long, List<Long>> read : markRead(me, ids(body, "msgIds")).entrySet()) {
            JsonObject push = new JsonObject();
            push.addProperty("opposite", "group");
            push.addProperty("channel", channel);
            push.add("infos", groupInfos(gid, read.getValue()));
            deliver(read.getKey(), push);
        }
        notifyAll();
        return ok();
    }

    private synchronized JsonObject groupOpposite(JsonObject body) {
        if (sessions.get(body.get("xmToken").getAsString()) == null) {
            return error(401, "not logged in");
        }
        JsonObject answer = ok();
        answer.add("infos", groupInfos(body.get("chatId").getAsLong(), ids(body, "msgIds")));
        return answer;
    }

    private synchronized JsonObject pubOppositeSend(JsonObject body) {
        Long me = sessions.get(body.get("xmToken").getAsString());
        if (me == null) {
            return error(401, "not logged in");
        }
        long chatId = body.get("chatId").getAsLong();
        long time = body.get("time").getAsLong();
        pubReads.put(me + ":" + chatId, time);
        JsonObject answer = pubRead(chatId, me);
        if (answer.has("mid")) {
            answer.addProperty("opposite", "pub");
            answer.addProperty("chatId", me);
            answer.addProperty("channel", body.has("channel") ? body.get("channel").getAsShort() : 0);
            answer.addProperty("category", 3);
            answer.remove("code");
            deliver(chatId, answer);
            notifyAll();
        }
        return ok();
    }

    /** Up to which message of writer to reader (by time) reader has read. */
    private JsonObject pubRead(long writer, long reader) {
        JsonObject answer = ok();
        Long time = pubReads.get(reader + ":" + writer);
        if (time == null) {
            return answer;
        }
        long mid = 0;
        for (JsonObject message : sent) {
            if (message.get("fromUid").getAsLong() == writer && message.get("chatId").getAsLong() == reader
                    && message.get("sts").getAsLong() <= time) {
                mid = Math.max(mid, message.get("msgId").getAsLong());
            }
        }
        if (mid > 0) {
            answer.addProperty("mid", mid);
            answer.addProperty("time", time);
        }
        return answer;
    }

    private synchronized JsonObject pubOpposite(JsonObject body) {
        Long me = sessions.get(body.get("xmToken").getAsString());
        if (me == null) {
            return error(401, "not logged in");
        }
        return pubRead(me, body.get("chatId").getAsLong());
    }

    private synchronized JsonObject msgAdditions(JsonObject body) {
        Long me = sessions.get(body.get("xmToken").getAsString());
        if (me == null) {
            return error(401, "not logged in");
        }
        int type = body.has("type") ? body.get("type").getAsInt() : 0;
        JsonArray list = new JsonArray();
        for (Long mid : ids(body, "mids")) {
            JsonObject message = byId(mid);
            if (message == null || !sidesOf(message).contains(me)) {
                continue;
            }
            for (JsonObject addition : additions.getOrDefault(mid, new ArrayList<>())) {
                if (type == 0 || addition.get("type").getAsInt() == type) {
                    list.add(addition);
                }
            }
        }
        JsonObject answer = ok();
        answer.add("additions", list);
        return answer;
    }

    private synchronized JsonObject announcement(JsonObject body) {
        Long me = sessions.get(body.get("xmToken").getAsString());
        if (me == null) {
            return error(401, "not logged in");
        }
        long gid = body.get("gid").getAsLong();
        if (!members.containsKey(gid)) {
            return error(404, "no such group");
        }
        JsonObject answer = ok();
        JsonObject announcement = announcements.get(gid);
        if (announcement != null) {
            for (Map.Entry<String, JsonElement> field : announcement.entrySet()) {
                answer.add(field.getKey(), field.getValue());
            }
            answer.addProperty("read", announcementReaders.get(gid).contains(me));
        }
        return answer;
    }

    private synchronized JsonObject announcementUnread(JsonObject body) {
        if (sessions.get(body.get("xmToken").getAsString()) == null) {
            return error(401, "not logged in");
        }
        long gid = body.get("gid").getAsLong();
        if (!announcements.containsKey(gid)) {
            return error(404, "no announcement");
        }
        List<Long> unread = new ArrayList<>();
        for (long member : members.getOrDefault(gid, new LinkedHashSet<>())) {
            if (!announcementReaders.get(gid).contains(member)) {
                unread.add(member);
            }
        }
        JsonObject answer = ok();
        answer.add("uids", array(unread));
        return answer;
    }

    private synchronized JsonObject announcementRead(JsonObject body) {
        Long me = sessions.get(body.get("xmToken").getAsString());
        if (me == null) {
            return error(401, "not logged in");
        }
        long gid = body.get("gid").getAsLong();
        if (!announcements.containsKey(gid)) {
            return error(404, "no announcement");
        }
        announcementReaders.get(gid).add(me);
        return ok();
    }

    private synchronized JsonObject groupPermits(JsonObject body) {
        if (sessions.get(body.get("xmToken").getAsString()) == null) {
            return error(401, "not logged in");
        }
        long gid = body.get("gid").getAsLong();
        if (!members.containsKey(gid)) {
            return error(404, "no such group");
        }
        JsonObject answer = ok();
        answer.add("permits", permits.containsKey(gid) ? permits.get(gid).deepCopy() : new JsonArray());
        return answer;
    }

    private synchronized JsonObject stickerPackagesOf(JsonObject body) {
        if (sessions.get(body.get("xmToken").getAsString()) == null) {
            return error(401, "not logged in");
        }
        JsonArray packages = new JsonArray();
        if (body.has("packageIds")) {
            for (JsonElement id : body.getAsJsonArray("packageIds")) {
                JsonObject pack = stickerPackages.get(id.getAsString());
                if (pack != null) {
                    packages.add(pack.deepCopy());
                }
            }
        }
        JsonObject answer = ok();
        answer.add("packages", packages);
        return answer;
    }

    private synchronized JsonObject sticker(JsonObject body) {
        if (sessions.get(body.get("xmToken").getAsString()) == null) {
            return error(401, "not logged in");
        }
        JsonObject pack = stickerPackages.get(body.get("packageId").getAsString());
        if (pack != null) {
            for (JsonElement sticker : pack.getAsJsonArray("stickers")) {
                if (sticker.getAsJsonObject().get("id").getAsString().equals(body.get("stickerId").getAsString())) {
                    JsonObject answer = sticker.getAsJsonObject().deepCopy();
                    answer.addProperty("code", 0);
                    return answer;
                }
            }
        }
        return error(404, "no such sticker");
    }

    private void deliver(long uid, JsonObject message) {
        inboxes.computeIfAbsent(uid, k -> new ArrayList<>()).add(message);
    }

    private synchronized JsonObject pull(JsonObject body) throws InterruptedException {
        String xmToken = body.get("xmToken").getAsString();
        long since = body.has("since") ? body.get("since").getAsLong() : 0;
        long deadline = System.currentTimeMillis() + POLL_WAIT_MS;
        while (true) {
            Long uid = sessions.get(xmToken);
            if (uid == null) {
                return error(401, "not logged in");
            }
            List<JsonObject> inbox = inboxes.getOrDefault(uid, new ArrayList<>());
            long wait = deadline - System.currentTimeMillis();
            if (inbox.size() > since || wait <= 0) {
                JsonArray messages = new JsonArray();
                for (int i = (int) since; i < inbox.size(); i++) {
                    messages.add(inbox.get(i));
                }
                JsonObject answer = ok();
                answer.add("messages", messages);
                answer.addProperty("seq", inbox.size());
                return answer;
            }
            wait(wait);
        }
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        return answer;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
