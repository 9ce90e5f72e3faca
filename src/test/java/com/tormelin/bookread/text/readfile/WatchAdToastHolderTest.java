/*
 * Checks WatchAdToastHolder's note. showAt inflates the note from the stub and makes it visible,
 * the note hides itself after SHOW_MILLIS, and dismiss hides it at once. The stub shares a frame
 * with the button, so the inflated note is looked up in that frame.
 */
package com.tormelin.bookread.text.readfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;

import com.tormelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WatchAdToastHolderTest {
    @Test
    public void theNoteShowsByTheButtonAndHidesItself() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        Button button = new Button(activity);
        root.addView(button);
        root.addView(stub);
        activity.setContentView(root);

        WatchAdToastHolder holder = new WatchAdToastHolder(activity, stub);
        holder.showAt(button);
        // The note exists only after showAt has inflated the stub, so it is looked up after the
        // first call.
        View note = root.findViewById(R.id.watch_ad_toast_text);
        assertNotNull(note);
        assertEquals(View.VISIBLE, note.getVisibility());

        // Advancing the main looper by exactly SHOW_MILLIS runs the hide that showAt posted.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WatchAdToastHolder.SHOW_MILLIS));
        assertEquals(View.GONE, note.getVisibility());

        // A second showAt reuses the note already inflated and makes it visible again.
        holder.showAt(button);
        assertEquals(View.VISIBLE, note.getVisibility());
        holder.dismiss();
        assertEquals(View.GONE, note.getVisibility());
    }
}
