/*
 * Holds one registration exactly as the server sends it, all as text. No constructor or setter
 * assigns the fields, so only reflection fills them; in SyncTest, Gson does so by matching JSON
 * keys such as remaining and last_update to the field names. Callers parse counts and dates
 * themselves.
 */
package com.landelio.brighttutee.model;

/**
 * A student's registration for one lecture.
 */
public class Permission {
    private String id;
    private String lecture_id;
    private String allowed_views;
    private String remaining;
    private String expiry_date;
    private String progress;
    private String last_update;

    public String getId() {
        return id;
    }

    public String getLectureId() {
        return lecture_id;
    }

    public String getAllowedViews() {
        return allowed_views;
    }

    public String getRemaining() {
        return remaining;
    }

    public String getExpiryDate() {
        return expiry_date;
    }

    public String getProgress() {
        return progress;
    }

    public String getLastUpdate() {
        return last_update;
    }
}
