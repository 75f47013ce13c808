/*
 * No setter or constructor assigns the fields, so they get values only by reflection. user_name
 * and password have no getters, so callers can read only id, admin_id, name and token.
 */
package com.landelio.brighttutee.model;

/**
 * The logged-in student as the server sends it.
 */
public class User {
    private String id;
    private String admin_id;
    private String name;
    private String user_name;
    private String password;
    private String token;

    public String getId() {
        return id;
    }

    public String getAdminId() {
        return admin_id;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }
}
