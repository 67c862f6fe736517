/*
 * Lazily opens one SQLite database named "monitor" at schema version 2, using the Application from
 * BaseMonitorManager, and hands its writable handle to the DAOs. The helper creates the tables
 * through EsBeanDao and DaBaiDao. On any version change it drops the monitor table first, so rows
 * cached in it are lost.
 */
package com.meituan.banma.monitor.report.channel.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meituan.banma.monitor.BaseMonitorManager;

public class MonitorDatabase {
    private static volatile MonitorDatabase instance;
    private SQLiteOpenHelper helper;

    private MonitorDatabase(Context context) {
        helper = new MonitorDatabaseHelper(context, "monitor", 2);
    }

    public static MonitorDatabase getInstance() {
        if (instance == null) {
            // The application context is read only on the first call, when the instance is built.
            synchronized (MonitorDatabaseHelper.class) {
                if (instance == null) {
                    instance = new MonitorDatabase(BaseMonitorManager.getApplication());
                }
            }
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }


    private static class MonitorDatabaseHelper extends SQLiteOpenHelper {
        public MonitorDatabaseHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            EsBeanDao.createTable(db);
            DaBaiDao.createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only the monitor table is dropped here; both createTable calls then run as on a
            // fresh database.
            db.execSQL("DROP TABLE IF EXISTS monitor");
            EsBeanDao.createTable(db);
            DaBaiDao.createTable(db);
        }
    }

}
