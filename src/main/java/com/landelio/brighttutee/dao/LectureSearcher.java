/*
 * Holds the lectures table and answers two reads: lectures by chapter and lectures by title text.
 */
package com.landelio.brighttutee.dao;

import com.landelio.brighttutee.model.Lecture;

import java.util.ArrayList;

public class LectureSearcher extends Store {
    private static final String TABLE = "lecture_tb";

    public LectureSearcher() {
        super(TABLE);
    }

    public static String createTableQuery() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE
                + " (id TEXT, chapter_id TEXT, title TEXT, type TEXT, doc_url TEXT, video_url TEXT)";
    }

    public void insert(Lecture lecture) {
        insertRecord(lecture);
    }

    /** The lectures of one chapter. */
    public ArrayList<Lecture> getLectures(String folderId) {
        return select(Lecture.class, " WHERE chapter_id = ?", folderId);
    }

    /** The lectures whose title holds the text, in any case. */
    public ArrayList<Lecture> search(String key) {
        // SQLite's LIKE ignores case only for ASCII letters, and a % or _ in the key acts as a
        // wildcard. An empty key gives "%%", which matches every row that has a title.
        return select(Lecture.class, " WHERE title LIKE ?", "%" + key + "%");
    }
}
