/*
 * Maps DaBaiBean to rows of the dabai table in the shared MonitorDatabase. insert() writes one row
 * with its tags as JSON, queryBeans() reads the earliest inserted rows back, deleteByIds() removes
 * uploaded rows and deleteBefore() drops rows older than a cutoff. Until createTable() has run on
 * the database, the other methods fail and fall back to their defaults.
 */
package com.meituan.banma.monitor.report.channel.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.banma.monitor.bean.DaBaiBean;
import com.meituan.banma.monitor.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores pending metric points in the "dabai" table. Like EsBeanDao, every method logs its own
 * errors and gives an empty or default result.
 */
public class DaBaiDao {
    private static final String TAG = "DaBaiDao";
    private static final String TABLE = "dabai";

    /**
     * Volatile so the double-checked lock in getInstance() never hands another thread a partly
     * built instance.
     */
    private static volatile DaBaiDao instance;

    public static DaBaiDao getInstance() {
        if (instance == null) {
            synchronized (DaBaiDao.class) {
                if (instance == null) {
                    instance = new DaBaiDao();
                }
            }
        }
        return instance;
    }

    public static void createTable(SQLiteDatabase db) {
        try {
            // IF NOT EXISTS lets this run on every database open without failing on an existing
            // table.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, metric_key TEXT, counter INTEGER, time INTEGER, tags TEXT)");
        } catch (SQLException e) {
            LogUtil.logThrowable(TAG, e);
        }
    }

    public void insert(DaBaiBean bean) {
        try {
            SQLiteDatabase db = MonitorDatabase.getInstance().getDatabase();
            ContentValues values = new ContentValues();
            values.put("metric_key", bean.key);
            values.put("counter", bean.counter);
            values.put("time", bean.time);
            // Tags go in as one JSON object string; the bean's id is not written, and SQLite
            // assigns the row id.
            values.put("tags", new Gson().toJson(bean.tags));
            db.insert(TABLE, null, values);
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
    }

    public List<DaBaiBean> queryBeans(int limit) {
        List<DaBaiBean> beans = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = MonitorDatabase.getInstance().getDatabase();
            // Ordered by id ascending, so the earliest inserted rows come first; limit caps the
            // number returned.
            cursor = db.query(TABLE, null, null, null, null, null, "id", String.valueOf(limit));
            while (cursor.moveToNext()) {
                DaBaiBean bean = new DaBaiBean();
                bean.id = cursor.getInt(cursor.getColumnIndex("id"));
                bean.key = cursor.getString(cursor.getColumnIndex("metric_key"));
                bean.counter = cursor.getInt(cursor.getColumnIndex("counter"));
                bean.time = cursor.getInt(cursor.getColumnIndex("time"));
                // Gson reads JSON numbers into an Object map as Double, so a tag stored as 3 comes
                // back as 3.0.
                Map<String, Object> tags = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("tags")),
                        new TypeToken<HashMap<String, Object>>() { }.getType());
                // A NULL tags column parses to null, which leaves the bean's empty map in place.
                if (tags != null) {
                    bean.tags = tags;
                }
                beans.add(bean);
            }
        } catch (Exception e) {
            // A failure partway through keeps the beans read so far.
            LogUtil.logThrowable(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return beans;
    }

    public void deleteByIds(List<Long> ids) {
        try {
            SQLiteDatabase db = MonitorDatabase.getInstance().getDatabase();
            // There is one delete per id and no transaction. An error stops the loop, so earlier
            // ids stay deleted and later ones are kept; an empty list does nothing.
            for (Long id : ids) {
                db.delete(TABLE, "id=?", new String[]{String.valueOf(id)});
            }
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
    }

    public int deleteBefore(int timeSeconds) {
        try {
            SQLiteDatabase db = MonitorDatabase.getInstance().getDatabase();
            // Only strictly older rows go: deleteBefore(100) removes a row at time 99 and keeps
            // one at 100. The return value is the number of rows removed.
            return db.delete(TABLE, "time<?", new String[]{String.valueOf(timeSeconds)});
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
            return 0;
        }
    }
}
