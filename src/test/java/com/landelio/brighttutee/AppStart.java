/*
 * Drives one launch without assertions. It looks up the launcher class from the package's launch
 * intent and builds it as an ActivitySplash, prints and draws it, and gives it three seconds of
 * looper time. If the splash asked for a permission, it grants storage and resumes the splash for
 * another three seconds, then prints and draws again. The second drawing overwrites the first PNG.
 */
package com.landelio.brighttutee;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app here: boots the launcher activity under Robolectric, allows
 * the storage permission as a user would, lets the main looper run, then prints the screen's texts
 * and saves it as target/screen.png. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher is not an ActivitySplash; show
        // needs that type for its fragment manager.
        ActivityController<? extends ActivitySplash> splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(ActivitySplash.class), launch).setup();
        show(splash.get());
        run(3);
        // Only a splash that requested a permission is granted one. The pause and resume make it
        // check again, as returning from the system dialog would.
        if (shadowOf(splash.get()).getLastRequestedPermission() != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            splash.pause().resume();
            run(3);
        }
        show(splash.get());
    }

    private static void run(int seconds) throws InterruptedException {
        // Thirty steps for three seconds: each advances the main looper's clock by 100 ms. The 50
        // ms real sleep gives other threads time to post their results.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void show(ActivitySplash activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // With no fragment in R.id.container, the getClass call below throws a
        // NullPointerException.
        Object fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + fragment.getClass().getSimpleName());
        texts(root);
        // Forces a 480 by 800 pixel layout, so the drawing has a fixed size whatever the emulated
        // display is.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void texts(View view) {
        // An invisible or gone view is skipped with its whole subtree, so only visible text
        // prints; any hint follows in brackets.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + text.getText() + (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
