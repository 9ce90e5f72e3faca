package com.tormelin.video.player;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import playback.PlayerHelper;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerViewTest {
    @Test
    public void playsTheEpisodeFromWhereItWasLeftAndAsksForItsSubtitles() {
        Context context = RuntimeEnvironment.getApplication();
        PlayerHelper helper = new PlayerHelper(context);
        VideoPlayerView view = new VideoPlayerView(context);
        List<String> asked = new ArrayList<>();
        view.setPlayer(helper);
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
            assertEquals(4000, view.getCurrentPosition());
        } finally {
            helper.release();
        }
    }
}
