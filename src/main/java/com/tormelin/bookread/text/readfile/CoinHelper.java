package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.BackgroundUtils;
import com.tormelin.common.view.CountdownView;
import com.tormelin.netprotocol.data.ChargeItem_3707;
import com.tormelin.widgets.CustomCountDowView;

/**
 * The coin offer of the chapter-end recharge panel: its title and price, and while its activity
 * runs, the countdown of the time it has left. The shown view carries the offer under
 * R.id.style_click_wrap_data for the click listener; the chapter-end view reports it as seen.
 * It is the panel's one coin slot, at position 0.
 */
public class CoinHelper extends ShopScreenHolderBase<ChargeItem_3707> {
    public final ChapterEndChargeView chapterView;
    public final View.OnClickListener clickListener;
    public final CountdownView.CountdownListener<CustomCountDowView> countdownListener;
    public TextView titleView;
    public TextView priceView;
    public CustomCountDowView countdownView;

    public CoinHelper(ViewStub stub, ChapterEndChargeView chapterView, View.OnClickListener clickListener,
                      CountdownView.CountdownListener<CustomCountDowView> countdownListener) {
        super(stub, 0);
        this.chapterView = chapterView;
        this.clickListener = clickListener;
        this.countdownListener = countdownListener;
    }

    @Override
    public void initView(View view) {
        titleView = view.findViewById(R.id.title);
        priceView = view.findViewById(R.id.price);
        countdownView = SvipPanelHolder.findCountdown(view);
        if (countdownView != null) {
            countdownView.setOnCountdownListener(1000, countdownListener);
        }
        view.setOnClickListener(clickListener);
    }

    @Override
    public void bindData(View v, ChargeItem_3707 item) {
        v.setTag(R.id.style_click_wrap_data, item);
        if (titleView != null) {
            titleView.setText(item.title);
        }
        if (priceView != null) {
            priceView.setText(String.valueOf(item.getActualPriceYuan()));
        }
        if (countdownView != null) {
            int secondsLeft = item.activeData == null ? 0 : item.activeData.actLeftTime;
            countdownView.setVisibility(secondsLeft > 0 ? View.VISIBLE : View.GONE);
            if (secondsLeft > 0) {
                countdownView.start(secondsLeft * 1000L);
            } else {
                countdownView.stop();
            }
        }
    }

    @Override
    public void applyTheme() {
        BackgroundUtils.applyNightTheme(rootView, isNightTheme());
    }

    public boolean hasItem() {
        return data != null;
    }

    public ChargeItem_3707 getItem() {
        return data;
    }

    public int getPosition() {
        return 0;
    }
}
