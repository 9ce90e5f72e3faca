package com.tormelin.realvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.TestBackEnd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class RealVoiceActivityTest {
    private BackEndServer backEnd;
    private ActivityController<RealVoiceActivity> controller;

    @Before
    public void setUp() throws Exception {
        backEnd = TestBackEnd.start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        backEnd.stop();
    }

    /** Opens the player as the tovoiceplayer link does: book id, and the chapter counted from 1. */
    private RealVoiceActivity open(String bookId, String chapterIndex) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealVoiceActivity.class);
        intent.putExtra(RealVoiceActivity.EXTRA_BOOK_ID, bookId);
        intent.putExtra(RealVoiceActivity.EXTRA_CHAPTER_INDEX, chapterIndex);
        controller = Robolectric.buildActivity(RealVoiceActivity.class, intent).setup();
        final RealVoiceActivity activity = controller.get();
        TestBackEnd.runUntil(() -> activity.adapter.getCount() > 0);
        return activity;
    }

    @Test
    public void listsTheBooksChaptersFromTheBackEnd() throws Exception {
        RealVoiceActivity activity = open("9001", "2");

        assertEquals("The Lighthouse Keeper", activity.titleView.getText().toString());
        assertEquals(3, activity.adapter.getCount());
        View row = activity.adapter.getView(2, null, activity.chapterList);
        assertEquals("Chapter 3 The Ship", ((TextView) row.findViewById(R.id.chapter)).getText().toString());
        assertEquals("20", ((TextView) row.findViewById(R.id.price)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.price).getVisibility());
        assertEquals(1, activity.player.getChapterIndex());
    }

    @Test
    public void choosingAChapterPlaysItsAudio() throws Exception {
        RealVoiceActivity activity = open("9001", null);

        activity.chapterList.performItemClick(null, 1, 1);
        String url = activity.player.getPlayInfo().url;
        assertTrue(url, url.endsWith("/audio/9001/2.wav"));
        assertEquals(url, activity.player.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(activity.adapter.getItem(1).playing);
        assertEquals(activity.getString(R.string.voice_pause), activity.playButton.getText().toString());

        activity.chapterList.performItemClick(null, 2, 2);
        assertEquals(activity.getString(R.string.voice_chapter_no_audio), ShadowToast.getTextOfLatestToast());
        assertEquals(url, activity.player.getPlayInfo().url);
    }

    @Test
    public void anUnknownBookShowsTheBackEndsMessage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealVoiceActivity.class);
        intent.putExtra(RealVoiceActivity.EXTRA_BOOK_ID, "404");
        controller = Robolectric.buildActivity(RealVoiceActivity.class, intent).setup();
        TestBackEnd.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("No such book", ShadowToast.getTextOfLatestToast());
        assertEquals(0, controller.get().adapter.getCount());
    }
}
