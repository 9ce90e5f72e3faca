/*
 * Exercises the audio-book player screen against the stub back end. It opens the screen with a
 * book id and chapter, then covers the chapter list with prices, playing a chapter's audio,
 * chapters without audio, an unknown book, and the foreground service notification that mirrors
 * and controls the player. Each test gets a fresh back end in setUp. tearDown winds down any
 * activity a test opened through the controller field, then stops the server.
 */
package com.tormelin.realvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.realvoice.notify.RealVoiceServiceReceiver;
import com.tormelin.realvoice.service.RealVoiceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class RealVoiceActivityTest {
    /**
     * Started in setUp and stopped in tearDown, so each test talks to its own stub server.
     */
    private BackEndServer backEnd;
    /**
     * Set by open, or directly by a test that builds its own activity; when it is left null,
     * tearDown has no activity to wind down.
     */
    private ActivityController<RealVoiceActivity> controller;

    @Before
    public void setUp() throws Exception {
        backEnd = TestBackEnd.start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The calls follow the lifecycle that comes after setup: pause before stop before
            // destroy.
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
        // Chapters load asynchronously, so callers never get the activity while its list is still
        // empty.
        TestBackEnd.runUntil(() -> activity.adapter.getCount() > 0);
        return activity;
    }

    @Test
    public void listsTheBooksChaptersFromTheBackEnd() throws Exception {
        RealVoiceActivity activity = open("9001", "2");

        assertEquals("The Lighthouse Keeper", activity.titleView.getText().toString());
        assertEquals(3, activity.adapter.getCount());
        // Position 2 is the third chapter; passing no convertView inflates a fresh row, so the
        // check does not depend on what the ListView has laid out.
        View row = activity.adapter.getView(2, null, activity.chapterList);
        assertEquals("Chapter 3 The Ship", ((TextView) row.findViewById(R.id.chapter)).getText().toString());
        // Chapter 3 is the one not yet bought, which the no-audio tests rely on, and its row shows
        // a visible price of 20.
        assertEquals("20", ((TextView) row.findViewById(R.id.price)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.price).getVisibility());
        // Chapter "2" on the intent, counted from 1, becomes index 1 on the player, so the player
        // counts from 0.
        assertEquals(1, activity.player.getChapterIndex());
    }

    @Test
    public void choosingAChapterPlaysItsAudio() throws Exception {
        RealVoiceActivity activity = open("9001", null);

        // Position and id 1 choose the second chapter; the listener fires without a row view.
        activity.chapterList.performItemClick(null, 1, 1);
        String url = activity.player.getPlayInfo().url;
        // The URL ends in the book id and the chapter number counted from 1, so position 1 gives
        // /audio/9001/2.wav; passing the URL as the message shows the actual value on failure.
        assertTrue(url, url.endsWith("/audio/9001/2.wav"));
        // The same URL must have been handed to the ExoPlayer as its current media item, not only
        // stored in the play info.
        assertEquals(url, activity.player.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(activity.adapter.getItem(1).playing);
        // While audio plays, the button offers pause.
        assertEquals(activity.getString(R.string.voice_pause), activity.playButton.getText().toString());

        // Position 2 is chapter 3, which has no audio: a toast says so, and the play info keeps
        // the previous URL, so playback does not switch.
        activity.chapterList.performItemClick(null, 2, 2);
        assertEquals(activity.getString(R.string.voice_chapter_no_audio), ShadowToast.getTextOfLatestToast());
        assertEquals(url, activity.player.getPlayInfo().url);
    }

    @Test
    public void whenTheNextChapterHasNoAudioThePlayButtonShowsNothingPlays() throws Exception {
        RealVoiceActivity activity = open("9001", "2");

        activity.playButton.performClick();
        // chapter 2 plays to its end on the player's clock, then chapter 3 (not bought) is due
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
            // Each round advances the main looper's clock by 100 ms and lets 20 ms of real time
            // pass for player threads; there are at most 300 rounds, 30 s of looper time, and the
            // loop stops at the first toast.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Moving on to the unbought chapter shows the no-audio toast and leaves the button on
        // play, so the screen does not claim to be playing.
        assertEquals(activity.getString(R.string.voice_chapter_no_audio), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.voice_play), activity.playButton.getText().toString());
    }

    @Test
    public void anUnknownBookShowsTheBackEndsMessage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealVoiceActivity.class);
        intent.putExtra(RealVoiceActivity.EXTRA_BOOK_ID, "404");
        // Assigned to the field so that tearDown winds this activity down too; no chapter extra is
        // set.
        controller = Robolectric.buildActivity(RealVoiceActivity.class, intent).setup();
        // Waits for any toast rather than for a filled adapter, because an unknown book never
        // fills it.
        TestBackEnd.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("No such book", ShadowToast.getTextOfLatestToast());
        // The back end's message is shown as it is sent, and the chapter list stays empty.
        assertEquals(0, controller.get().adapter.getCount());
    }

    @Test
    public void whilePlayingItsNotificationShowsTheChapterAndDrivesThePlayer() throws Exception {
        RealVoiceActivity activity = open("9001", null);
        activity.chapterList.performItemClick(null, 1, 1);
        // Robolectric only records the service start, so the test builds the service itself from
        // that same intent and runs its create and start command.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RealVoiceService.class.getName(), started.getComponent().getClassName());
        ServiceController<RealVoiceService> service = Robolectric.buildService(RealVoiceService.class, started).create().startCommand(0, 1);

        // The notification handed to startForeground; its RemoteViews are inflated against the
        // activity so their texts can be read.
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        View views = shown.contentView.apply(activity, null);
        assertEquals("Chapter 2 The Light", ((TextView) views.findViewById(R.id.voice_notify_chapter)).getText().toString());
        TextView play = views.findViewById(R.id.voice_notify_play);
        assertEquals(activity.getString(R.string.voice_pause), play.getText().toString());
        // Its tap opens the player on the book.
        assertEquals("9001", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra(RealVoiceActivity.EXTRA_BOOK_ID));

        // Pause pauses, and the notification stays; close stops the player and takes it away. (The
        // pause tap is sent as the system sends it: Robolectric keeps the one Intent that both
        // buttons' PendingIntents were made from, with the last button's id.)
        activity.sendBroadcast(new Intent(RealVoiceServiceReceiver.ACTION_BUTTON_CLICK)
                .putExtra(RealVoiceServiceReceiver.EXTRA_BUTTON_ID, RealVoiceServiceReceiver.BUTTON_PLAY_PAUSE));
        // The broadcast is only queued; idling the main looper delivers it to the receiver.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!activity.player.isPlaying());
        // No stop is recorded, so pausing leaves the service running.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        // Clicking the inflated close view sends the pending intent bound to it; after idling, a
        // stop of the service is recorded.
        views.findViewById(R.id.voice_notify_close).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(RealVoiceService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theNotificationShowsAgainWhenTheScreenHidesAndShowsItBeforeTheOldServiceEnds() throws Exception {
        RealVoiceActivity activity = open("9001", null);
        activity.chapterList.performItemClick(null, 1, 1);
        // One explicit intent serves both service instances below; start ids 1 and 2 stand for the
        // two starts.
        Intent intent = new Intent(activity, RealVoiceService.class);
        ServiceController<RealVoiceService> old = Robolectric.buildService(RealVoiceService.class, intent).create().startCommand(0, 1);

        // The next book starts: hidden, then shown again, and the old service's destroy comes after.
        RealVoiceService.hide(activity);
        RealVoiceService.show(activity, activity.player);
        old.destroy();
        // The second instance is created only after the old one is destroyed; the check is that
        // its start still posts a foreground notification despite the earlier hide.
        ServiceController<RealVoiceService> next = Robolectric.buildService(RealVoiceService.class, intent).create().startCommand(0, 2);

        assertNotNull(shadowOf(next.get()).getLastForegroundNotification());
    }
}
