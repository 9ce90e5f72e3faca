package com.tormelin.bookread.text.readfile;

import android.view.View;

import com.tormelin.netprotocol.data.RechargeMixingAreaVo;

/**
 * The offer of the coin panel that buys the whole book: its title and price.
 */
public class WholeBookBuyHolder extends PayCoinBundleAdapter.BaseCoinHolder {
    public WholeBookBuyHolder() {
        super(null);
    }

    @Override
    public void bindData(View view, RechargeMixingAreaVo data) {
        CoinRowTexts.bind(view, data, countdownCallback);
    }
}
