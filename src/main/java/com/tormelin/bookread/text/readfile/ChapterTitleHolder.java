package com.tormelin.bookread.text.readfile;

import com.tormelin.common.view.CountdownView;
import com.tormelin.widgets.CustomCountDowView;

/**
 * The title row of the coin panel's list: its text is the layout's own; it takes no taps and is
 * not reported as seen.
 */
public class ChapterTitleHolder extends PayCoinBundleAdapter.BaseCoinHolder {
    public ChapterTitleHolder(CountdownView.CountdownListener<CustomCountDowView> countdownListener) {
        super(countdownListener);
    }

    @Override
    public boolean isClickEnabled() {
        return false;
    }

    @Override
    public boolean canExpose() {
        return false;
    }
}
