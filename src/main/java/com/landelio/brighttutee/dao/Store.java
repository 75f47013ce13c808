package com.landelio.brighttutee.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.landelio.brighttutee.database.DatabaseManager;

import java.util.ArrayList;
import java.util.Map;

/**
 * A table of records whose columns carry the records' field names. Each store opens the shared
 * database when it is made; close() gives that open back.
 */
abstract class Store {
    private static final Gson GSON = new Gson();
    private final String table;
    protected final SQLiteDatabase db;

    Store(String table) {
        this.table = table;
        db = DatabaseManager.getInstance().openDatabase();
    }

    public void close() {
        DatabaseManager.getInstance().closeDatabase();
    }

    public void deleteAll() {
        db.delete(table, null, null);
    }

    void deleteWhere(String column, String value) {
        db.delete(table, column + " = ?", new String[]{value});
    }

    /** Stores every non-null field of the record in the column of the same name. */
    void insertRecord(Object record) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, JsonElement> field : GSON.toJsonTree(record).getAsJsonObject().entrySet()) {
            values.put(field.getKey(), field.getValue().getAsString());
        }
        db.insert(table, null, values);
    }

    /** Runs a SELECT on this table ("SELECT * FROM table" + the clause) and reads each row back into a record. */
    <T> ArrayList<T> select(Class<T> type, String clause, String... args) {
        ArrayList<T> records = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM " + table + clause, args);
        while (cursor.moveToNext()) {
            JsonObject row = new JsonObject();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.addProperty(cursor.getColumnName(i), cursor.getString(i));
            }
            records.add(GSON.fromJson(row, type));
        }
        cursor.close();
        return records;
    }

    <T> T first(ArrayList<T> records) {
        return records.isEmpty() ? null : records.get(0);
    }
}
