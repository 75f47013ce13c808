/*
 * Stores lecture permissions with every value as text. It finds them by lecture or by their own id
 * and removes rows by id.
 */
package com.landelio.brighttutee.dao;

import com.landelio.brighttutee.model.Permission;

import java.util.ArrayList;

public class PermissionStore extends Store {
    private static final String TABLE = "regfile_tb";

    public PermissionStore() {
        super(TABLE);
    }

    public static String createTableQuery() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (id TEXT, lecture_id TEXT, allowed_views TEXT,"
                + " remaining TEXT, expiry_date TEXT, progress TEXT, last_update TEXT)";
    }

    public void insert(Permission permission) {
        insertRecord(permission);
    }

    public ArrayList<Permission> getAll() {
        return select(Permission.class, "");
    }

    /** The first permission for the lecture, or null. */
    public Permission getPermission(String lectureId) {
        // There is no ORDER BY, so when a lecture has several permissions, "first" is whichever
        // matching row SQLite returns first.
        return first(select(Permission.class, " WHERE lecture_id = ?", lectureId));
    }

    public Permission findById(String id) {
        return first(select(Permission.class, " WHERE id = ?", id));
    }

    public void deleteById(String id) {
        // This removes every row carrying that id, not just one.
        deleteWhere("id", id);
    }
}
