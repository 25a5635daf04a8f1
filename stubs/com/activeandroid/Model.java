// Stand-in for ActiveAndroid's Model (com.michaelpardo:activeandroid, which no registry serves
// here): a row of its class's table. save() inserts it the first time and updates that row after.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

public abstract class Model {

    private Long mId;

    Long id() {
        return mId;
    }

    void setId(long id) {
        mId = id;
    }

    public final void save() {
        SQLiteDatabase db = Schema.open(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : Schema.columns(getClass())) {
                Schema.put(values, Schema.columnName(field), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = Schema.tableName(getClass());
        if (mId == null) {
            mId = db.insertOrThrow(table, null, values);
        } else {
            db.update(table, values, Schema.ID + "=?", new String[]{String.valueOf(mId)});
        }
    }
}
