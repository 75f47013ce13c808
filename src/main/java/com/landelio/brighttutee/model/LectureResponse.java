/*
 * A numeric status with Lecture records in the data list.
 */
package com.landelio.brighttutee.model;

public class LectureResponse extends ListResponse<Lecture> {
}
