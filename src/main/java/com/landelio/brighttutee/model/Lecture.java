package com.landelio.brighttutee.model;

import java.io.Serializable;

/**
 * One lecture of a chapter; it travels to the player in an Intent.
 */
public class Lecture implements Serializable {
    private String id;
    private String chapter_id;
    private String title;
    private String type;
    private String doc_url;
    private String video_url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getDocUrl() {
        return doc_url;
    }

    public String getVideoUrl() {
        return video_url;
    }
}
