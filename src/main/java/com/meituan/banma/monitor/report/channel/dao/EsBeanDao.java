/*
 * Stores monitoring records in the "monitor" SQLite table and reads them back. insert writes an
 * ESData as JSON next to its type, code and time columns, queryBeans rebuilds ESBean objects from
 * rows, and the delete methods remove rows once they are reported or expired. Each data method
 * gets the writable database from the MonitorDatabase singleton. Failures are logged and
 * swallowed, so callers get an empty list, false or 0 instead of an exception.
 */
package com.meituan.banma.monitor.report.channel.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.meituan.banma.monitor.bean.ESBean;
import com.meituan.banma.monitor.bean.ESData;
import com.meituan.banma.monitor.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class EsBeanDao {
    private static final String TAG = "c";

    private static volatile EsBeanDao instance;

    /**
     * Double-checked locking on a volatile field, so concurrent first calls still create only one
     * instance.
     */
    public static EsBeanDao getInstance() {
        if (instance == null) {
            synchronized (EsBeanDao.class) {
                if (instance == null) {
                    instance = new EsBeanDao();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the cursor's current row by column name. The bean's type, code and time come from the
     * columns, while esData is parsed from the json column and carries its own copy of those
     * fields.
     */
    private ESBean fromCursor(Cursor cursor) {
        String json = cursor.getString(cursor.getColumnIndex("json"));
        ESBean bean = new ESBean();
        bean.id = cursor.getInt(cursor.getColumnIndex("id"));
        bean.type = cursor.getInt(cursor.getColumnIndex("type"));
        bean.code = cursor.getInt(cursor.getColumnIndex("code"));
        bean.time = cursor.getInt(cursor.getColumnIndex("time"));
        bean.esData = new Gson().fromJson(json, ESData.class);
        return bean;
    }

    public static void createTable(SQLiteDatabase db) {
        try {
            String sql = "CREATE TABLE IF NOT EXISTS monitor " +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, code INTEGER, time INTEGER, json TEXT)";
            db.execSQL(sql);
        } catch (SQLException e) {
            LogUtil.logThrowable(TAG, e);
        }
    }

    /**
     * A limit of zero or less returns an empty list without opening the database. The query has no
     * ordering clause, and the limit is passed as text, so 1000 becomes "1000".
     */
    public List<ESBean> queryBeans(int limit) {
        List<ESBean> messages = new ArrayList<>();
        if (limit <= 0) {
            return messages;
        }
        try {
            SQLiteDatabase db = MonitorDatabase.getInstance().getDatabase();
            Cursor cursor = db.query("monitor", null, null, null, null, null, null, "" + limit);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ESBean bean = fromCursor(cursor);
                    messages.add(bean);
                }
                cursor.close();
            }
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
        return messages;
    }

    public void insert(ESData esData) {
        try {
            SQLiteDatabase db = MonitorDatabase.getInstance().getDatabase();
            ContentValues values = new ContentValues();
            values.put("type", esData.type);
            values.put("code", esData.code);
            values.put("time", esData.time);
            String json = new Gson().toJson(esData);
            values.put("json", json);
            db.insert("monitor", null, values);
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
    }

    /**
     * Each id is deleted in its own statement, and the per-row result is discarded.
     */
    public void deleteByIds(List<Long> ids) {
        for (Long id : ids) {
            deleteById(id);
        }
    }

    public boolean deleteById(long id) {
        try {
            String where = "id=" + id;
            SQLiteDatabase db = MonitorDatabase.getInstance().getDatabase();
            int count = db.delete("monitor", where, null);
            return count > 0;
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
            return false;
        }
    }

    /**
     * Deletes rows whose time is strictly below the cutoff and returns how many went. With a
     * cutoff of 1000, a row at 999 is removed and a row at 1000 is kept.
     */
    public int deleteBefore(int timeSeconds) {
        try {
            String where = "time<" + timeSeconds;
            SQLiteDatabase db = MonitorDatabase.getInstance().getDatabase();
            return db.delete("monitor", where, null);
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
            return 0;
        }
    }
}
