/*
 * Checks InstallReporter's two once-only gates. reportWeekly passes once, and passes again only
 * after the stored last-report time is a full week back. reportForUser passes once per user id and
 * never for id 0.
 */
package startup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prefs.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class InstallReporterTest {
    @Test
    public void weeklyOnceAWeekAndEachUserOnce() {
        assertTrue(InstallReporter.reportWeekly());
        assertFalse(InstallReporter.reportWeekly());
        // Backdating KEY_LAST_WEEKLY by exactly WEEK_MILLIS shows that the one-week boundary
        // itself counts as due.
        PreferenceManager.get(InstallReporter.PREFS).putLong(InstallReporter.KEY_LAST_WEEKLY,
                System.currentTimeMillis() - InstallReporter.WEEK_MILLIS);
        assertTrue(InstallReporter.reportWeekly());

        assertTrue(InstallReporter.reportForUser(7));
        assertFalse(InstallReporter.reportForUser(7));
        assertTrue(InstallReporter.reportForUser(8));
        assertFalse(InstallReporter.reportForUser(0));
    }
}
