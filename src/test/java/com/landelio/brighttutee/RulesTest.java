/*
 * Pins rules that cut across screens: the expiry day itself still counts as valid, a database
 * upgrade drops the login row but keeps the courses, and a sync step the server refuses leaves no
 * screen shown while keeping stored courses.
 */
package com.landelio.brighttutee;

import com.landelio.brighttutee.dao.CourseStore;
import com.landelio.brighttutee.dao.KeyRequest;
import com.landelio.brighttutee.database.DatabaseHelper;
import com.landelio.brighttutee.database.DatabaseManager;
import com.landelio.brighttutee.util.ConnectionUtils;
import com.landelio.brighttutee.util.PreferenceStore;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RulesTest extends TestSupport {

    @Test
    public void aPermissionExpiresTheDayAfterItsExpiryDate() {
        assertTrue(ConnectionUtils.isExpired(LocalDate.now().minusDays(1).toString()));
        assertFalse(ConnectionUtils.isExpired(LocalDate.now().toString()));
        assertFalse(ConnectionUtils.isExpired(LocalDate.now().plusDays(1).toString()));
    }

    @Test
    public void upgradeDropsTheStoredStudentAndKeepsTheOtherTables() throws Exception {
        syncedMain();
        // Upgrading from version 8 to 9 on the open database is expected to clear the stored login
        // and leave both courses.
        new DatabaseHelper().onUpgrade(DatabaseManager.getInstance().openDatabase(), 8, 9);
        assertNull(new KeyRequest().getLoginRequest("1"));
        assertEquals(2, new CourseStore().getAll().size());
    }

    @Test
    public void aRefusedSyncStepEndsTheChainWithoutAScreen() throws Exception {
        ActivityMain main = syncedMain().get();
        // With admin id "9", a sync step is refused, so no fragment is shown afterwards and the
        // two stored courses stay.
        PreferenceStore.getInstance(main).putString("admin_id", "9");
        SyncTest.syncAgain(main);
        assertNull(shown(main));
        assertEquals(2, new CourseStore().getAll().size());
    }
}
