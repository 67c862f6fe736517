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
            if (messageCategory != category) {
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
