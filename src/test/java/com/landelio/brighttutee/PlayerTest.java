/*
 * Checks lecture access and playback outside ActivityMain: ActivitySearch's filtering and
 * messages, AVideoActivity's playback and record of watched time, and Pdf_view's download, failure
 * and offline paths. The player test reads the saved PlayItem back from PlayHistoryStore to see
 * what playback recorded. The document tests use waitFor until the view's text or a toast appears.
 */
package com.landelio.brighttutee;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.landelio.brighttutee.dao.LectureSearcher;
import com.landelio.brighttutee.dao.PlayHistoryStore;
import com.landelio.brighttutee.model.Lecture;
import com.landelio.brighttutee.model.PlayItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerTest extends TestSupport {

    /**
     * Alert text that the search grid, like the main screens, shows when a lecture may not be
     * played.
     */
    private static final String EXPIRED = "Your video has been expired. Please sync data or contact to Administrator";

    @Test
    public void searchShowsPermittedLecturesOrSaysWhyNot() throws Exception {
        syncedMain();
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        // An empty query only gives a toast.
        search.findViewById(R.id.ivSearch).performClick();
        assertEquals("Please enter text to search", ShadowToast.getTextOfLatestToast());
        // No lecture matches "zzz", which gives the no-lecture toast.
        type(search, R.id.etSearchView, "zzz");
        assertEquals("No Lecture exist.", ShadowToast.getTextOfLatestToast());
        // Three lectures hold "notes"; Ravi is registered for one of them.
        type(search, R.id.etSearchView, "notes");
        GridView grid = search.findViewById(R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals(EXPIRED, alertMessage());
    }

    @Test
    public void playerPlaysTheLectureAndKeepsWhatWasWatched() throws Exception {
        syncedMain();
        // The Lecture object itself goes in the filename extra, so it must be Serializable or
        // Parcelable for putExtra to accept it.
        Lecture lecture = new LectureSearcher().getLectures("1").get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AVideoActivity.class).putExtra("filename", lecture);
        ActivityController<AVideoActivity> player = Robolectric.buildActivity(AVideoActivity.class, intent).setup();
        VideoView video = player.get().findViewById(R.id.videoView);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals("https://lessons.example/files/lecture-video.mp4", shadow.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        // Seeking to 42000 ms and then firing completion should finish the player and record 42
        // seconds watched.
        video.seekTo(42000);
        shadow.getOnCompletionListener().onCompletion(null);
        assertTrue(player.get().isFinishing());
        player.pause().stop();
        // The record is read only after pause and stop have run. It carries lecture 1's ids, the
        // 42 seconds and the lecture title.
        PlayItem item = new PlayHistoryStore().getAll().get(0);
        assertEquals("1", item.getLid());
        assertEquals("1", item.getRegId());
        assertEquals("1", item.getUserId());
        assertEquals("42", item.getDuration());
        assertEquals("Reflection of Light", item.getLecture());
    }

    /**
     * doc is the file URL; file_name is the title the viewer shows above the page count.
     */
    private static Intent document(String name) {
        return new Intent(RuntimeEnvironment.getApplication(), Pdf_view.class)
                .putExtra("doc", "https://lessons.example/files/lesson-notes.pdf")
                .putExtra("file_name", name);
    }

    @Test
    public void documentIsDownloadedThenShown() throws Exception {
        final TextView pdf = Robolectric.buildActivity(Pdf_view.class, document("Refraction Notes")).setup().get()
                .findViewById(R.id.pdfView);
        waitFor(() -> pdf.getText().length() > 0);
        assertEquals("Refraction Notes\n2 pages", pdf.getText().toString());
    }

    @Test
    public void aFailedDownloadSaysWhy() throws Exception {
        // Pointing doc at a missing file makes the download fail, and the toast names that file.
        Robolectric.buildActivity(Pdf_view.class, document("Missing Notes")
                .putExtra("doc", "https://lessons.example/files/missing.pdf")).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("missing.pdf"));
    }

    @Test
    public void offlineWithoutTheFileSaysSoAndCloses() {
        // Offline, with this file never fetched, the viewer has nothing to show, so it toasts and
        // closes at once.
        MainTest.offline();
        Pdf_view pdf = Robolectric.buildActivity(Pdf_view.class, document("Other Notes")).setup().get();
        assertEquals("No internet connection..!!", ShadowToast.getTextOfLatestToast());
        assertTrue(pdf.isFinishing());
    }
}
