/*
 * Owns one SQLite table of traffic totals shared by the summary traces, opened through a
 * process-wide lazy singleton built on the context from ContextProvider. Writers call addOrUpdate
 * to merge batches of rows, readers call query, and delete drops one trace type's day. All three
 * are synchronized on the helper, so they run one at a time.
 */
package com.meituan.metrics.traffic.trace;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Pair;

import com.meituan.android.common.metricx.helpers.ContextProvider;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The table of daily traffic totals the summary traces write: one row per trace type, date and
 * process, with its byte columns.
 */
class TrafficSummaryDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "metrics_traffic_trace.db";
    private static final String TABLE = "traffic_summary";
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built helper
     * to other threads.
     */
    private static volatile TrafficSummaryDbHelper instance;

    static TrafficSummaryDbHelper getInstance() {
        if (instance == null) {
            synchronized (TrafficSummaryDbHelper.class) {
                if (instance == null) {
                    instance = new TrafficSummaryDbHelper(ContextProvider.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    private TrafficSummaryDbHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no unique constraint on type, date or process; addOrUpdate finds matching
        // rows itself by querying.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, traffic_key TEXT, "
                + "date TEXT, process_name TEXT, value INTEGER DEFAULT 0, up INTEGER DEFAULT 0, down INTEGER DEFAULT 0, "
                + "wifi INTEGER DEFAULT 0, mobile INTEGER DEFAULT 0, foreground INTEGER DEFAULT 0, background INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Writes each row: when a row with the same cmpColumns values exists, its addOrUpdateColumns
     * are increased by the new values (accumulate) or replaced by them; otherwise the row is
     * inserted. insertOnly skips the lookup. onDone runs after the write.
     */
    synchronized void addOrUpdate(List<ContentValues> rows, String[] addOrUpdateColumns, String[] cmpColumns,
                                  boolean accumulate, boolean insertOnly, Runnable onDone) {
        SQLiteDatabase db = getWritableDatabase();
        // All rows of one call share one transaction. If any row throws, endTransaction runs
        // without success, none of that call's rows are kept and onDone is not run.
        db.beginTransaction();
        try {
            for (ContentValues row : rows) {
                String where = null;
                String[] args = null;
                // A null value becomes "IS NULL", because "column=?" never matches NULL in SQL.
                // For example, cmpColumns {type, date, process_name} with no process name give
                // "type=? and date=? and process_name IS NULL" with args {type, date}.
                if (!insertOnly && cmpColumns != null && cmpColumns.length > 0) {
                    List<String> parts = new ArrayList<>();
                    List<String> values = new ArrayList<>();
                    for (String column : cmpColumns) {
                        String value = row.getAsString(column);
                        if (value == null) {
                            parts.add(column + " IS NULL");
                        } else {
                            parts.add(column + "=?");
                            values.add(value);
                        }
                    }
                    where = TextUtils.join(" and ", parts);
                    args = values.toArray(new String[0]);
                }
                // Without a where clause (insertOnly, or no cmpColumns) the row is always
                // inserted.
                Cursor cursor = where == null ? null : db.query(TABLE, addOrUpdateColumns, where, args, null, null, null);
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        ContentValues update = new ContentValues();
                        // The cursor selected addOrUpdateColumns in order, so index i reads the
                        // stored value of addOrUpdateColumns[i]; each of these columns must hold a
                        // number in the row. With up stored as 100 and a new value of 30,
                        // accumulate stores 130, otherwise 30.
                        for (int i = 0; i < addOrUpdateColumns.length; i++) {
                            long value = row.getAsLong(addOrUpdateColumns[i]);
                            update.put(addOrUpdateColumns[i], accumulate ? cursor.getLong(i) + value : value);
                        }
                        // The update reuses the same where clause, so every matching row gets the
                        // values computed from the first match.
                        db.update(TABLE, update, where, args);
                    } else {
                        // Inserts the whole row, including columns not named in
                        // addOrUpdateColumns.
                        db.insert(TABLE, null, row);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (onDone != null) {
            onDone.run();
        }
    }

    synchronized void delete(String type, String date) {
        // Removes the rows of that type and date for every process.
        getWritableDatabase().delete(TABLE, "type=? and date=?", new String[]{type, date});
    }

    /**
     * Returns an error message (empty when the query worked) and the rows found.
     */
    synchronized Pair<String, LinkedList<ContentValues>> query(String[] columns, String selection, String[] selectionArgs,
                                                               String groupBy, String orderBy) {
        LinkedList<ContentValues> rows = new LinkedList<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(TABLE, columns, selection, selectionArgs, groupBy, null, orderBy);
            while (cursor.moveToNext()) {
                ContentValues cv = new ContentValues();
                // columns must be given, because values are read back by position and stored under
                // the requested names.
                for (int i = 0; i < columns.length; i++) {
                    if (cursor.getType(i) == Cursor.FIELD_TYPE_NULL) {
                        cv.putNull(columns[i]);
                    } else if (cursor.getType(i) == Cursor.FIELD_TYPE_STRING) {
                        cv.put(columns[i], cursor.getString(i));
                    } else {
                        // Integer columns, and any type other than null or text, are read as long.
                        cv.put(columns[i], cursor.getLong(i));
                    }
                }
                rows.add(cv);
            }
            return new Pair<>("", rows);
        } catch (Throwable e) {
            // Rows read before the failure are still returned; a null exception message becomes
            // the text "null".
            return new Pair<>(String.valueOf(e.getMessage()), rows);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
