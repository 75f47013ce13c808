/*
 * Keeps chapters in one table whose columns match ChapterItem's stored fields, and reads back the
 * chapters of a course.
 */
package com.landelio.brighttutee.dao;

import com.landelio.brighttutee.model.ChapterItem;

import java.util.ArrayList;

public class ChapterStore extends Store {
    private static final String TABLE = "chapter_tb";

    public ChapterStore() {
        super(TABLE);
    }

    public static String createTableQuery() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (id TEXT, course_id TEXT, title TEXT)";
    }

    public void insert(ChapterItem chapter) {
        insertRecord(chapter);
    }

    /** The chapters of one course. */
    public ArrayList<ChapterItem> getChapters(String folderId) {
        // The id is bound as a query argument, and an unknown id gives an empty list.
        return select(ChapterItem.class, " WHERE course_id = ?", folderId);
    }
}
