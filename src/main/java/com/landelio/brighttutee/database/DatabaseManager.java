/*
 * Shares one writable SQLiteDatabase across callers by counting opens. initialize must run before
 * getInstance, each openDatabase should be matched by one closeDatabase, and the database closes
 * when the count returns to zero.
 */
package com.landelio.brighttutee.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager {
    private Integer openCount = 0;
    private static DatabaseManager instance;
    private static SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public static synchronized void initialize(SQLiteOpenHelper helper) {
        // Only the first call stores a helper; later calls with another helper are ignored.
        if (instance == null) {
            instance = new DatabaseManager();
            DatabaseManager.helper = helper;
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call initialize(..) method first.");
        }

        return instance;
    }

    public synchronized void closeDatabase() {
        openCount = openCount - 1;
        if (openCount == 0) {
            database.close();
        }
    }

    public synchronized SQLiteDatabase openDatabase() {
        openCount = openCount + 1;
        // Only the first opener asks the helper for the database; later openers get the same
        // object, so counts 1, 2 and 3 share one handle.
        if (openCount == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }
}
