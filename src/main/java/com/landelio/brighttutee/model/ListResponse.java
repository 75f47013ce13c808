package com.landelio.brighttutee.model;

import java.util.ArrayList;

/**
 * A server answer that carries a status code and a list of records under "data".
 */
public class ListResponse<T> {
    private int status;
    private ArrayList<T> data;

    public int getStatus() {
        return status;
    }

    public ArrayList<T> getData() {
        return data;
    }
}
