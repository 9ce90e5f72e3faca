package com.tormelin.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.mainutil.UserInfoHolder;
import com.tormelin.video.player.VideoPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.UserInfo;
import account.UserSession;
import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    private BackEndServer backEnd;
    private long userId;

    @Before
    public void setUp() throws Exception {
        backEnd = TestBackEnd.start();
        UserInfo user = new UserInfo();
        user.userId = UserInfoHolder.loadUserInfo().userId;
        UserSession.setCurrent(user);
        userId = user.userId;
    }

    @After
    public void tearDown() {
        backEnd.stop();
    }

    private VideoPlayerActivity open(long seriesId, int episode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra(VideoPlayerActivity.Companion.getSeriesIdKey(), seriesId)
                .putExtra(VideoPlayerActivity.Companion.getEpisIndexKey(), episode);
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    /** Lets time pass, as playback needs, until the condition holds (20 s of play at most). */
    private static void playUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static VideoPlayerView player(VideoPlayerActivity activity) {
        return activity.findViewById(R.id.player_view);
    }

    @Test
    public void opensASeriesAndMovesToTheNextEpisode() throws Exception {
        VideoPlayerActivity activity = open(7001, -1);
        TestBackEnd.runUntil(() -> player(activity).getPlayingUrl().contains("/video/7001/700101_"));
        assertTrue(player(activity).getPlayingUrl(), player(activity).getPlayingUrl().endsWith("_720.wav?user=" + userId));
        TestBackEnd.runUntil(() -> activity.findViewById(R.id.video_title_text) != null);
        assertEquals("EP.1 Moonlit Harbour", ((TextView) activity.findViewById(R.id.video_title_text)).getText().toString());

        playUntil(() -> player(activity).getPlayingUrl().contains("/700102_"));
        assertTrue(player(activity).getPlayingUrl(), player(activity).getPlayingUrl().contains("/700102_"));
    }

    @Test
    public void aLockedEpisodeShowsTheBalancePanelAndUnlocksForCoins() throws Exception {
        VideoPlayerActivity activity = open(7001, 2);
        TestBackEnd.runUntil(() -> player(activity).getPlayingUrl().contains("/700103_"));
        View panel = activity.findViewById(R.id.balance_panel);
        TextView text = activity.findViewById(R.id.balance_text);
        TextView button = activity.findViewById(R.id.unlock_button);
        playUntil(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("Episode 4 is locked. Your balance: 0 coins.", text.getText().toString());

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
    public void theEndOfASeriesOffersTheNextOne() throws Exception {
        VideoPlayerActivity activity = open(7002, -1);
        TestBackEnd.runUntil(() -> player(activity).getPlayingUrl().contains("/video/7002/700201_"));
        playUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(SeriesEndRecommendDialog.TAG) != null);
        playUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(SeriesEndRecommendDialog.TAG).getView() != null);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag(SeriesEndRecommendDialog.TAG).getView();
        assertTrue(player(activity).getPlayingUrl().contains("/700203_"));
        assertEquals("You finished The Last Lantern. Up next:", ((TextView) dialog.findViewById(R.id.tip)).getText().toString());

        dialog.findViewById(R.id.btn_more).performClick();
        TestBackEnd.runUntil(() -> player(activity).getPlayingUrl().contains("/video/7001/700101_"));
        assertTrue(player(activity).getPlayingUrl(), player(activity).getPlayingUrl().contains("/video/7001/700101_"));
    }
}
