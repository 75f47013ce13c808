package com.landelio.brighttutee.dao;

import com.landelio.brighttutee.model.LoginRequest;
import com.landelio.brighttutee.model.User;

/**
 * The logged-in student, kept so that later starts can log in again without typing.
 */
public class KeyRequest extends Store {
    private static final String TABLE = "users";

    public KeyRequest() {
        super(TABLE);
    }

    public static String createTableQuery() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE
                + " (id TEXT, admin_id TEXT, name TEXT, user_name TEXT, password TEXT, token TEXT)";
    }

    public void save(User user) {
        insertRecord(user);
    }

    public void clear() {
        deleteAll();
    }

    /** The stored student's user name and password. */
    public LoginRequest getLoginRequest(String userId) {
        return first(select(LoginRequest.class, " WHERE id = ?", userId));
    }
}
