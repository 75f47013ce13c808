package com.landelio.brighttutee.util;

public class AppConstants {
    /** Title of the app's error alerts. */
    public static final String ERROR = "Error";
    /** The status that the server's list answers carry on success. */
    public static final int SUCCESS = 200;
}
