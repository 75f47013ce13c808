/*
 * Writes subjects into a table keyed by course id. It offers only inserts, plus deleteAll and
 * close from the base Store.
 */
package com.landelio.brighttutee.dao;

import com.landelio.brighttutee.model.Subject;

public class SubjectStore extends Store {
    private static final String TABLE = "subject_tb";

    public SubjectStore() {
        super(TABLE);
    }

    public static String createTableQuery() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (id TEXT, course_id TEXT, title TEXT)";
    }

    public void insert(Subject subject) {
        insertRecord(subject);
    }
}
