/*
 * Drives VideoPlayerActivity against a local back end that serves series and episode files, with a
 * signed-in user whose id ends each episode URL. Screens are opened through open, which keeps
 * their controllers so that tearDown can end them before the back end stops. Playback needs
 * virtual time to pass, so playUntil idles the main looper in steps, while TestBackEnd.runUntil
 * waits for back-end replies. The tests follow the playing URL, whose path names the series, the
 * episode and the resolution. Through it they check next-episode play, picture-in-picture, paging
 * back, resolution choice, unlocking, related books, progress listeners and end-of-series offers.
 */
package com.tormelin.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.exoplayer2.Player;
import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.mainutil.UserInfoHolder;
import com.tormelin.netprotocol.data.RelatedBookVo;
import com.tormelin.video.player.VideoPlayerView;
import com.tormelin.zone.bookstore.ForYouPlayerKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import account.UserInfo;
import account.UserSession;
import playback.PlayerHelper;
import stubs.server.BackEndServer;
import videoplayer.OnPlayEventChangedListener;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    private BackEndServer backEnd;
    private long userId;
    /**
     * Every screen opened through open is added here, so tearDown can end all of them even when a
     * test fails midway.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<VideoPlayerActivity>> opened = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backEnd = TestBackEnd.start();
        UserInfo user = new UserInfo();
        // The session user takes the id stored by UserInfoHolder, and this same value is expected
        // at the end of each episode URL as the user query.
        user.userId = UserInfoHolder.loadUserInfo().userId;
        UserSession.setCurrent(user);
        userId = user.userId;
    }

    @After
    public void tearDown() {
        // The screens opened stop and go, with their player, as the system would end them.
        for (org.robolectric.android.controller.ActivityController<VideoPlayerActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        backEnd.stop();
    }

    /**
     * An episode of -1 lets the screen pick where to start. With -1, the tests expect the first
     * episode of the series, such as 700101, to play.
     */
    private VideoPlayerActivity open(long seriesId, int episode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra(VideoPlayerActivity.Companion.getSeriesIdKey(), seriesId)
                .putExtra(VideoPlayerActivity.Companion.getEpisIndexKey(), episode);
        org.robolectric.android.controller.ActivityController<VideoPlayerActivity> controller =
                Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Lets time pass, as playback needs, until the condition holds (20 s of play at most). */
    private static void playUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 steps of 100 ms virtual time, the 20 s cap, with a real 10 ms sleep
        // between steps so other threads can run. Hitting the cap does not fail, so callers assert
        // afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** The screen's player view, on whichever page holds it. */
    private static VideoPlayerView player(VideoPlayerActivity activity) {
        return activity.getLayoutBind().playerView;
    }

    @Test
    public void opensASeriesAndMovesToTheNextEpisode() throws Exception {
        VideoPlayerActivity activity = open(7001, -1);
        // Episode 1 of series 7001 is file 700101_ plus a part the test leaves open. It starts at
        // 720 and carries the user id as its query.
        TestBackEnd.runUntil(() -> player(activity).getPlayingUrl().contains("/video/7001/700101_"));
        assertTrue(player(activity).getPlayingUrl(), player(activity).getPlayingUrl().endsWith("_720.wav?user=" + userId));
        TestBackEnd.runUntil(() -> activity.findViewById(R.id.video_title_text) != null);
        assertEquals("EP.1 Moonlit Harbour", ((TextView) activity.findViewById(R.id.video_title_text)).getText().toString());

        // Left to play on, the screen must move by itself to 700102, the next episode.
        playUntil(() -> player(activity).getPlayingUrl().contains("/700102_"));
        assertTrue(player(activity).getPlayingUrl(), player(activity).getPlayingUrl().contains("/700102_"));
    }

    @Test
    public void aPlayerBroughtBackFromPictureInPictureGoesOnWithItsEpisode() throws Exception {
        VideoPlayerActivity activity = open(7001, -1);
        // A positive duration shows the episode has really loaded before picture-in-picture is
        // entered and left.
        TestBackEnd.runUntil(() -> player(activity).getPlayingUrl().contains("/700101_") && player(activity).getDuration() > 0);
        android.content.res.Configuration config = activity.getResources().getConfiguration();
        activity.onPictureInPictureModeChanged(true, config);
        activity.onPictureInPictureModeChanged(false, config);
        // Fifty idles with real sleeps let any restart work settle, after which the URL must still
        // point at episode 1.
        for (int i = 0; i < 50; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(player(activity).getPlayingUrl(), player(activity).getPlayingUrl().contains("/700101_"));
    }

    /** The pager's page that holds the player view. */
    private static View playingPage(VideoPlayerActivity activity) {
        // The player sits in a player_container whose parent is the pager's page. The id check
        // fails at once if that nesting changes.
        View container = (View) player(activity).getParent();
        assertEquals(R.id.player_container, container.getId());
        return (View) container.getParent();
    }

    @Test
    public void aPageMovedBackToPlaysItsEpisodeOnThatPage() throws Exception {
        // Index 2 opens 700103, the third episode, so episode indexes start at zero.
        VideoPlayerActivity activity = open(7001, 2);
        TestBackEnd.runUntil(() -> player(activity).getPlayingUrl().contains("/video/7001/700103_"));
        ViewPager2 pager = activity.findViewById(R.id.video_pager);
        pager.setCurrentItem(0);
        // The first episode plays (and may have gone on to the second by the check, never further).
        TestBackEnd.runUntil(() -> !player(activity).getPlayingUrl().contains("/700103_"));
        assertTrue(player(activity).getPlayingUrl(), player(activity).getPlayingUrl().matches(".*/70010[12]_.*"));
        // The first child of the ViewPager2 is its RecyclerView. The adapter position of the page
        // holding the player must equal the pager's current item.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        assertEquals(pager.getCurrentItem(), pages.getChildAdapterPosition(playingPage(activity)));
    }

    @Test
    public void aResolutionPickedOnThePagePlaysFromThere() throws Exception {
        VideoPlayerActivity activity = open(7001, -1);
        TestBackEnd.runUntil(() -> player(activity).getPlayingUrl().endsWith("_720.wav?user=" + userId));
        // The player must first be attached to a page before that page's resolution label can be
        // read.
        playUntil(() -> ((View) player(activity).getParent()).getId() == R.id.player_container);
        TextView resolution = playingPage(activity).findViewById(R.id.resolution_tv);
        assertEquals("720P", resolution.getText().toString());

        resolution.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 of the picker's list is 480P, and choosing it must restart play with the _480
        // file.
        assertEquals("480P", dialog.getListView().getAdapter().getItem(2).toString());
        org.robolectric.Shadows.shadowOf(dialog).clickOnItem(2);
        playUntil(() -> player(activity).getPlayingUrl().contains("_480.wav"));
        assertTrue(player(activity).getPlayingUrl(), player(activity).getPlayingUrl().endsWith("_480.wav?user=" + userId));
        assertEquals("480P", ((TextView) playingPage(activity).findViewById(R.id.resolution_tv)).getText().toString());
    }

    @Test
    public void aLockedEpisodeShowsTheBalancePanelAndUnlocksForCoins() throws Exception {
        // The test opens the third episode and waits while the player goes on to episode 4, which
        // with a balance of 0 brings up the balance panel.
        VideoPlayerActivity activity = open(7001, 2);
        TestBackEnd.runUntil(() -> player(activity).getPlayingUrl().contains("/700103_"));
        View panel = activity.findViewById(R.id.balance_panel);
        TextView text = activity.findViewById(R.id.balance_text);
        TextView button = activity.findViewById(R.id.unlock_button);
        playUntil(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("Episode 4 is locked. Your balance: 0 coins.", text.getText().toString());

        // With no coins the unlock fails: the button turns into the coin shop link and the player
        // stays on 700103.
        button.performClick();
        playUntil(() -> text.getText().toString().contains("could not be unlocked"));
        assertEquals(activity.getString(R.string.s8_coin_shop), button.getText().toString());
        assertTrue(player(activity).getPlayingUrl().contains("/700103_"));

        // A recharge went through: the player asks again, and the episode unlocks for its coins.
        backEnd.setBalance(userId, 45);
        UserSession.current.money = 45;
        activity.onRechargeSuccess(new VideoRechargeWrapperData(null, null, null));
        playUntil(() -> panel.getVisibility() == View.VISIBLE && button.getText().toString()
                .equals(activity.getString(R.string.s8_episode_unlock)));
        button.performClick();
        playUntil(() -> player(activity).getPlayingUrl().contains("/700104_"));
        assertTrue(player(activity).getPlayingUrl(), player(activity).getPlayingUrl().contains("/700104_"));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void aRelatedBookOpensInTheReader() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RelatedBookVo book = new RelatedBookVo();
        book.bookId = 8001;
        // The launcher must start the text reader, with the book id as a string under bookID and
        // the mode under source.
        RelatedBookLauncher.INSTANCE.open(from, book, false, RelatedBookLauncher.MODE_FIRST);
        Intent opened = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(TextViewerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("8001", opened.getStringExtra("bookID"));
        assertEquals(RelatedBookLauncher.MODE_FIRST, opened.getIntExtra("source", 0));
    }

    /** A player listener that counts the progress it is told. */
    private static OnPlayEventChangedListener progressCounter(int[] count) {
        return new OnPlayEventChangedListener() {
            public void onStopped() {}
            public void onLoading() {}
            public void onLoaded() {}
            public void onRenderStart() {}
            public void onStart() {}
            public void onComplete() {}
            public void onSpeedChanged(float factor, int delayTime, int recoverTime) {}
            public void onProgress(Bundle params) {
                count[0]++;
            }
        };
    }

    @Test
    public void aProgressListenerSetAgainOnTheStorePlayerTakesThePlaceOfTheOneBefore() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayerView player = new VideoPlayerView(activity);
        PlayerHelper helper = new PlayerHelper(activity);
        // The short episode plays over and over, so that it plays while the test looks.
        helper.getPlayer().setRepeatMode(Player.REPEAT_MODE_ONE);
        player.setPlayer(helper);
        int[] first = {0};
        int[] second = {0};
        // The first listener is set before the view is attached to the screen and the second one
        // after it. Only the second may receive progress, since it replaces the first.
        ForYouPlayerKt.setMOnPlayEventChangedListener(player, progressCounter(first));
        activity.setContentView(player);
        ForYouPlayerKt.setMOnPlayEventChangedListener(player, progressCounter(second));
        // The file URL is built from the back end URL by replacing its /api path with the episode
        // file path.
        player.play(backEnd.url().replace("/api", "/video/7002/700201_480.wav"), null, false, 0);
        // Waits for three progress calls and then releases the player before the asserts, so
        // exactly 3 is expected and no call may be late.
        playUntil(() -> second[0] >= 3);
        helper.release();
        assertEquals(3, second[0]);
        assertEquals(0, first[0]);
    }

    @Test
    public void theEndOfASeriesOffersTheNextOne() throws Exception {
        VideoPlayerActivity activity = open(7002, -1);
        TestBackEnd.runUntil(() -> player(activity).getPlayingUrl().contains("/video/7002/700201_"));
        // Two waits are needed: the first until the fragment is added, the second until its view
        // has been created.
        playUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(SeriesEndRecommendDialog.TAG) != null);
        playUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(SeriesEndRecommendDialog.TAG).getView() != null);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag(SeriesEndRecommendDialog.TAG).getView();
        // When the end-of-series dialog shows, 700203, the third episode of series 7002, is the
        // one playing.
        assertTrue(player(activity).getPlayingUrl().contains("/700203_"));
        assertEquals("You finished The Last Lantern. Up next:", ((TextView) dialog.findViewById(R.id.tip)).getText().toString());

        // Tapping more must start series 7001, the series the dialog offers next.
        dialog.findViewById(R.id.btn_more).performClick();
        // The new series starts at its first episode (which may have played on by the check).
        TestBackEnd.runUntil(() -> player(activity).getPlayingUrl().contains("/video/7001/"));
        assertTrue(player(activity).getPlayingUrl(), player(activity).getPlayingUrl().contains("/video/7001/"));
    }
}
