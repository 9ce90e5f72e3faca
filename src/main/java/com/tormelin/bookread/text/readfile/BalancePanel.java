/*
 * Shows the reader's coin and gift balances in a panel inflated from a ViewStub, with a refresh
 * icon whose taps go to an item listener. onViewCreated finds the two text views and the icon,
 * makes this panel the icon's click listener and then applies the theme. onThemeChanged repaints
 * the background and tints the icon, and bindData writes both counts as plain numbers. The
 * listener can be given at construction or through setListener and may stay null.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.DrawableCache;
import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfTableLayout;
import com.tormelin.common.BackgroundUtils;
import com.tormelin.setting.SettingManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.tormelin.widgets.ColorUtils;
import dimen.DimenUtils;

public class BalancePanel extends ShopScreenHolderBase<BalancePanel.BalanceData> implements View.OnClickListener {

    public TextView coinsText, giftsText;
    public ImageView refreshIcon;

    /**
     * May be null, in which case a refresh tap is only tracked.
     */
    public BookShelfTableLayout.ItemListener listener;

    public static class BalanceData {

        public int coins;

        public int gifts;

        public BalanceData() {
        }

        public BalanceData(int value) {
        }
    }

    public BalancePanel(ViewStub stub) {
        this(stub, null);
    }

    public BalancePanel(ViewStub stub, BookShelfTableLayout.ItemListener listener) {
        super(stub, 0);
        this.listener = listener;
    }

    public void setListener(BookShelfTableLayout.ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onThemeChanged() {
        BackgroundUtils.setBackground(contentView, getBackgroundDrawable());
        int textColor = SettingManager.getInstance().getTextColor(getColorStyle());
        // The icon uses the theme's text colour at 60% alpha, and the drawable is fetched through
        // DrawableCache.
        refreshIcon.setImageDrawable(DrawableCache.getCachedDrawable(refreshIcon, ColorUtils.withAlpha(textColor, 0.6f), R.drawable.icon_refresh_pay_2));
    }

    @Override
    public void bindData(View contentView, BalanceData data) {
        coinsText.setText(String.valueOf(data.coins));
        giftsText.setText(String.valueOf(data.gifts));
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // When isClickAllowed rejects this view id with the 1000 argument, the tap is only tracked
        // and the listener is not told.
        if (! DimenUtils.isClickAllowed(v.getId(),1000)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        if (id == R.id.refresh) {
            // Read once into a local so that a setListener call between the null check and the
            // call cannot leave it null.
            BookShelfTableLayout.ItemListener listener = this.listener;
            if (listener != null) {
                listener.refresh();
            }
        }
        // The tracking call sits on both exit paths, so each tap is reported exactly once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onViewCreated(View root) {
        root.getContext();
        coinsText = (TextView) findView(R.id.coins);
        giftsText = (TextView) findView(R.id.gifts);
        refreshIcon = (ImageView) findView(R.id.refresh);
        // onThemeChanged dereferences refreshIcon, so these lookups must come before any theme
        // pass such as applyTheme.
        refreshIcon.setOnClickListener(this);
        applyTheme();
    }
}
