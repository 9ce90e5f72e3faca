/*
 * Checks that CardFrameHolder shows its frame only for a card whose active data has time left, and
 * that its tracking JSON then carries that countdown and a recharge source.
 */
package cardframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.tormelin.netprotocol.data.ActiveData;
import com.tormelin.netprotocol.data.CardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import page.RechargePage;

@RunWith(RobolectricTestRunner.class)
public class CardFrameHolderTest {
    @Test
    public void onlyACardWithTimeLeftHasAFrameAndReportsItsCountdown() {
        FrameLayout frame = new FrameLayout(RuntimeEnvironment.getApplication());
        CardFrameHolder holder = new CardFrameHolder(frame, new RechargePage(1), null, 7);

        CardInfo limited = new CardInfo();
        limited.activeData = new ActiveData();
        limited.activeData.actLeftTime = 90;
        holder.setData(limited);
        assertEquals(View.VISIBLE, frame.getVisibility());
        // A single child shows the holder placed its card view in the frame.
        assertEquals(1, frame.getChildCount());
        assertEquals(90, JSON.parseObject(holder.getTrackData()).getIntValue("countdown"));
        // For the page built with 1, the tracking data reports recharge_source 1.
        assertEquals(1, JSON.parseObject(holder.getTrackData()).getIntValue("recharge_source"));

        // A card without active data hides the frame and returns no tracking data.
        holder.setData(new CardInfo());
        assertEquals(View.GONE, frame.getVisibility());
        assertNull(holder.getTrackData());
    }
}
