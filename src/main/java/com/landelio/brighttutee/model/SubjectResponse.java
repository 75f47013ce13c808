/*
 * Binds ListResponse to Subject, so Gson has a concrete element type to parse.
 */
package com.landelio.brighttutee.model;

public class SubjectResponse extends ListResponse<Subject> {
}
