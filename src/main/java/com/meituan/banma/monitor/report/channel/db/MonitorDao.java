/*
 * Stores monitor events (ESData) in the "monitor" table of MonitorDatabase and reads them back as
 * ESBean rows. insert puts type, code and time in columns and the whole object in a JSON column,
 * and query rebuilds beans from both. Rows are removed by id or by age. Every method logs and
 * swallows exceptions, returning an empty list, false or 0 instead.
 */
package com.meituan.banma.monitor.report.channel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.meituan.banma.monitor.util.LogUtil;
import com.meituan.banma.monitor.bean.ESBean;
import com.meituan.banma.monitor.bean.ESData;

import java.util.ArrayList;
import java.util.List;

public class MonitorDao {

    private final static String TAG = "c";

    private volatile static MonitorDao instance;

    /**
     * Double-checked lazy singleton; the volatile field lets other threads see a fully built
     * instance.
     */
    public static MonitorDao getInstance() {
        if (instance == null) {
            synchronized (MonitorDao.class) {
                if (instance == null) {
                    instance = new MonitorDao();// 双重锁定
                }
            }
        }
        return instance;
    }

    /**
     * Called from the open helper's onCreate and onUpgrade; AUTOINCREMENT stops ids of deleted
     * rows from being reused. A SQL error is logged, not thrown.
     */
    public static void createTable(SQLiteDatabase db) {
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE IF NOT EXISTS ")
                    .append("monitor")
                    .append(" (")
                    .append("id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append("type INTEGER, ")
                    .append("code INTEGER, ")
                    .append("time INTEGER, ")
                    .append("json TEXT")
                    .append(")");
            db.execSQL(sql.toString());
        } catch (SQLException e) {
            LogUtil.logThrowable(TAG, e);
        }
    }

    public List<ESBean> query(int limit) {

        List<ESBean> esDatas = new ArrayList<>();
        // A zero or negative limit returns an empty list without opening the database.
        if (limit <= 0) return esDatas;
        String table = "monitor";
        try {
            // With no selection or ordering, up to limit rows come back in SQLite's order; a limit
            // of 50 is passed as "50".
            Cursor cursor = MonitorDatabase.getInstance().getDatabase().query(table, null, null, null, null, null, null, limit + "");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // If a row fails to read or parse, the loop stops and the rows gathered so far
                    // are returned.
                    esDatas.add(fromCursor(cursor));
                }
                cursor.close();
            }

        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
        return esDatas;
    }

    private ESBean fromCursor(Cursor cursor) {
        String json = cursor.getString(cursor.getColumnIndex("json"));
        ESBean esBean = new ESBean();
        esBean.id = cursor.getInt(cursor.getColumnIndex("id"));
        esBean.type = cursor.getInt(cursor.getColumnIndex("type"));
        esBean.code = cursor.getInt(cursor.getColumnIndex("code"));
        esBean.time = cursor.getInt(cursor.getColumnIndex("time"));
        esBean.esData = new Gson().fromJson(json, ESData.class);
        return esBean;
    }

    public void insert(final ESData esData) {
        try {
            SQLiteDatabase database = MonitorDatabase.getInstance().getDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("type", esData.type);
            contentValues.put("code", esData.code);
            contentValues.put("time", esData.time);
            // The whole object is serialized, so type, code and time exist both as columns and
            // inside the JSON.
            contentValues.put("json", new Gson().toJson(esData));
            String table = "monitor";
            database.insert(table, null, contentValues);
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
    }

    public void delete(List<Long> ids) {
        for (Long id : ids) {
            // Issues one delete per id and ignores each row's result.
            delete(id);
        }
    }

    public boolean delete(long id) {
        try {
            String table = "monitor";
            String where = "id=" + id;
            int row = MonitorDatabase.getInstance().getDatabase()
                    .delete(table, where, null);
            return row > 0;
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
            return false;
        }
    }

    public int deleteBefore(int timestamp) {
        try {
            String table = "monitor";
            // Removes rows whose time is strictly below the cutoff and returns how many went; a
            // cutoff of 1000 removes a row at 999 but keeps one at 1000.
            String where = "time<" + timestamp;
            return MonitorDatabase.getInstance().getDatabase().delete(table, where, null);
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
            return 0;
        }
    }

}
