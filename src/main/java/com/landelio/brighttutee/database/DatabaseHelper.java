/*
 * Opens the app's SQLite file through SQLiteOpenHelper, creating seven tables from SQL supplied by
 * the store classes on first use and rebuilding on a schema version change.
 */
package com.landelio.brighttutee.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.landelio.brighttutee.App;
import com.landelio.brighttutee.dao.ChapterStore;
import com.landelio.brighttutee.dao.CourseStore;
import com.landelio.brighttutee.dao.KeyRequest;
import com.landelio.brighttutee.dao.LectureSearcher;
import com.landelio.brighttutee.dao.PermissionStore;
import com.landelio.brighttutee.dao.PlayHistoryStore;
import com.landelio.brighttutee.dao.SubjectStore;

public class DatabaseHelper extends SQLiteOpenHelper {
    private final static String TAG = DatabaseHelper.class.getSimpleName();

    public DatabaseHelper() {
        // Uses the application context so the helper holds no activity; a stored file with a
        // version below 9 makes SQLiteOpenHelper call onUpgrade when the database is next opened.
        super(App.getAppContext(), "sqliteDBMultiT.db", null, 9);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(KeyRequest.createTableQuery());
        db.execSQL(CourseStore.createTableQuery());
        db.execSQL(SubjectStore.createTableQuery());
        db.execSQL(ChapterStore.createTableQuery());
        db.execSQL(LectureSearcher.createTableQuery());
        db.execSQL(PermissionStore.createTableQuery());
        db.execSQL(PlayHistoryStore.createTableQuery());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, String.format("SQLiteDatabase.onUpgrade(%d -> %d)", oldVersion, newVersion));
        // On upgrade a table named users is dropped if present, and onCreate then runs every
        // create query again.
        db.execSQL("DROP TABLE IF EXISTS " + "users");
        onCreate(db);

    }
}
