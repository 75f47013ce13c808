/*
 * Stored credentials whose field names match the users columns, so Store.select can fill them.
 */
package com.landelio.brighttutee.model;

public class LoginRequest {
    private String user_name;
    private String password;

    public String getUserName() {
        return user_name;
    }

    public String getPassword() {
        return password;
    }
}
