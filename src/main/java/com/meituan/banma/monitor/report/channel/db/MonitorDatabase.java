/*
 * Lazily builds one SQLiteOpenHelper for the "monitor" database at schema version 2 and hands its
 * writable database to the DAOs. On first creation it builds the MonitorDao and DaBaiDao tables.
 * On upgrade it drops the monitor table, losing stored events, before creating both tables again.
 */
package com.meituan.banma.monitor.report.channel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meituan.banma.monitor.BaseMonitorManager;
import com.meituan.banma.monitor.report.channel.dao.DaBaiDao;

public class MonitorDatabase {

    private static volatile MonitorDatabase instance;

    private SQLiteOpenHelper openHelper;// 数据库主帮助类

    public static MonitorDatabase getInstance() {
        if (instance == null) {
            synchronized (MonitorDbOpenHelper.class) {
                if (instance == null) {
                    // The application from BaseMonitorManager is captured here on first use.
                    instance = new MonitorDatabase(BaseMonitorManager.getApplication());// 双重锁定
                }
            }
        }
        return instance;
    }

    private MonitorDatabase(final Context context) {
        //生成OpenHelper对象
        openHelper = new MonitorDbOpenHelper(context, "monitor", 2);

    }

    private static class MonitorDbOpenHelper extends SQLiteOpenHelper {
        public MonitorDbOpenHelper(final Context context, final String name, final int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {
            //第一次创建表
            MonitorDao.createTable(db);
            DaBaiDao.createTable(db);

        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            //升级版本 删除后创建
            String  sql = "DROP TABLE IF EXISTS monitor";
            db.execSQL(sql);
            MonitorDao.createTable(db);
            DaBaiDao.createTable(db);
        }

    }

    public SQLiteDatabase getDatabase() {
        // Called for each operation; SQLiteOpenHelper caches the open database, and the first call
        // runs onCreate or onUpgrade.
        return openHelper.getWritableDatabase();
    }

}
