/*
 * Reads, writes and deletes special tags on session messages in the chat_msg_tag table, whose
 * columns include chat, tag, msgUuid, source, sts and tts. Each public method wraps its database
 * work in a Runnable handed to the proxy's execute. Query methods carry their list back through a
 * ValueHolder that is read after execute returns. Conditions are built as QueryCondition objects,
 * and queryTags joins them with AND and maps each cursor row through TinyORM. Several lookups go
 * through queryTagsIfExists, which deletes the rows it has just read, so those lookups consume the
 * tags they return.
 */
package com.sankuai.xm.imextra.impl.sessionpresent.db;

import android.database.Cursor;
import android.support.annotation.NonNull;

import com.sankuai.xm.base.db.Database;
import com.sankuai.xm.base.tinyorm.TinyORM;
import com.sankuai.xm.base.tinyorm.ValueHolder;
import com.sankuai.xm.base.util.CollectionUtils;
import com.sankuai.xm.base.util.IOUtils;
import com.sankuai.xm.im.cache.QueryCondition;
import com.sankuai.xm.im.cache.QueryUtils;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.imextra.db.IMExtraDBProxy;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class  SessionMsgSpecialTagDao {

    // db
    private final IMExtraDBProxy proxy;

    public SessionMsgSpecialTagDao(IMExtraDBProxy proxy) {
        this.proxy = proxy;
    }

    // 按 tag 查询 sts 之后、tts 晚于当前时间的记录
    public List<DBSessionMsgSpecialTag> queryByTagSince(final Set<String> tags, final long since) {
        final ValueHolder<List<DBSessionMsgSpecialTag>> result = new ValueHolder<>();
        proxy.execute(new Runnable() {
            @Override
            public void run() {
                // An empty tag set builds no tag condition, and null is passed in its place among
                // the conditions.
                QueryCondition tagCondition = CollectionUtils.isEmpty(tags) ? null :
                        QueryCondition.in("tag", tags, true);
                // Both comparisons are strict. With since = 1000, a row with sts 1000 is skipped
                // and one with sts 1001 is kept. Only rows whose tts is still later than the
                // current clock come back, and expired rows are left in place, not deleted.
                QueryCondition stsCondition = QueryCondition.compare("sts", since + "", ">", false);
                QueryCondition ttsCondition = QueryCondition.compare("tts", System.currentTimeMillis() + "", ">", false);
                result.set(queryTags(tagCondition, stsCondition, ttsCondition));
            }
        }, null);
        return result.get();
    }

    public List<DBSessionMsgSpecialTag> queryBySessions(final List<SessionId> sessions, final long since) {
        // An empty list returns null at once, before any database task is queued.
        if (CollectionUtils.isEmpty(sessions)) {
            return null;
        }
        final ValueHolder<List<DBSessionMsgSpecialTag>> result = new ValueHolder<>();
        proxy.execute(new Runnable() {
            @Override
            public void run() {
                // Null ids are skipped, and each remaining session contributes its key for
                // matching against the chat column. The set collapses duplicate keys.
                Set<String> set = new HashSet<>(sessions.size());
                for (SessionId sid : sessions) {
                    if (sid == null) {
                        continue;
                    }
                    set.add(sid.getKey());
                }
                QueryCondition chatCondition = QueryCondition.in("chat", set, true);
                QueryCondition stsCondition = QueryCondition.compare("sts", since + "", ">", false);
                QueryCondition ttsCondition = QueryCondition.compare("tts", System.currentTimeMillis() + "", ">", false);
                result.set(queryTags(chatCondition, stsCondition, ttsCondition));
            }
        }, null);
        return result.get();
    }

    public void saveTags(final List<DBSessionMsgSpecialTag> tags) {
        if (CollectionUtils.isEmpty(tags)) {
            return;
        }
        proxy.execute(new Runnable() {
            @Override
            public void run() {
                Database db = proxy.getDatabase();
                // All tags are saved in one transaction. If a save throws,
                // setTransactionSuccessful is skipped while endTransaction still runs in the
                // finally block, so the batch is never marked successful.
                try {
                    proxy.beginTransaction(db);
                    for (DBSessionMsgSpecialTag tag : tags) {
                        TinyORM.getInstance().save(db, tag);
                    }
                    proxy.setTransactionSuccessful(db);
                } finally {
                    proxy.endTransaction(db);
                }
            }
        }, null);
    }

    public List<DBSessionMsgSpecialTag> queryByMsgUuids(final Set<String> msgUuids) {
        if (CollectionUtils.isEmpty(msgUuids)) {
            return null;
        }
        final ValueHolder<List<DBSessionMsgSpecialTag>> result = new ValueHolder<>();
        proxy.execute(new Runnable() {
            @Override
            public void run() {
                // Unlike the sts/tts queries, this read also removes what it finds: only tags with
                // source 0 for the given message uuids are returned, and those rows are deleted.
                QueryCondition msgUuidCondition = QueryCondition.in("msgUuid", msgUuids, true);
                QueryCondition sourceCondition = QueryCondition.equal("source", 0 + "",false);
                result.set(queryTagsIfExists(msgUuidCondition, sourceCondition));
            }
        }, null);
        return result.get();
    }

    public List<DBSessionMsgSpecialTag> queryByChats(final Set<String> chats, final int source) {
        if (CollectionUtils.isEmpty(chats)) {
            return null;
        }
        final ValueHolder<List<DBSessionMsgSpecialTag>> result = new ValueHolder<>();
        proxy.execute(new Runnable() {
            @Override
            public void run() {
                QueryCondition chatCondition = QueryCondition.in("chat", chats, true);
                // A source of -1 means no source filter, so every tag of the listed chats is read
                // and deleted. Any other value, for example 2, limits the match to rows whose
                // source is 2.
                if (source != -1) {
                    QueryCondition sourceCondition = QueryCondition.equal("source", source + "", false);
                    result.set(queryTagsIfExists(chatCondition, sourceCondition));
                } else {
                    result.set(queryTagsIfExists(chatCondition));
                }
            }
        }, null);
        return result.get();
    }

    // 在某个sts之前
    public List<DBSessionMsgSpecialTag> queryByChatSince(final String chat, final long since) {
        final ValueHolder<List<DBSessionMsgSpecialTag>> result = new ValueHolder<>();
        proxy.execute(new Runnable() {
            @Override
            public void run() {
                QueryCondition chatCondition = QueryCondition.equal("chat", chat, true);
                // The bound is inclusive: with since = 500, rows of this one chat with sts 500 or
                // below are read and then removed.
                QueryCondition stsCondition = QueryCondition.compare("sts", since + "", "<=", false);
                result.set(queryTagsIfExists(chatCondition, stsCondition));
            }
        }, null);
        return result.get();
    }

    public void deleteBefore(final long timestamp) {
        proxy.execute(new Runnable() {
            @Override
            public void run() {
                // Rows whose tts is at or before timestamp are read and deleted through
                // queryTagsIfExists. The returned list is used only for the logged count.
                QueryCondition ttsCondition = QueryCondition.compare("tts", timestamp + "", "<=", false);
                List<DBSessionMsgSpecialTag> tags = queryTagsIfExists(ttsCondition);
                com.sankuai.xm.log.Logger.log("SessionMsgSpecialTagTableProxy",
                        "clear before %d, deleted %d",
                        timestamp, CollectionUtils.size(tags));
            }
        }, null);
    }

    // 仅在 execute 提交的任务中调用
    private List<DBSessionMsgSpecialTag> queryTags(@NonNull QueryCondition... conditions) {
        Cursor cursor = null;
        try {
            // No selection arguments are passed, so the compared values travel inside this joined
            // selection text itself.
            String selection = QueryUtils.join(" AND ", conditions);
            cursor = proxy.getDatabase().query("chat_msg_tag", null,
                    selection, null, null, null, null);
            // A missing cursor or zero rows yields null rather than an empty list, so callers get
            // null for nothing found.
            if (cursor == null || cursor.getCount() <= 0) {
                return null;
            }

            List<DBSessionMsgSpecialTag> tags = new LinkedList<>();
            while (cursor.moveToNext()) {
                DBSessionMsgSpecialTag tag = TinyORM.getInstance().fromCursor(DBSessionMsgSpecialTag.class, cursor);
                tags.add(tag);
            }
            return tags;
        } finally {
            // The cursor is closed on every exit, including the early null return and any
            // exception thrown while mapping rows.
            IOUtils.close(cursor);
        }
    }

    // 查询后删除匹配的记录；删除失败时返回 null
    private List<DBSessionMsgSpecialTag> queryTagsIfExists(@NonNull QueryCondition... conditions) {
        List<DBSessionMsgSpecialTag> tags = queryTags(conditions);
        if (CollectionUtils.isEmpty(tags)) {
            return tags;
        } else {
            // The delete reuses the same AND-joined selection, so it removes whatever rows match
            // the conditions at the moment it runs.
            long count = proxy.getDatabase().delete(
                    "chat_msg_tag",
                    QueryUtils.join(" AND ", conditions),
                    null);
            // The deleted count is not compared with the list size. Any positive count returns the
            // full list read earlier.
            return count <= 0 ? null : tags;
        }
    }
}
