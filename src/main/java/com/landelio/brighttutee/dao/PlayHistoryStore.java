/*
 * Queues play-history rows. AVideoActivity inserts one on each stop, and getAll with deleteById
 * lets a sender read the rows and drop each one by its id.
 */
package com.landelio.brighttutee.dao;

import com.landelio.brighttutee.model.PlayItem;

import java.util.ArrayList;

/**
 * Play-history entries waiting for upload.
 */
public class PlayHistoryStore extends Store {
    private static final String TABLE = "play_history";

    public PlayHistoryStore() {
        super(TABLE);
    }

    public static String createTableQuery() {
        // SQLite assigns the integer key when an insert leaves out id, so each row gets its own id
        // for deleteById.
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, lid TEXT,"
                + " user_id TEXT, reg_id TEXT, admin_id TEXT, duration TEXT, lecture TEXT, datetime TEXT,"
                + " last_update TEXT)";
    }

    public void insert(PlayItem item) {
        insertRecord(item);
    }

    public ArrayList<PlayItem> getAll() {
        return select(PlayItem.class, "");
    }

    public void deleteById(String id) {
        deleteWhere("id", id);
    }
}
