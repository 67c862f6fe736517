/*
 * Maps entity classes to SQLite tables by reflection. createTable builds the CREATE statement,
 * save turns an object into ContentValues and replaces its row, and fromCursor fills a new object
 * from a row. All three read fields through columns, which uses only the class's own declared
 * fields, not inherited ones. createTable must have run on a database before save writes to it.
 */
package com.sankuai.xm.base.tinyorm;

import android.content.ContentValues;
import android.database.Cursor;

import com.sankuai.xm.base.db.Database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps plain entity objects in SQLite tables: the class names its table (@Table), each
 * non-static field is a column of the same name (long, int, short, boolean or String), the @Id
 * fields make the primary key.
 */
public class TinyORM {
    private static final TinyORM INSTANCE = new TinyORM();

    public static TinyORM getInstance() {
        return INSTANCE;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            // Synthetic fields, such as an inner class's outer reference, are skipped.
            // setAccessible lets private fields be read and written.
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String tableOf(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            // createTable and save fail here for a class without @Table, while fromCursor never
            // needs the name.
            throw new IllegalArgumentException(type.getName() + " names no table");
        }
        return table.name();
    }

    private static String sqlType(Class<?> type) {
        // Every non-String field becomes INTEGER, booleans included as 0 or 1.
        return type == String.class ? "TEXT" : "INTEGER";
    }

    /**
     * Creates the table of type when the database does not have it yet.
     */
    public void createTable(Database db, Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableOf(type)).append(" (");
        List<String> keys = new ArrayList<>();
        for (Field field : columns(type)) {
            sql.append(field.getName()).append(' ').append(sqlType(field.getType())).append(", ");
            if (field.isAnnotationPresent(Id.class)) {
                keys.add(field.getName());
            }
        }
        if (keys.isEmpty()) {
            // With no @Id field, the trailing ", " is cut off. With one, the key clause follows
            // it: fields id (@Id) and name give "CREATE TABLE IF NOT EXISTS t (id INTEGER, name
            // TEXT, PRIMARY KEY (id))".
            sql.setLength(sql.length() - 2);
        } else {
            sql.append("PRIMARY KEY (").append(android.text.TextUtils.join(", ", keys)).append(')');
        }
        db.execSQL(sql.append(')').toString());
    }

    /**
     * Writes entity as a row of its table, replacing the row of the same key; the row id, or -1.
     */
    public long save(Database db, Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(entity.getClass())) {
                Object value = field.get(entity);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof String) {
                    values.put(field.getName(), (String) value);
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), ((Boolean) value) ? 1 : 0);
                } else {
                    // Any other value is cast to Number and stored as a long, so a field of
                    // another type throws ClassCastException here.
                    values.put(field.getName(), ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // Replace deletes the row with the same primary key before inserting. Without @Id fields
        // there is no key to match, so each save adds a row.
        return db.replace(tableOf(entity.getClass()), values);
    }

    /**
     * The entity of the cursor's current row; columns the row lacks keep their default.
     */
    public <T> T fromCursor(Class<T> type, Cursor cursor) {
        try {
            // The class needs a no-argument constructor; without one, this ends in
            // IllegalStateException.
            T entity = type.getDeclaredConstructor().newInstance();
            for (Field field : columns(type)) {
                int index = cursor.getColumnIndex(field.getName());
                // A missing column or SQL NULL leaves the value the constructor set, so NULL
                // becomes 0 or false in primitive fields.
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> kind = field.getType();
                if (kind == String.class) {
                    field.set(entity, cursor.getString(index));
                } else if (kind == long.class || kind == Long.class) {
                    field.set(entity, cursor.getLong(index));
                } else if (kind == int.class || kind == Integer.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (kind == short.class || kind == Short.class) {
                    field.set(entity, cursor.getShort(index));
                } else if (kind == boolean.class || kind == Boolean.class) {
                    field.set(entity, cursor.getInt(index) != 0);
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
