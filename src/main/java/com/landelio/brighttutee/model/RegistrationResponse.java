/*
 * Binds ListResponse to Permission, so Gson has a concrete element type to parse.
 */
package com.landelio.brighttutee.model;

public class RegistrationResponse extends ListResponse<Permission> {
}
