package com.landelio.brighttutee.model;

public class ChapterItem {
    private String id;
    private String course_id;
    private String title;
    /** Kept by the chapter screen only; never stored or sent. */
    private transient boolean expanded;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
