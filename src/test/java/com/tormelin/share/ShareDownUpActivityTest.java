/*
 * Checks the share sheet that ShareDownUpActivity opens from a starting screen. The sheet starts
 * the platform chooser for a result and reports that result to the ShareParams callback tied to
 * the starting screen, calling onSuccess and then onComplete. In the second test the starting
 * screen is destroyed before the result arrives, and no callback may run at all.
 */
package com.tormelin.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareDownUpActivityTest {
    /**
     * Both callbacks add to this one list, so their order can be checked and the case where
     * neither ran can be told apart.
     */
    private final List<String> events = new ArrayList<>();

    private ShareParams params() {
        return new ShareParams(Collections.singletonMap("BookId", "42")) {
            @Override
            public void onSuccess() {
                events.add("success");
            }

            @Override
            public void onComplete() {
                events.add("complete");
            }
        };
    }

    /**
     * The chooser must have been started for a result, because receiveResult hands the outcome
     * back by that route.
     */
    private Intent chooserOf(ActivityController<ShareDownUpActivity> sheet) {
        Intent chooser = shadowOf(sheet.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser;
    }

    @Test
    public void bookGoesToTheShareSheetAndTheScreenHearsTheEnd() {
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDownUpActivity.startShare(reader, "42", "The Book", "A story.", "http://img", "");
        // The callback is set after startShare but before the sheet is built, and it still reaches
        // the sheet because it is tied to the reader.
        ShareDownUpActivity.setShareCallback(reader, params());
        Intent open = shadowOf(reader).getNextStartedActivity();

        ActivityController<ShareDownUpActivity> sheet = Robolectric.buildActivity(ShareDownUpActivity.class, open).setup();
        Intent chooser = chooserOf(sheet);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title and the description joined by a newline; the image and the
        // empty last argument do not appear in it.
        assertEquals("The Book\nA story.", send.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(sheet.get()).receiveResult(chooser, Activity.RESULT_OK, null);
        // A single OK result must produce both callbacks, in this order, and must finish the
        // sheet.
        assertEquals(List.of("success", "complete"), events);
        assertTrue(sheet.get().isFinishing());
    }

    @Test
    public void noReportToAScreenThatIsGone() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDownUpActivity.setShareContent("http://img", "text", "title", "http://link");
        ShareDownUpActivity.show(page, params());
        Intent open = shadowOf(page).getNextStartedActivity();
        // Destroying the starting screen after its intent was taken, but before the sheet runs,
        // must drop its callback.
        ShareDownUpActivity.onActivityDestroyed(page);

        ActivityController<ShareDownUpActivity> sheet = Robolectric.buildActivity(ShareDownUpActivity.class, open).setup();
        shadowOf(sheet.get()).receiveResult(chooserOf(sheet), Activity.RESULT_OK, null);
        assertTrue(events.isEmpty());
    }
}
