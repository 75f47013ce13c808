package com.landelio.brighttutee;

import com.landelio.brighttutee.dao.ChapterStore;
import com.landelio.brighttutee.dao.CourseStore;
import com.landelio.brighttutee.dao.LectureSearcher;
import com.landelio.brighttutee.dao.PermissionStore;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SyncTest extends TestSupport {

    @Test
    public void j6SyncFillsTheStoresAndEndsOnTheCourseGrid() throws Exception {
        syncedMain();
        assertEquals(2, new CourseStore().getAll().size());
        assertEquals(2, new ChapterStore().getChapters("1").size());
        assertEquals(3, new LectureSearcher().getLectures("1").size());
        assertEquals(5, new PermissionStore().getAll().size());
    }
}
