/*
 * Stores courses with their id and title and returns every stored course.
 */
package com.landelio.brighttutee.dao;

import com.landelio.brighttutee.model.Course;

import java.util.ArrayList;

public class CourseStore extends Store {
    private static final String TABLE = "course_tb";

    public CourseStore() {
        super(TABLE);
    }

    public static String createTableQuery() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (id TEXT, title TEXT)";
    }

    public void insert(Course course) {
        insertRecord(course);
    }

    public ArrayList<Course> getAll() {
        // An empty clause selects the whole table, in whatever order SQLite returns the rows.
        return select(Course.class, "");
    }
}
