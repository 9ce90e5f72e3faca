/*
 * Opens a book's detail page against the stub back end and shows the ad-free tip anchored to the
 * page's title. It checks that the tip is visible with the given text and hides after a touch
 * outside it.
 */
package adfree;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.bookdetail.BookDetailActivity;
import com.tormelin.netprotocol.data.AdFreeListHeaderVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class AdFreeListLauncherTest {
    @Test
    public void theTipShowsOverItsAnchorUntilATouchOutside() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra(BookDetailActivity.KEY_BOOK_ID, "8003");
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        // The title may not exist right after setup, so the test runs until it appears before
        // using it as the anchor.
        TestBackEnd.runUntil(() -> detail.findViewById(R.id.detail_title) != null);
        View anchor = detail.findViewById(R.id.detail_title);
        AdFreeListHeaderVo info = new AdFreeListHeaderVo();
        info.adFreeTip = "Watch a video, read 3 chapters without ads";

        AdFreeListLauncher.show(anchor, info);
        // show does not add the tip at once, so the test waits for the tip's message view.
        TestBackEnd.runUntil(() -> detail.findViewById(R.id.message) != null);
        View tip = detail.findViewById(R.id.container);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(info.adFreeTip, ((TextView) detail.findViewById(R.id.message)).getText().toString());

        long now = SystemClock.uptimeMillis();
        // A down event at (-50, -50) falls outside the window's content and so outside the tip;
        // this event alone hides the tip, with no up event.
        detail.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, -50f, -50f, 0));
        assertEquals(View.GONE, tip.getVisibility());
        backEnd.stop();
    }
}
