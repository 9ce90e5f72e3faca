/*
 * Fills the corner of a coin offer card, built from a stub. hasData decides whether the corner is
 * shown for an item. onBindView finds the label and countdown views once and styles the label, and
 * inflate2 then fills them for each item. inflate2 uses the views that onBindView stored, so it
 * needs onBindView to have run first.
 */
package coin;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.R;
import com.tormelin.common.view.CountdownView;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.netprotocol.data.ChargeItem_3707;
import com.tormelin.widgets.CustomCountDowView;

import java.util.HashMap;
import java.util.Map;

import page.RechargePage;

/**
 * The corner of a coin offer: its tip label (tipStr) and, while its activity runs, the time
 * left of it (activeData.actLeftTime, in seconds). Shows only when the offer has one of them.
 */
public class CoinContentHolder extends com.tormelin.frame.inflate.AsyncViewStubHolder<ChargeItem_3707> {
    private final RechargePage page;
    private final CountdownView.CountdownListener<CustomCountDowView> countdownListener;
    /**
     * Used as the label's corner radius in pixels, the unit GradientDrawable takes.
     */
    private final int cornerRadius;
    private TextView tipView;
    private CustomCountDowView countdownView;

    public CoinContentHolder(AsyncViewStub stub, RechargePage page,
                             CountdownView.CountdownListener<CustomCountDowView> countdownListener, int cornerRadius) {
        super(stub);
        this.page = page;
        this.countdownListener = countdownListener;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.coin_item_content_layout;
    }

    @Override
    public boolean hasData(ChargeItem_3707 item) {
        return item != null && (!TextUtils.isEmpty(item.tipStr) || leftSeconds(item) > 0);
    }

    private static int leftSeconds(ChargeItem_3707 item) {
        // An offer with no activity data counts as having no time left, so it shows no countdown.
        return item.activeData == null ? 0 : item.activeData.actLeftTime;
    }

    @Override
    public void onBindView(@NonNull View anchorView) {
        tipView = anchorView.findViewById(R.id.coin_tip);
        countdownView = anchorView.findViewById(R.id.coin_countdown);
        // The label hangs from the card's top left corner: rounded on its outer corners only.
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#ff6fa6"));
        // The eight values are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the top-left and bottom-right corners are rounded.
        background.setCornerRadii(new float[]{cornerRadius, cornerRadius, 0, 0, cornerRadius, cornerRadius, 0, 0});
        tipView.setBackground(background);
        if (countdownListener != null) {
            countdownView.setOnCountdownListener(1000, countdownListener);
        }
    }

    @Override
    public void inflate2(View anchorView, ChargeItem_3707 item) {
        boolean hasTip = !TextUtils.isEmpty(item.tipStr);
        tipView.setVisibility(hasTip ? View.VISIBLE : View.GONE);
        tipView.setText(hasTip ? item.tipStr : "");
        int left = leftSeconds(item);
        countdownView.setVisibility(left > 0 ? View.VISIBLE : View.GONE);
        if (left > 0) {
            // Seconds are widened to long before the multiply, so 90 s gives 90000 ms and a large
            // value cannot overflow an int.
            countdownView.start(left * 1000L);
        } else {
            // Stopping also ends any countdown that an item bound earlier started, when this item
            // has no time left.
            countdownView.stop();
        }
    }

    /** The properties the offer's exposure is reported with: its own tracking data and its screen. */
    public Map<String, Object> getTrackParams() {
        Map<String, Object> params = new HashMap<>();
        ChargeItem_3707 item = getData2();
        // An empty string stands in when no item is bound or the item has no tracking data.
        params.put("ele_sensors_data", item == null || item.eleSensorsData == null ? "" : item.eleSensorsData);
        if (page != null) {
            params.put("page_source", page.source);
        }
        // countdownView is null until onBindView runs, and the time left is reported only while
        // the countdown runs.
        if (countdownView != null && countdownView.isRunning()) {
            params.put("left_time", countdownView.getLeftTime());
        }
        return params;
    }
}
