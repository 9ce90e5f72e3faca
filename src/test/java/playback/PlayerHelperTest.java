/*
 * Drives PlayerHelper's ExoPlayer with pause and resume and checks playWhenReady after each. It
 * also checks that release clears the read-aloud marks on the ReadAloudMark set as listener.
 */
package playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import render.ReadAloudMark;

@RunWith(RobolectricTestRunner.class)
public class PlayerHelperTest {
    @Test
    public void aStoppedScreenPlaysOnWhenStartedAgainAndTheMarkGoesWithThePlayer() {
        PlayerHelper helper = new PlayerHelper(RuntimeEnvironment.getApplication());
        ReadAloudMark renderer = new ReadAloudMark();
        helper.setListener(renderer);
        // Nothing played yet: a stop and a start do nothing.
        helper.pause();
        // With no media set, resume leaves playback off.
        helper.resume();
        assertFalse(helper.getPlayer().getPlayWhenReady());

        helper.getPlayer().setMediaItem(MediaItem.fromUri("file:///voice/ch1.mp3"));
        helper.getPlayer().play();
        helper.pause();
        assertFalse(helper.getPlayer().getPlayWhenReady());
        // Resume turns playback back on after a pause that stopped a playing item.
        helper.resume();
        assertTrue(helper.getPlayer().getPlayWhenReady());

        renderer.markStart = 10;
        renderer.markEnd = 20;
        // Release resets both marks of the listener to -1, so no text stays highlighted after the
        // player is gone.
        helper.release();
        assertEquals(-1, renderer.markStart);
        assertEquals(-1, renderer.markEnd);
    }
}
