/*
 * Carries one play record as text, built in the app and later read back through PlayHistoryStore.
 * PlayerTest shows what the fields hold: lid, reg_id and user_id hold ids, and lecture holds the
 * lecture title. A seek to 42000 ms there is stored as duration "42", so duration is whole
 * seconds.
 */
package com.landelio.brighttutee.model;

/**
 * One watched stretch of a lecture, kept until it is uploaded.
 */
public class PlayItem {
    private String id;
    private String lid;
    private String user_id;
    private String reg_id;
    private String admin_id;
    private String duration;
    private String lecture;
    private String datetime;
    private String last_update;

    /**
     * Takes every field but id, which stays null here, since nothing in the class assigns it.
     */
    public PlayItem(String lid, String user_id, String reg_id, String admin_id, String duration,
                    String lecture, String datetime, String last_update) {
        this.lid = lid;
        this.user_id = user_id;
        this.reg_id = reg_id;
        this.admin_id = admin_id;
        this.duration = duration;
        this.lecture = lecture;
        this.datetime = datetime;
        this.last_update = last_update;
    }

    public String getId() {
        return id;
    }

    public String getLid() {
        return lid;
    }

    public String getUserId() {
        return user_id;
    }

    public String getRegId() {
        return reg_id;
    }

    public String getAdminId() {
        return admin_id;
    }

    public String getDuration() {
        return duration;
    }

    public String getLecture() {
        return lecture;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getLastUpdate() {
        return last_update;
    }
}
