package com.tormelin.bookread.text.readfile;

import android.view.View;

import com.tormelin.common.view.CountdownView;
import com.tormelin.netprotocol.data.RechargeMixingAreaVo;
import com.tormelin.widgets.CustomCountDowView;

/**
 * The rows of the coin panel's mixed area: a coin bundle (half or full width), a VIP offer and a
 * card, each with its title, price and activity countdown.
 */
public final class PayBundleHolders {
    private PayBundleHolders() {
    }

    /** A coin bundle; fullWidth when it leads its row alone. */
    public static class BundleStyle2Holder extends PayCoinBundleAdapter.BaseCoinHolder {
        public final boolean fullWidth;

        public BundleStyle2Holder(CountdownView.CountdownListener<CustomCountDowView> countdownListener, boolean fullWidth) {
            super(countdownListener);
            this.fullWidth = fullWidth;
        }

        @Override
        public void bindData(View view, RechargeMixingAreaVo data) {
            CoinRowTexts.bind(view, data, countdownCallback);
        }
    }

    public static class MixVipHolder extends PayCoinBundleAdapter.BaseCoinHolder {
        public MixVipHolder(CountdownView.CountdownListener<CustomCountDowView> countdownListener) {
            super(countdownListener);
        }

        @Override
        public void bindData(View view, RechargeMixingAreaVo data) {
            CoinRowTexts.bind(view, data, countdownCallback);
        }
    }

    /** A card; style is PayCardHolder's style of the card. */
    public static class MixCardHolder extends PayCoinBundleAdapter.BaseCoinHolder {
        public final int style;

        public MixCardHolder(CountdownView.CountdownListener<CustomCountDowView> countdownListener, int style) {
            super(countdownListener);
            this.style = style;
        }

        @Override
        public void bindData(View view, RechargeMixingAreaVo data) {
            CoinRowTexts.bind(view, data, countdownCallback);
        }
    }
}
