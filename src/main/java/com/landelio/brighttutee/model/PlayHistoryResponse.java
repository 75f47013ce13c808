/*
 * Wraps a single integer status that only reflection can set.
 */
package com.landelio.brighttutee.model;

public class PlayHistoryResponse {
    private int status;

    public int getStatus() {
        return status;
    }
}
