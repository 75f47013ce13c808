/*
 * Checks the sync that fills the local stores from the server and what it does to data already
 * stored: counts after a sync and what shows offline, how stored permissions merge, FAQ caching in
 * preferences, and upload of pending play items. syncAgain starts a new sync through the settings
 * menu item and waits for the progress dialog to close; RulesTest also uses it.
 */
package com.landelio.brighttutee;

import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.landelio.brighttutee.dao.ChapterStore;
import com.landelio.brighttutee.dao.CourseStore;
import com.landelio.brighttutee.dao.LectureSearcher;
import com.landelio.brighttutee.dao.PermissionStore;
import com.landelio.brighttutee.dao.PlayHistoryStore;
import com.landelio.brighttutee.fragment.LectureGridFragment;
import com.landelio.brighttutee.model.Permission;
import com.landelio.brighttutee.model.PlayItem;
import com.landelio.brighttutee.util.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SyncTest extends TestSupport {

    static void syncAgain(final ActivityMain main) throws InterruptedException {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // The static progress dialog hides when the sync chain ends, and that is the only signal
        // waited on.
        waitFor(() -> !ActivityMain.progress.isShowing());
    }

    @Test
    public void syncFillsTheStoresAndOfflineTheStoredDataShow() throws Exception {
        syncedMain();
        assertEquals(2, new CourseStore().getAll().size());
        // After sync, course 1 has two chapters and three lectures, and five permissions are
        // stored in all.
        assertEquals(2, new ChapterStore().getChapters("1").size());
        assertEquals(3, new LectureSearcher().getLectures("1").size());
        assertEquals(5, new PermissionStore().getAll().size());

        MainTest.offline();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        runFor(Duration.ofMillis(200));
        assertTrue(shown(main) instanceof LectureGridFragment);
        assertEquals(2, ((GridView) main.findViewById(R.id.gvLecture)).getAdapter().getCount());
        // An offline start shows the stored courses with no connect alert.
        assertNotEquals("Please connect to the internet", alertMessage());
    }

    @Test
    public void mergeKeepsUnchangedStoredPermissionsTakesChangedOnesAndDropsTheRest() throws Exception {
        ActivityMain main = syncedMain().get();
        PermissionStore store = new PermissionStore();
        // Three edits before syncing again: permission 1 gets a different remaining count with its
        // last_update kept, permission 2 a different last_update, and permission 3 a copy under id
        // 99.
        store.insert(changed(store, "1", "remaining", "1"));
        store.insert(changed(store, "2", "last_update", "2020-01-01 00:00:00"));
        store.insert(changed(store, "3", "id", "99"));
        syncAgain(main);
        // With last_update unchanged, the local remaining of 1 stays; a differing last_update
        // takes the server's row; id 99, which the server does not send, is dropped, leaving five.
        assertEquals("1", store.findById("1").getRemaining());
        assertNotEquals("2020-01-01 00:00:00", store.findById("2").getLastUpdate());
        assertNull(store.findById("99"));
        assertEquals(5, store.getAll().size());
    }

    @Test
    public void faqsAreCachedAndShownOrFetchedWhenNothingIsCached() throws Exception {
        final ActivityMain main = syncedMain().get();
        assertTrue(PreferenceStore.getInstance(main).getString("faqs_string").contains("How do I watch a lecture?"));
        MainTest.show(main, ActivityMain.FAQS, null);
        assertEquals(4, ((ListView) main.findViewById(R.id.lvFaqs)).getAdapter().getCount());
        // Clearing the cache makes the FAQ screen fetch again, which is detected through its
        // adapter appearing.
        PreferenceStore.getInstance(main).putString("faqs_string", null);
        MainTest.show(main, ActivityMain.FAQS, null);
        waitFor(() -> ((ListView) main.findViewById(R.id.lvFaqs)).getAdapter() != null);
        assertEquals(4, ((ListView) main.findViewById(R.id.lvFaqs)).getAdapter().getCount());
    }

    @Test
    public void pendingPlaysArePostedOneByOneAndEachAcceptedOneDeleted() throws Exception {
        ActivityMain main = syncedMain().get();
        // Progress for permission 1 before the upload, to compare after the next sync.
        int progress = Integer.parseInt(new PermissionStore().findById("1").getProgress());
        final PlayHistoryStore history = new PlayHistoryStore();
        String now = java.time.LocalDateTime.now().toString();
        // The server refuses the first (no registration 99); the walk goes on to the second.
        history.insert(new PlayItem("1", "1", "99", "1", "30", "Reflection of Light", now, now));
        history.insert(new PlayItem("1", "1", "1", "1", "30", "Reflection of Light", now, now));
        // Once the looper runs, the items are posted in turn, and only the accepted one is
        // deleted, leaving registration 99's.
        runFor(Duration.ofSeconds(2));
        waitFor(() -> history.getAll().size() == 1);
        assertEquals("99", history.getAll().get(0).getRegId());
        syncAgain(main);
        // A new sync brings back progress raised by the 30 seconds posted.
        assertEquals(progress + 30, Integer.parseInt(new PermissionStore().findById("1").getProgress()));
    }

    /** Replaces a stored permission (or adds one, when the id changes) with one field changed. */
    private static Permission changed(PermissionStore store, String id, String field, String value) {
        // Going through Gson lets the chosen field be set by its JSON name, which is the field
        // name.
        JsonObject json = new Gson().toJsonTree(store.findById(id)).getAsJsonObject();
        json.addProperty(field, value);
        // For an id change the old row stays, so insert adds a second row under the new id.
        if (!field.equals("id")) {
            store.deleteById(id);
        }
        return new Gson().fromJson(json, Permission.class);
    }
}
