/*
 * Covers ActivitySplash from first launch to the main screen: the welcome fragment, the storage
 * request, registration, login, and logging in again on a later start without typing. Results are
 * read from PreferenceStore, from the login row that KeyRequest returns, and from the next started
 * activity. The last test swaps ApiClient's static retrofit field by reflection for a client whose
 * base URL fails, and sets it to null in a finally block.
 */
package com.landelio.brighttutee;

import android.Manifest;
import android.content.Intent;

import com.landelio.brighttutee.api.ApiClient;
import com.landelio.brighttutee.dao.KeyRequest;
import com.landelio.brighttutee.database.DatabaseManager;
import com.landelio.brighttutee.fragment.LoginFragment;
import com.landelio.brighttutee.fragment.RegisterFragment;
import com.landelio.brighttutee.fragment.WelcomeFragment;
import com.landelio.brighttutee.model.LoginRequest;
import com.landelio.brighttutee.util.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends TestSupport {

    @Test
    public void freshStartShowsWelcomeAsksForStorageThenRegistration() {
        // With storage denied, the splash asks for it once its two-second delay has run.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
        assertTrue(shown(splash.get()) instanceof WelcomeFragment);
        // Left within two seconds, the splash routes nowhere until it resumes.
        splash.pause();
        runFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash.get()).getLastRequestedPermission());
        splash.resume();
        runFor(Duration.ofSeconds(2));
        // The request is for storage only. After it is granted and the splash resumed, an
        // unregistered app moves on to the registration form.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(splash.get()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash.pause().resume();
        runFor(Duration.ofSeconds(2));
        assertTrue(shown(splash.get()) instanceof RegisterFragment);
    }

    @Test
    public void registeringLeadsToTheLoginFormAndAnEmptyFieldSendsNothing() throws Exception {
        final ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        runFor(Duration.ofSeconds(2));
        // Pressing register with the fields empty only gives a toast.
        splash.findViewById(R.id.btnRegister).performClick();
        assertEquals("Please fill in all the fields", ShadowToast.getTextOfLatestToast());
        // nanoTime makes each run register a user name not used before.
        String userName = "neha" + System.nanoTime();
        type(splash, R.id.etName, "Neha Das");
        type(splash, R.id.etMobile, "9876500004");
        type(splash, R.id.etUserName, userName);
        type(splash, R.id.etPassword, "neha123");
        splash.findViewById(R.id.btnRegister).performClick();
        waitFor(() -> shown(splash) instanceof LoginFragment);
        // is_registered is set, so a new splash goes straight to the login form, and the new
        // account can log in.
        assertTrue(PreferenceStore.getInstance(splash).getBoolean("is_registered"));
        ActivitySplash next = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        runFor(Duration.ofSeconds(2));
        assertTrue(shown(next) instanceof LoginFragment);
        assertEquals(ActivityMain.class.getName(), logIn(userName, "neha123").getComponent().getClassName());
    }

    @Test
    public void loginKeepsTheStudentAndOpensTheMainScreen() throws Exception {
        Intent intent = logIn("ravi", "ravi123");
        assertEquals(ActivityMain.class.getName(), intent.getComponent().getClassName());
        PreferenceStore preferences = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        // Login sets is_loggedId, the user's ids, name and token, with TOKEN_LOGIN equal to token.
        assertTrue(preferences.getBoolean("is_loggedId"));
        assertEquals("1", preferences.getString("user_id"));
        assertEquals("1", preferences.getString("admin_id"));
        assertEquals("Ravi Kumar", preferences.getString("name"));
        assertEquals(preferences.getString("token"), preferences.getString("TOKEN_LOGIN"));
        // The typed user name and password are kept in the local login row, found under the stored
        // userIDD.
        LoginRequest stored = new KeyRequest().getLoginRequest(preferences.getString("userIDD"));
        assertEquals("ravi", stored.getUserName());
        assertEquals("ravi123", stored.getPassword());
    }

    @Test
    public void emptyFieldOrWrongPasswordGivesAMessage() throws Exception {
        ActivitySplash splash = loginScreen();
        type(splash, R.id.etUserName, "ravi");
        // A missing password gives a toast; a wrong one gives the invalid-credentials alert, and
        // neither starts another activity.
        splash.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please enter user name and password", ShadowToast.getTextOfLatestToast());
        type(splash, R.id.etPassword, "wrong");
        splash.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> alertMessage() != null);
        assertEquals("Invalid user name or password", alertMessage());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void nextStartLogsInAgainWithoutTyping() throws Exception {
        logIn("ravi", "ravi123");
        // The login token that this start's own login saves is the one compared.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("TOKEN_LOGIN", "old");
        final ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        runFor(Duration.ofSeconds(2));
        // With a saved login, the splash logs in by itself, starts ActivityMain and finishes, even
        // though TOKEN_LOGIN was changed.
        waitFor(splash::isFinishing);
        assertEquals(ActivityMain.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aRefusedLoginIsToldAndAServerErrorCountsAsOffline() throws Exception {
        logIn("ravi", "ravi123");
        // retrofit is private and static, so reflection sets it. Setting it to null in finally
        // keeps the failing client out of later tests.
        Field client = ApiClient.class.getDeclaredField("retrofit");
        client.setAccessible(true);
        client.set(null, new Retrofit.Builder().baseUrl("https://lessons.example/api/none/")
                .addConverterFactory(GsonConverterFactory.create()).build());
        try {
            final ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
            runFor(Duration.ofSeconds(2));
            // A server error counts as offline, so the splash still finishes, relying on the
            // stored login.
            waitFor(splash::isFinishing);
        } finally {
            client.set(null, null);
        }
        // A changed stored password makes the saved login wrong. The server refuses it, the
        // invalid alert shows and the login form stays.
        DatabaseManager.getInstance().openDatabase().execSQL("UPDATE users SET password = 'changed'");
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        runFor(Duration.ofSeconds(2));
        waitFor(() -> "Invalid user name or password".equals(alertMessage()));
        assertTrue(shown(splash) instanceof LoginFragment);
    }
}
