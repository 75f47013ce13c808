package com.landelio.brighttutee;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.landelio.brighttutee.database.DatabaseHelper;
import com.landelio.brighttutee.database.DatabaseManager;
import com.landelio.brighttutee.fragment.LectureGridFragment;
import com.landelio.brighttutee.fragment.LoginFragment;
import com.landelio.brighttutee.util.PreferenceStore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as it starts here, against the stand-in server, and waits for its answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

    /** DatabaseManager keeps its first helper for the process; each test is a new install. */
    @Before
    public void freshDatabase() throws Exception {
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DatabaseManager.initialize(new DatabaseHelper());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    static void runFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    static Fragment shown(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Starts the app as a registered student's; its own routing brings the login form. */
    static ActivitySplash loginScreen() {
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putBoolean("is_registered", true);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        runFor(Duration.ofSeconds(2));
        assertTrue(shown(splash) instanceof LoginFragment);
        return splash;
    }

    /** Logs in through the login form; gives the intent that opens the main screen. */
    static Intent logIn(String userName, String password) throws InterruptedException {
        final ActivitySplash splash = loginScreen();
        type(splash, R.id.etUserName, userName);
        type(splash, R.id.etPassword, password);
        splash.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Ravi logs in and the main screen opens and runs its first sync to the course grid. */
    static ActivityController<ActivityMain> syncedMain() throws InterruptedException {
        Intent intent = logIn("ravi", "ravi123");
        assertEquals(ActivityMain.class.getName(), intent.getComponent().getClassName());
        final ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class, intent).setup();
        waitFor(() -> shown(main.get()) instanceof LectureGridFragment && !ActivityMain.progress.isShowing());
        runFor(Duration.ofMillis(200));
        return main;
    }
}
