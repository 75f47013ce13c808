/*
 * A numeric status with Course records in the data list.
 */
package com.landelio.brighttutee.model;

public class CourseResponse extends ListResponse<Course> {
}
