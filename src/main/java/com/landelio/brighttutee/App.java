/*
 * Runs once per process before any activity: enables the media library's licensing in developer
 * mode, keeps the application context in a static field, and hands a new DatabaseHelper to
 * DatabaseManager.
 */
package com.landelio.brighttutee;

import android.app.Application;
import android.content.Context;

import com.landelio.brighttutee.database.DatabaseHelper;
import com.landelio.brighttutee.database.DatabaseManager;

import fr.maxcom.libmedia.Licensing;

public class App extends Application {

    private static Context appContext;
    private static DatabaseHelper databaseHelper;

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Licensing.allow(getApplicationContext());
        Licensing.setDeveloperMode(true);

        appContext = getApplicationContext();
        databaseHelper = new DatabaseHelper();
        DatabaseManager.initialize(databaseHelper);
    }
}
