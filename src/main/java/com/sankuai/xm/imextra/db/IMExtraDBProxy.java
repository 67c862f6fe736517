package com.sankuai.xm.imextra.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sankuai.xm.base.BaseManager;
import com.sankuai.xm.base.callback.Callback;
import com.sankuai.xm.base.db.Database;
import com.sankuai.xm.base.tinyorm.TinyORM;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.imextra.impl.sessionpresent.db.DBSessionMsgSpecialTag;
import com.sankuai.xm.log.XMLog;

/**
 * The database of the IM extras, one file per logged-in user (imextra_UID.db). Tasks on it run
 * one at a time, on the caller's thread.
 */
public class IMExtraDBProxy {
    private static final String TAG = "IMExtraDBProxy";

    private final Object lock = new Object();
    private SQLiteOpenHelper helper;
    private Database database;
    private long openUid = -1;

    /**
     * Runs task with the database to itself; callback (may be null) is told whether it ran.
     */
    public void execute(Runnable task, Callback<Void> callback) {
        try {
            synchronized (lock) {
                task.run();
            }
        } catch (RuntimeException e) {
            XMLog.error(TAG, "task failed: %s", e);
            if (callback != null) {
                callback.onFailure(-1, String.valueOf(e.getMessage()));
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * The database of the user now logged in, opened (and its tables made) on first use.
     */
    public Database getDatabase() {
        synchronized (lock) {
            long uid = IMClient.getInstance().getUid();
            if (database == null || uid != openUid) {
                if (helper != null) {
                    helper.close();
                }
                Context context = BaseManager.getInstance().getContext();
                if (context == null) {
                    throw new IllegalStateException("IM SDK not started");
                }
                helper = new SQLiteOpenHelper(context, "imextra_" + uid + ".db", null, 1) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        TinyORM.getInstance().createTable(new Database(db), DBSessionMsgSpecialTag.class);
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
                database = new Database(helper.getWritableDatabase());
                openUid = uid;
            }
            return database;
        }
    }

    public void beginTransaction(Database db) {
        db.beginTransaction();
    }

    public void setTransactionSuccessful(Database db) {
        db.setTransactionSuccessful();
    }

    public void endTransaction(Database db) {
        db.endTransaction();
    }
}
