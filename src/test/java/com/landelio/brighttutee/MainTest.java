/*
 * Exercises ActivityMain's navigation and screens under Robolectric: the drawer and bottom bar,
 * the update dialog, the options menu, the back key, and each fragment reached through
 * showFragment with its data. Most tests begin with syncedMain and then read what the shown
 * fragment displays. The expected counts and texts match the synced data that SyncTest counts,
 * such as two courses and two chapters for course 1. offline and show are also used by SyncTest
 * and PlayerTest.
 */
package com.landelio.brighttutee;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.landelio.brighttutee.fragment.FaqsFragment;
import com.landelio.brighttutee.fragment.LectureGridFragment;
import com.landelio.brighttutee.fragment.PermissionListFragment;
import com.landelio.brighttutee.fragment.SearchFragment;
import com.landelio.brighttutee.fragment.SettingsFragment;
import com.landelio.brighttutee.fragment.SupportFragment;
import com.landelio.brighttutee.fragment.VideoFolderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends TestSupport {

    /**
     * A null active network makes ConnectionUtils.isConnected return false for the rest of the
     * test.
     */
    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /**
     * The id goes under the "id" key. The 200 ms of looper time lets the fragment transaction run
     * before the caller looks at the screen.
     */
    static void show(ActivityMain main, int code, String id) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("id", id);
        main.showFragment(code, bundle);
        runFor(Duration.ofMillis(200));
    }

    @Test
    public void drawerAndBottomBarOpenTheirScreens() throws Exception {
        ActivityMain main = syncedMain().get();
        assertEquals("Class Viewer", main.getSupportActionBar().getTitle());
        assertEquals("Ravi Kumar", ((TextView) main.findViewById(R.id.tvUsername)).getText().toString());
        ListView menu = main.findViewById(R.id.lvMenu);
        // Follows the order of ConnectionUtils.getMenuItems: Videos, Support, Profile, FAQs. The
        // Profile entry opens a SearchFragment.
        Class<?>[] drawerScreens = {LectureGridFragment.class, SupportFragment.class, SearchFragment.class, FaqsFragment.class};
        assertEquals(drawerScreens.length, menu.getAdapter().getCount());
        for (int i = 0; i < drawerScreens.length; i++) {
            // A null view still reaches the list's click listener with position i.
            menu.performItemClick(null, i, i);
            runFor(Duration.ofMillis(200));
            assertTrue(drawerScreens[i].isInstance(shown(main)));
        }
        BottomNavigationView bar = main.findViewById(R.id.navigation);
        // Items and expected screens pair by index: the profile item also opens SearchFragment,
        // and the home item opens the lecture grid.
        int[] items = {R.id.lvPermission, R.id.Support, R.id.llProfile, R.id.llHome};
        Class<?>[] barScreens = {PermissionListFragment.class, SupportFragment.class, SearchFragment.class, LectureGridFragment.class};
        for (int i = 0; i < items.length; i++) {
            bar.setSelectedItemId(items[i]);
            runFor(Duration.ofMillis(200));
            assertTrue(barScreens[i].isInstance(shown(main)));
        }
        // The search item starts ActivitySearch instead of swapping a fragment, so the next
        // started intent is what gets checked.
        bar.setSelectedItemId(R.id.llSearch);
        assertEquals(ActivitySearch.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateDialogOptionsMenuAndBackKey() throws Exception {
        // Only the synced data is used. A new ActivityMain is built next, so its start-up dialog
        // is the latest one.
        syncedMain();
        final ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The newest dialog is taken as the update prompt this activity opened; cancelling it
        // leaves the lecture grid shown.
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.btnCancle).performClick();
        runFor(Duration.ofMillis(200));
        assertTrue(shown(main) instanceof LectureGridFragment);
        // The settings item starts a sync: the static progress dialog shows at once, and the grid
        // is back once it hides.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings));
        assertTrue(ActivityMain.progress.isShowing());
        waitFor(() -> shown(main) instanceof LectureGridFragment && !ActivityMain.progress.isShowing());

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opens without animation. After back, the loop keeps calling computeScroll so the closing
        // drawer settles before the check.
        drawer.openDrawer(Gravity.START, false);
        main.onBackPressed();
        for (int i = 0; i < 10; i++) {
            runFor(Duration.ofMillis(100));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        main.showFragment(ActivityMain.SUPPORT, null);
        runFor(Duration.ofMillis(200));
        // Back on a non-home screen returns to the lecture grid first; back on the grid finishes
        // the activity.
        main.onBackPressed();
        runFor(Duration.ofMillis(200));
        assertTrue(shown(main) instanceof LectureGridFragment);
        main.onBackPressed();
        assertTrue(main.isFinishing());

        final ActivityMain again = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Accepting the update prompt also starts a sync, which the showing progress dialog
        // confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertTrue(ActivityMain.progress.isShowing());
        waitFor(() -> shown(again) instanceof LectureGridFragment && !ActivityMain.progress.isShowing());
    }

    @Test
    public void courseGridOpensTheCourseChapters() throws Exception {
        ActivityMain main = syncedMain().get();
        GridView grid = main.findViewById(R.id.gvLecture);
        assertEquals(2, grid.getAdapter().getCount());
        // Row 0 is built straight from the adapter, so clicking it runs the view's own click
        // handler rather than the grid's item click. That handler is expected to open the course's
        // two chapters.
        TextView course = (TextView) grid.getAdapter().getView(0, null, grid);
        assertEquals("Class 10 Science", course.getText().toString());
        course.performClick();
        runFor(Duration.ofMillis(200));
        assertTrue(shown(main) instanceof VideoFolderFragment);
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.lectureRecyler)).getAdapter().getItemCount());
    }

    @Test
    public void noCoursesOfflineShowsTheMessages() {
        offline();
        // Offline and without syncedMain, the empty-list text and the connect alert are expected.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        runFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNoitem).getVisibility());
        assertEquals("Please connect to the internet", alertMessage());
    }

    @Test
    public void chapterRowExpandsToItsUnlockedLectures() throws Exception {
        ActivityMain main = syncedMain().get();
        // Chapter view for id "1". Row 0's lecture list stays GONE until the row is tapped.
        show(main, ActivityMain.FOLDER, "1");
        RecyclerView chapters = main.findViewById(R.id.lectureRecyler);
        View row = chapters.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Light: Reflection and Refraction", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView lectures = row.findViewById(R.id.letureRecycler);
        assertEquals(View.GONE, lectures.getVisibility());
        row.findViewById(R.id.layoutItemClicked).performClick();
        runFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, lectures.getVisibility());
        // Lecture 3 is used up (remaining "0"), so only lectures 1 and 2 show.
        assertEquals(2, lectures.getAdapter().getItemCount());
        // Being listed does not mean playable: the second shown lecture answers with the expired
        // alert instead of a player.
        lectures.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Your video has been expired. Please sync data or contact to Administrator", alertMessage());
        // A second tap on the same row collapses it again.
        row.findViewById(R.id.layoutItemClicked).performClick();
        assertEquals(View.GONE, lectures.getVisibility());
    }

    @Test
    public void lectureGridOfOneChapter() throws Exception {
        ActivityMain main = syncedMain().get();
        // Two lectures are expected for id "1"; tapping the first gives the expired alert rather
        // than a player.
        show(main, ActivityMain.VIDEO_LIST, "1");
        GridView grid = main.findViewById(R.id.gvLecture);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals("Your video has been expired. Please sync data or contact to Administrator", alertMessage());
    }

    @Test
    public void permissionsSupportProfileAndSettings() throws Exception {
        ActivityMain main = syncedMain().get();
        show(main, ActivityMain.PERMISSION, null);
        ListView permissions = main.findViewById(R.id.lvPermissions);
        assertEquals(5, permissions.getAdapter().getCount());
        // Each list item is one plain string: title, remaining views and expiry date, joined by
        // newlines.
        assertEquals("Reflection of Light\nRemaining views: 3\nExpires: 2025-03-31", permissions.getAdapter().getItem(0));
        show(main, ActivityMain.SUPPORT, null);
        assertTrue(shown(main) instanceof SupportFragment);
        // PROFILE opens the search screen. A search for "quiz" is expected to fill gvLectures with
        // two lectures.
        show(main, ActivityMain.PROFILE, null);
        type(main, R.id.etSearch, "quiz");
        main.findViewById(R.id.btnSearch).performClick();
        assertEquals(2, ((GridView) main.findViewById(R.id.gvLectures)).getAdapter().getCount());
        show(main, ActivityMain.SETTINGS, null);
        assertTrue(shown(main) instanceof SettingsFragment);
    }
}
