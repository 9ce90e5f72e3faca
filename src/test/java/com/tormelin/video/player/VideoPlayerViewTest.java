/*
 * Exercises the video player view with a real PlayerHelper and with parsed subtitle data. The
 * first test wires in a player and a subtitle-load callback, sets a subtitle URL and a saved
 * position, then plays a URL. It checks that the callback got that URL once, that the view and the
 * underlying player hold the same media, and that playback starts at the saved position. The other
 * two tests give the view a parsed subtitle document with a saved position of 3000 ms and read the
 * shown cue from the view's second child.
 */
package com.tormelin.video.player;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import playback.PlayerHelper;
import videodata.DataParser;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerViewTest {
    @Test
    public void playsTheEpisodeFromWhereItWasLeftAndAsksForItsSubtitles() {
        Context context = RuntimeEnvironment.getApplication();
        PlayerHelper helper = new PlayerHelper(context);
        VideoPlayerView view = new VideoPlayerView(context);
        List<String> asked = new ArrayList<>();
        view.setPlayer(helper);
        // The method reference records each URL the view asks to load, so the list shows how many
        // times the callback ran and with what.
        view.setSubtitleLoad(asked::add);
        try {
            // An episode without subtitles asks for none.
            view.setSubTitleDownloadUrl(null);
            view.setSubTitleDownloadUrl("file:///videos/ep1.srt");
            view.setMSavePosition(4000);
            view.play("file:///videos/ep1.mp4", null, true, 0);

            assertEquals(Collections.singletonList("file:///videos/ep1.srt"), asked);
            assertEquals("file:///videos/ep1.mp4", view.getPlayingUrl());
            assertEquals("file:///videos/ep1.mp4",
                    helper.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
            // The 4000 ms saved before play is the position reported once playback starts.
            assertEquals(4000, view.getCurrentPosition());
        } finally {
            // The helper owns the player, so it is released in finally even when an assertion
            // fails.
            helper.release();
        }
    }

    @Test
    public void showsTheSubtitleCueAtThePlayingPosition() {
        VideoPlayerView view = new VideoPlayerView(RuntimeEnvironment.getApplication());
        view.setMSavePosition(3000);
        view.showSubtitle(DataParser.INSTANCE.parse("[V4+ Styles]\nStyle: Default,Arial,20\n[Events]\n"
                + "Format: Start, End, Text\nDialogue: 0:00:02.00,0:00:05.00,Hi there\n"));

        // 3000 ms lies between the cue's 2.00 s start and 5.00 s end, so that cue's text is the
        // one on screen.
        assertEquals("Hi there", ((TextView) view.getChildAt(1)).getText().toString());
    }

    @Test
    public void anEpisodeWithoutSubtitlesTakesAwayTheCueOfTheOneBefore() {
        VideoPlayerView view = new VideoPlayerView(RuntimeEnvironment.getApplication());
        view.setMSavePosition(3000);
        view.showSubtitle(DataParser.INSTANCE.parse("[V4+ Styles]\nStyle: Default,Arial,20\n[Events]\n"
                + "Format: Start, End, Text\nDialogue: 0:00:02.00,0:00:05.00,Hi there\n"));

        // A null subtitle URL clears the cue already on screen, which leaves the text empty.
        view.setSubTitleDownloadUrl(null);
        assertEquals("", ((TextView) view.getChildAt(1)).getText().toString());
    }
}
