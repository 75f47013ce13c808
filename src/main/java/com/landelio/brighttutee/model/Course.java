/*
 * A course's id and title, filled by Gson from JSON or from stored rows.
 */
package com.landelio.brighttutee.model;

public class Course {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
