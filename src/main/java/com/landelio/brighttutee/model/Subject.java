/*
 * Three text fields with no accessors, so only reflection reads or sets them.
 */
package com.landelio.brighttutee.model;

public class Subject {
    private String id;
    private String course_id;
    private String title;
}
