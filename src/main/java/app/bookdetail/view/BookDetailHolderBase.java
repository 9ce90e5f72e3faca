package app.bookdetail.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.bookdetail.BookDetailCallBack;
import com.tormelin.common.view.CountdownView;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.netprotocol.data.DetailBookMarketInfoDto;
import com.tormelin.setting.SettingManager;

import app.tracking.PayConstants;
import utils.DimenUtils;

/**
 * A banner of a book page's market card: it shows the card's offer when the offer is of its type
 * (hasData, under the names its banners give it: isMatch, isVisibleFor, matchesData), builds its
 * views (onBindView: initView, bindView), binds the offer (inflate2: bindData) and draws itself
 * (refresh2: applyTheme, refreshStyle). Shown in the reader (readerTheme), it takes the reader's
 * colours; a banner that was tapped or paused draws dimmed until it is shown afresh.
 */
public abstract class BookDetailHolderBase extends AsyncViewStubHolder<DetailBookMarketInfoDto> {
    public final BookDetailCallBack viewCallBack;
    /** The card shows in the reader, in its colours. */
    public boolean readerTheme;

    public BookDetailHolderBase(AsyncViewStub viewStub, BookDetailCallBack viewCallBack) {
        super(viewStub);
        this.viewCallBack = viewCallBack;
    }

    @Override
    public boolean hasData(DetailBookMarketInfoDto data) {
        return isMatch(data);
    }

    public boolean isMatch(DetailBookMarketInfoDto data) {
        return isVisibleFor(data);
    }

    public boolean isVisibleFor(DetailBookMarketInfoDto data) {
        return matchesData(data);
    }

    public boolean matchesData(DetailBookMarketInfoDto data) {
        return data != null;
    }

    @Override
    public void onBindView(@NonNull View anchorView) {
        initView(anchorView);
    }

    public void initView(@NonNull View view) {
        bindView(view);
    }

    public void bindView(@NonNull View view) {
    }

    @Override
    public void inflate2(View anchorView, DetailBookMarketInfoDto data) {
        bindData(anchorView, data);
    }

    public void bindData(View view, DetailBookMarketInfoDto data) {
    }

    @Override
    public void refresh2() {
        applyTheme();
    }

    public void applyTheme() {
        refreshStyle();
    }

    public void refreshStyle() {
    }

    /** The page was left: the banner stops (a count-down) and draws dimmed. */
    public void onPause() {
        setPaused(true);
    }

    /** A tapped banner draws dimmed (false) until it is shown afresh (true). */
    public void setActive(boolean active) {
        setPaused(!active);
    }

    public void setPaused(boolean paused) {
        visibleOverride = paused ? Boolean.FALSE : null;
        updateVisibleState();
    }

    /** Tells the page that the banner was seen (true) or tapped (false). */
    public void trackEvent(boolean exposed) {
        viewCallBack.trackElement(getAnchorView(), PayConstants.BookMarket, exposed);
    }

    public void trackBanner(boolean exposed) {
        trackEvent(exposed);
    }

    public boolean isThemeMode() {
        return readerTheme;
    }

    public boolean getNightMode() {
        return readerTheme;
    }

    public boolean getFollowReaderTheme() {
        return readerTheme;
    }

    public boolean isReaderStyle() {
        return readerTheme;
    }

    public boolean isDayMode() {
        return SettingManager.getInstance().isDayMode();
    }

    /** Icons keep their full colour in the day; at night they are dimmed. */
    public boolean getFullAlpha() {
        return isDayMode();
    }

    public Context getContext() {
        return getContext2();
    }

    public Context getThemeContext() {
        return getContext2();
    }

    /** The reader's colours: its text colour, at the alpha given (0 to 1). */
    private static int readerColor(float alpha) {
        int color = SettingManager.getInstance().getTextColor();
        return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    /** A banner in the reader: a faint card of the reader's text colour, with round corners. */
    public void applyThemeBackground(View view) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(readerColor(0.08f));
        background.setCornerRadius(DimenUtils.dpToPx(10));
        view.setBackground(background);
    }

    public void applyNightBackground(View view) {
        applyThemeBackground(view);
    }

    public void applyReaderBackground(View view) {
        applyThemeBackground(view);
    }

    /** A banner's button in the reader: outlined and written in the reader's text colour. */
    public void applyThemeButton(TextView button, int radius) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.TRANSPARENT);
        background.setStroke(DimenUtils.dpToPx(1), readerColor(1f));
        background.setCornerRadius(radius);
        button.setBackground(background);
        button.setTextColor(readerColor(1f));
    }

    public void applyNightButton(TextView button, int radius) {
        applyThemeButton(button, radius);
    }

    public void applyReaderButtonStyle(TextView button, int radius) {
        applyThemeButton(button, radius);
    }

    /** A banner's count-down in the reader: its figures and words in the reader's text colour. */
    public void applyCountdownStyle(CountdownView countdown) {
        int color = readerColor(1f);
        countdown.setTimeBgColor(readerColor(0.15f));
        countdown.setTimeTextColor(color);
        countdown.setWordTextColor(color);
        countdown.setSuffixTextColor(color);
    }

    public void applyNightCountdown(CountdownView countdown) {
        applyCountdownStyle(countdown);
    }

    public void applyReaderCountdownStyle(CountdownView countdown) {
        applyCountdownStyle(countdown);
    }
}
