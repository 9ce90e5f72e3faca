package com.tormelin.zone;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.DataCacheUtil;
import com.tormelin.common.data.DataCallback;
import com.tormelin.common.data.Protocol;
import com.tormelin.common.data.ResponseInfo;
import com.tormelin.favorite.data.HistoryData;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.ChannelDto;
import com.tormelin.netprotocol.data.RenewalReminderDisplayVo;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response140;
import com.tormelin.netprotocol.response.Response_1214;
import com.tormelin.zone.bookstore.LastReadInStoreHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import database.BackgroundExecutor;
import e5.FloatLayerManager;
import entity.ChapterRecord;
import search.SearchLauncher;

/**
 * The store tab of the home screen: its channels, as the store configuration (140) names them, as
 * tabs, and the chosen channel's page (BookStorePageHolder: 141, 143 or 144, each asked of the
 * back end with the channel) under them; the search box opens the search. The configuration shown
 * first is the one kept from the last time, then the back end's. A link may ask for a channel by
 * its place (ZoneState), which the store shows when it next comes up. On the home screen, the card
 * of the book read last (LastReadInStoreHolder, in the home screen's stub) floats over the tabs. A page's scrolling keeps the home
 * screen from taking a swipe as "back".
 */
public class BookStoreActivity extends BaseActivity implements BookStorePageHolder.PageCallback {
    /**
     * The code of the store configuration protocol, whose answer is cached for the store links.
     */
    public static final int STORE_CONFIG_CODE = 140;
    /** How long after a page scrolled the home screen still leaves swipes to it (ms). */
    private static final long SLIDE_HOLD = 500;

    private TextView reminderView;
    private TextView messageView;
    private LinearLayout tabsView;
    private FrameLayout pagesView;
    private final RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
    private final List<ChannelDto> channels = new ArrayList<>();
    private final SparseArray<BookStorePageHolder<?>> pages = new SparseArray<>();
    private int current = -1;
    private long lastScroll;
    /** The card of the book read last, over the home screen's tabs (none outside the home screen). */
    private LastReadInStoreHolder lastRead;
    private final FloatLayerManager floatLayers = new FloatLayerManager();

    /**
     * Where the answer of the store configuration (its channels) is cached.
     */
    public static String getStoreConfigCacheFilePath() {
        File dir = new File(ApplicationInit.appContext.getCacheDir(), DataCacheUtil.CACHE_DIR);
        return new File(dir, STORE_CONFIG_CODE + "_Response" + STORE_CONFIG_CODE + ".dat").getAbsolutePath();
    }

    /**
     * Shows the reminder's message with its button text, the tap running its link; a null
     * response or one without a stage hides it.
     */
    public static void bindRenewalReminder(final BaseActivity activity, TextView view, Response_1214 response) {
        final RenewalReminderDisplayVo vo = response == null ? null : response.renewalReminder;
        if (vo == null || vo.stage <= 0 || TextUtils.isEmpty(vo.text)) {
            view.setVisibility(View.GONE);
            view.setOnClickListener(null);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setText(TextUtils.isEmpty(vo.buttonText) ? vo.text : vo.text + "  " + vo.buttonText);
        view.setOnClickListener(TextUtils.isEmpty(vo.ndAction) ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.executeNdAction(vo.ndAction);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s8_book_store);
        reminderView = findViewById(R.id.store_reminder);
        messageView = findViewById(R.id.store_message);
        tabsView = findViewById(R.id.store_tabs);
        pagesView = findViewById(R.id.store_pages);
        findViewById(R.id.store_search).setOnClickListener(v -> SearchLauncher.launch(this, null));
        messageView.setOnClickListener(v -> loadConfig());
        AsyncViewStub lastReadStub = getParent() instanceof Changdu ? ((Changdu) getParent()).getStoreLastReadMenuViewStub() : null;
        if (lastReadStub != null) {
            lastRead = new LastReadInStoreHolder(lastReadStub);
            lastRead.setListener(floatLayers);
            floatLayers.add(lastRead);
        }
        Response140 kept = ApplicationInit.dataRequester.readCache(Protocol.ACT, Response140.class,
                getStoreConfigCacheFilePath());
        if (kept != null) {
            showConfig(kept);
        }
        loadConfig();
    }

    /** Asks the back end for the store's channels; the answer is kept for the next start. */
    private void loadConfig() {
        if (channels.isEmpty()) {
            showMessage(R.string.s8_store_loading);
        }
        String url = new NetWriter().url(STORE_CONFIG_CODE);
        ApplicationInit.dataRequester.pull(Protocol.ACT, STORE_CONFIG_CODE, url, Response140.class, new ResponseInfo(),
                getStoreConfigCacheFilePath(), new DataCallback<Response140>() {
                    @Override
                    public void onPulled(int protocolCode, Response140 response, ResponseInfo info) {
                        if (!isFinishing() && response != null && response.isSuccess()) {
                            showConfig(response);
                        } else if (channels.isEmpty()) {
                            showMessage(R.string.s8_store_no_channel);
                        }
                    }

                    @Override
                    public void onError(int protocolCode, int errorCode, ResponseInfo info) {
                        if (channels.isEmpty()) {
                            showMessage(R.string.s8_store_no_channel);
                        }
                    }
                }, true);
    }

    private void showMessage(int text) {
        messageView.setText(text);
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the channels of a configuration as tabs (those of a kind of page the store has), and
     * the page of the one chosen before, or of the configuration's default.
     */
    private void showConfig(Response140 config) {
        List<ChannelDto> shown = new ArrayList<>();
        for (ChannelDto channel : config.channels) {
            if (BookStorePageHolder.hasPage(channel.pageType)) {
                shown.add(channel);
            }
        }
        if (shown.isEmpty()) {
            showMessage(R.string.s8_store_no_channel);
            return;
        }
        ChannelDto chosen = current >= 0 && current < channels.size() ? channels.get(current) : null;
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).onDestroy();
        }
        pages.clear();
        pagesView.removeAllViews();
        channels.clear();
        channels.addAll(shown);
        messageView.setVisibility(View.GONE);
        tabsView.removeAllViews();
        int select = Math.max(0, Math.min(config.defaultIndex, channels.size() - 1));
        for (int i = 0; i < channels.size(); i++) {
            ChannelDto channel = channels.get(i);
            if (chosen != null && chosen.channelId == channel.channelId) {
                select = i;
            }
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.s8_book_store_tab, tabsView, false);
            tab.setText(channel.name);
            final int index = i;
            tab.setOnClickListener(v -> {
                if (index == current) {
                    refreshStore();
                } else {
                    select(index);
                }
            });
            tabsView.addView(tab);
        }
        int asked = ZoneState.takeStoreTabPosition();
        current = -1;
        select(asked >= 0 && asked < channels.size() ? asked : select);
    }

    /** Shows the page of the channel at index, building it the first time. */
    private void select(int index) {
        BookStorePageHolder<?> old = current < 0 ? null : pages.get(current);
        if (old != null) {
            old.view.setVisibility(View.GONE);
            old.onVisibilityChanged(false, true);
        }
        current = index;
        for (int i = 0; i < tabsView.getChildCount(); i++) {
            tabsView.getChildAt(i).setSelected(i == index);
        }
        BookStorePageHolder<?> page = pages.get(index);
        if (page == null) {
            ChannelDto channel = channels.get(index);
            page = BookStorePageHolder.create(channel.pageType, pool);
            View view = BookStorePageHolder.createView(this, channel.pageType, pagesView);
            pagesView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            page.pageCallback = this;
            page.inflate2(view, new BookStorePageInfo(channel, index));
            pages.put(index, page);
            page.loadData(false);
        }
        page.view.setVisibility(View.VISIBLE);
        page.onVisibilityChanged(true, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int asked = ZoneState.takeStoreTabPosition();
        if (asked >= 0 && asked < channels.size() && asked != current) {
            select(asked);
        }
        BookStorePageHolder<?> page = current < 0 ? null : pages.get(current);
        if (page != null) {
            page.onVisibilityChanged(true, true);
        }
        loadLastRead();
    }

    /** Offers the reading record read last to the last-read card, which shows it when it may. */
    private void loadLastRead() {
        if (lastRead == null) {
            return;
        }
        BackgroundExecutor.execute(() -> {
            List<ChapterRecord> recent = BackgroundExecutor.historyDao().findRecentRead(1);
            HistoryData last = recent == null || recent.isEmpty() ? null : HistoryData.of(recent.get(0));
            runOnUiThread(() -> {
                if (!isFinishing() && last != null) {
                    lastRead.data = last;
                    lastRead.notifyListener();
                }
            });
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lastRead != null) {
            lastRead.hide();
        }
        BookStorePageHolder<?> page = current < 0 ? null : pages.get(current);
        if (page != null) {
            page.onVisibilityChanged(false, true);
        }
    }

    @Override
    protected void onDestroy() {
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).onDestroy();
        }
        if (lastRead != null) {
            lastRead.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onPageScrolled(BookStorePageHolder<?> page) {
        lastScroll = SystemClock.uptimeMillis();
    }

    public void showRenewalReminder(Response_1214 response) {
        if (reminderView != null) {
            bindRenewalReminder(this, reminderView, response);
        }
    }

    /**
     * Loads the store's content again: the page shown, or the channels when there are none.
     */
    public void refreshStore() {
        BookStorePageHolder<?> page = current < 0 ? null : pages.get(current);
        if (page == null) {
            loadConfig();
            return;
        }
        page.scrollTop(false);
        page.refresh();
    }

    /**
     * True while the page shown is being scrolled.
     */
    public boolean isSlideIntercepted() {
        return SystemClock.uptimeMillis() - lastScroll < SLIDE_HOLD;
    }
}
