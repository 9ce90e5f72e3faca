package com.tormelin.bookread.text.readfile;

import android.view.View;

import com.tormelin.common.view.CountdownView;
import com.tormelin.netprotocol.data.RechargeMixingAreaVo;
import com.tormelin.widgets.CustomCountDowView;

/**
 * A VIP subscription offer of the coin panel's subscription rows, with its title, price and activity
 * countdown; alt is the taller variant of the row.
 */
public class CoinSubscribeVipHolder extends PayCoinBundleAdapter.BaseCoinHolder {
    public final boolean alt;

    public CoinSubscribeVipHolder(CountdownView.CountdownListener<CustomCountDowView> countdownListener, boolean alt) {
        super(countdownListener);
        this.alt = alt;
    }

    @Override
    public void bindData(View view, RechargeMixingAreaVo data) {
        CoinRowTexts.bind(view, data, countdownCallback);
    }
}
