/*
 * The account reply: status is text that callers compare with "success", plus a message and the
 * user under data.
 */
package com.landelio.brighttutee.model;

public class LoginResponse {
    private String status;
    private String message;
    private User data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public User getData() {
        return data;
    }
}
