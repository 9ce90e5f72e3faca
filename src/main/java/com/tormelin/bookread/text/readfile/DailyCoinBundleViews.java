package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;

/**
 * The views of a daily coin bundle card (item_daily_coin_bundle), found once by bind: its
 * shadow, picture, corner tip, coin count, the coins given at once and daily, and its buy button.
 */
public class DailyCoinBundleViews {
    public final int style;
    public View root;
    public View shadowView;
    public ImageView bundleImage;
    public TextView tipText;
    public TextView coinsText;
    public TextView atOnceText;
    public TextView dailyText;
    public TextView buyButton;

    public DailyCoinBundleViews(int style) {
        this.style = style;
    }

    public void bind(View view) {
        root = view;
        shadowView = view.findViewById(R.id.shadow_view);
        bundleImage = view.findViewById(R.id.bundle_image);
        tipText = view.findViewById(R.id.tip_text);
        coinsText = view.findViewById(R.id.coins_text);
        atOnceText = view.findViewById(R.id.at_once_text);
        dailyText = view.findViewById(R.id.daily_text);
        buyButton = view.findViewById(R.id.buy_button);
    }
}
