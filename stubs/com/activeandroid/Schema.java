// Part of the ActiveAndroid stand-in (com.michaelpardo:activeandroid, which no registry serves
// here), used by Model and query.Select: maps Model classes to tables by reflection on their
// @Table/@Column annotations, creates each table on first use, and reads rows back into new
// instances (a Model-typed column holds the id of the referenced row, which is read back with it).
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Schema {

    static final String ID = "Id";

    private static final Set<Class<?>> sCreated = new HashSet<>();

    private Schema() {
    }

    static synchronized void forget() {
        sCreated.clear();
    }

    static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    static String columnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        return "INTEGER";
    }

    static synchronized SQLiteDatabase open(Class<?> type) {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        // Each class's table is made with CREATE TABLE IF NOT EXISTS the first time it is opened
        // in a process, or again after forget(). ActiveAndroid instead creates its tables when it
        // first creates the database and changes them only through its migration scripts. Here an
        // existing table is left as it is, so a field added later gets no column.
        if (sCreated.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(type))
                    .append("\" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(type)) {
                sql.append(", \"").append(columnName(field)).append("\" ").append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    static void put(ContentValues values, String column, Object value) {
        if (value instanceof Model) {
            Long id = ((Model) value).id();
            if (id == null) {
                values.putNull(column);
            } else {
                values.put(column, id);
            }
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else if (value == null) {
            values.putNull(column);
        } else {
            values.put(column, value.toString());
        }
    }

    /** The value a query argument is bound as. */
    static String argument(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Model) {
            return String.valueOf(((Model) value).id());
        }
        return String.valueOf(value);
    }

    public static <T extends Model> List<T> query(Class<? extends Model> type, String where, Object[] args,
                                                  String orderBy, String limit) {
        String[] selectionArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            selectionArgs[i] = argument(args[i]);
        }
        SQLiteDatabase db = open(type);
        List<T> rows = new ArrayList<>();
        Cursor cursor = db.query("\"" + tableName(type) + "\"", null, where, selectionArgs, null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                rows.add(Schema.<T>read(type, cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Model> T read(Class<? extends Model> type, Cursor cursor) {
        try {
            // Every row, referenced rows included, is read into a new instance; ActiveAndroid
            // first looks the id up in its entity cache and hands back the instance it already
            // holds for that row.
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Model row = constructor.newInstance();
            row.setId(cursor.getLong(cursor.getColumnIndexOrThrow(ID)));
            for (Field field : columns(type)) {
                int index = cursor.getColumnIndex(columnName(field));
                Class<?> fieldType = field.getType();
                if (index < 0 || cursor.isNull(index)) {
                    if (!fieldType.isPrimitive()) {
                        field.set(row, null);
                    }
                } else if (fieldType == int.class || fieldType == Integer.class) {
                    field.set(row, cursor.getInt(index));
                } else if (fieldType == long.class || fieldType == Long.class) {
                    field.set(row, cursor.getLong(index));
                } else if (fieldType == boolean.class || fieldType == Boolean.class) {
                    field.set(row, cursor.getInt(index) != 0);
                } else if (fieldType == float.class || fieldType == Float.class) {
                    field.set(row, cursor.getFloat(index));
                } else if (fieldType == double.class || fieldType == Double.class) {
                    field.set(row, cursor.getDouble(index));
                } else if (Model.class.isAssignableFrom(fieldType)) {
                    List<Model> referenced = query((Class<? extends Model>) fieldType, ID + "=?",
                            new Object[]{cursor.getLong(index)}, null, "1");
                    field.set(row, referenced.isEmpty() ? null : referenced.get(0));
                } else {
                    field.set(row, cursor.getString(index));
                }
            }
            return (T) row;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
