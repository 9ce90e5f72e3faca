package cardframe;

import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.tormelin.common.view.CountdownView;
import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.widgets.CustomCountDowView;

import graphics.DrawableUtils;
import page.RechargePage;
import paytrack.PayViewUtils;

/**
 * The frame of a recharge card that belongs to a limited-time activity: a countdown of the time
 * the activity has left, at the card's top corner, in a tag with the card's corner radius. It is
 * shown (standing still) when its card is bound, counts once the card is seen, and only while the
 * frame is on screen; the listener hears it tick and end. A card with no time left has no frame.
 */
public class CardFrameHolder {
    private final FrameLayout frame;
    private final RechargePage page;
    private final CountdownView.CountdownListener<CustomCountDowView> listener;
    private final int cornerRadius;
    private CustomCountDowView timer;
    private CardInfo card;
    /** SystemClock.elapsedRealtime at which the card's activity ends. */
    private long endAt;

    public CardFrameHolder(FrameLayout frame, RechargePage page,
                           CountdownView.CountdownListener<CustomCountDowView> listener, int cornerRadius) {
        this.frame = frame;
        this.page = page;
        this.listener = listener;
        this.cornerRadius = cornerRadius;
    }

    public void setData(CardInfo card) {
        if (card != this.card) {
            this.card = card;
            endAt = PayViewUtils.hasCountdown(card)
                ? SystemClock.elapsedRealtime() + card.activeData.actLeftTime * 1000L : 0;
        }
        long left = getLeftMillis();
        if (left <= 0) {
            if (timer != null) {
                timer.reset();
            }
            frame.setVisibility(View.GONE);
            return;
        }
        frame.setVisibility(View.VISIBLE);
        countdown.OfferCountdown.bindCountdown(left, getCountdown());
    }

    private long getLeftMillis() {
        return endAt <= 0 ? 0 : Math.max(0, endAt - SystemClock.elapsedRealtime());
    }

    private CustomCountDowView getCountdown() {
        if (timer == null) {
            timer = new CustomCountDowView(frame.getContext());
            timer.setBackground(DrawableUtils.createRoundRect(frame.getContext(),
                0x99000000, 0, 0, cornerRadius));
            timer.setTimeTextColor(0xffffffff);
            timer.setSuffixTextColor(0xffffffff);
            timer.setOnCountdownListener(1000, listener);
            frame.addView(timer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return timer;
    }

    /** The card was seen: its countdown starts. */
    public void expose() {
        updateVisibleState();
    }

    /** The countdown runs while the frame is on screen and stands still while it is not. */
    public void updateVisibleState() {
        long left = getLeftMillis();
        if (timer == null || left <= 0) {
            return;
        }
        if (frame.isShown()) {
            if (!timer.isRunning()) {
                countdown.OfferCountdown.startCountdown(left, timer);
            }
        } else {
            timer.stop();
        }
    }

    /** The frame's height; 0 while it is hidden. */
    public int getCardHeight() {
        return frame.getVisibility() == View.VISIBLE ? frame.getHeight() : 0;
    }

    /**
     * What the card's exposure reports of the frame (JSON): the seconds its activity has left
     * and the source of the screen; null for a card without a frame.
     */
    public String getTrackData() {
        long left = getLeftMillis();
        if (left <= 0) {
            return null;
        }
        JSONObject data = new JSONObject();
        data.put("countdown", (left + 999) / 1000);
        if (page != null) {
            data.put("recharge_source", page.source);
        }
        return data.toJSONString();
    }
}
