/*
 * Covers three reader helpers. CountDownHelper formats hh:mm:ss text and completes once.
 * ExitConfirm keeps a confirmation flag. A reader activity gets checks from
 * ReaderHost.FromBookstoreCheck, used together with ActivityUtils.isContextInvalid. Reader is an
 * empty activity that only adds that interface so it can be launched through a controller.
 * ExitConfirm is static state, and its test sets it back to unconfirmed at the end.
 */
package countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tormelin.ApplicationInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import activityutil.ActivityUtils;
import exitconfirm.ExitConfirm;

@RunWith(RobolectricTestRunner.class)
public class ReaderHelpersTest {
    public static class Reader extends Activity implements host.ReaderHost.FromBookstoreCheck {
    }

    @Test
    public void theCountdownShowsHoursMinutesSecondsAndEndsOnce() {
        // 3665 seconds is 1 hour, 1 minute and 5 seconds. A negative count formats as all zeros.
        assertEquals("01:01:05", CountDownHelper.format(3665));
        assertEquals("00:00:00", CountDownHelper.format(-3));

        TextView view = new TextView(ApplicationInit.appContext);
        final AtomicInteger completed = new AtomicInteger();
        CountDownHelper helper = new CountDownHelper();
        helper.start(view, 3, new CountDownHelper.OnCompleteListener() {
            @Override
            public void onComplete() {
                completed.incrementAndGet();
            }
        });
        assertEquals("00:00:03", view.getText().toString());
        // Advancing the main looper 4 s passes the end of the 3-second countdown. A count of
        // exactly 1 shows onComplete fired once and not again on later ticks.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("00:00:00", view.getText().toString());
        assertEquals(1, completed.get());
    }

    @Test
    public void leavingTheReaderAsksUntilConfirmed() {
        assertTrue(ExitConfirm.needConfirm());
        ExitConfirm.setConfirmed(true, false);
        assertFalse(ExitConfirm.needConfirm());
        ExitConfirm.setConfirmed(false, false);
        assertTrue(ExitConfirm.needConfirm());
    }

    @Test
    public void aReaderOpenedFromTheShelfSaysSoAndAGoneOneIsInvalid() {
        // Passing is_from_bookstore as false is what makes isFromShelf true below.
        Intent intent = new Intent(ApplicationInit.appContext, Reader.class).putExtra("is_from_bookstore", false);
        ActivityController<Reader> controller = Robolectric.buildActivity(Reader.class, intent).setup();
        Reader reader = controller.get();
        assertTrue(reader.isFromShelf());
        assertFalse(ActivityUtils.isContextInvalid(reader));
        assertFalse(ActivityUtils.isContextInvalid(ApplicationInit.appContext));
        // After destroy the same activity counts as invalid. A null context is invalid as well,
        // while the application context is not.
        controller.destroy();
        assertTrue(ActivityUtils.isContextInvalid(reader));
        assertTrue(ActivityUtils.isContextInvalid(null));
    }
}
