/*
 * Drives the coin-pack area of a pay panel: the subscription card pager, the coin bundle list, the
 * pay method tabs, the monthly bonus pager, the svip panel and the activity recharge block.
 * bindView finds these views, builds their adapters and wires callbacks that mostly reach back
 * through a weak reference to the panel. Screen data enters through onPayInfoSelected or
 * bindScreen, then passes through bindScreenWithFlag to applyScreenData, which filters each list
 * by the selected pay method before handing it to each part. Exposure reporting runs from expose,
 * onDelayedRefresh, scroll-idle and page-change callbacks. bindView must run before any bind or
 * update method, since those dereference the views and adapters it creates.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.readfile.actrecharge.ActRechargeView2Holder;
import com.tormelin.bookread.text.readfile.recharge.HalfPayCoinSpanSizeLookUp;
import com.tormelin.common.PageTurnHelper;
import com.tormelin.common.view.CountdownView;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.netprotocol.data.ChargeBonus;
import com.tormelin.netprotocol.data.RechargeGroupVo;
import com.tormelin.netprotocol.data.RechargeMixingAreaVo;
import com.tormelin.netprotocol.data.Response_20002_NewShopScreen;
import com.tormelin.netprotocol.data.StoreSvipDto;
import com.tormelin.netprotocol.data.SubscribeModule;
import com.tormelin.netprotocol.data.ThirdPayInfo;
import com.tormelin.pay.ThirdPayInfoV726Adapter;
import com.tormelin.pay.shop.DailyCoinBundleAdapter;
import com.tormelin.recharge.RechargeManager;
import com.tormelin.widgets.CustomCountDowView;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.adapter.AsyncRecycleViewHolder2;
import com.tormelin.zone.adapter.creator.ExposeUtils;
import com.tormelin.zone.adapter.creator.ItemBinder;
import com.tormelin.zone.adapter.creator.ItemCallback;
import com.tormelin.zone.adapter.creator.ViewHolderCallback;
import com.tormelin.zone.adapter.creator.widget.OnPageChangeCallBack2;

import app.tracking.PayConstants;
import sensors.SensorsReporter;
import dimen.DimenUtils;
import rechargegroup.RechargeGroupItem;
import prefs.SpUtils;
import device.ActivityUtils;
import viewutil.DrawableUtils;
import viewutil.ViewTags;
import recharge.PayHelper;
import cover.ScreenVisibility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements PageChangeListener because bindView passes the panel as the slide listener of the
 * monthly pager, and onSlideProgress forwards each progress step to actionListener as a content
 * change.
 */
public class CoinPackPanel extends NewShopPayViewHolder implements OnPageChangeCallBack2.PageChangeListener {

    /**
     * Created in bindView and null before it; refilled by updateRechargeGroup and
     * updateSingleRowCoins.
     */
    public PayCoinBundleAdapter coinAdapter;
    public RecyclerView coinRecycler;

    /**
     * adjustLayout recomputes the tab gaps only while this is false; switchPayAdapter clears it
     * whenever it swaps the tab adapter.
     */
    public boolean needsGapRefresh = false;
    public PayInfoSubAdapter subsAdapter;
    public SvipPanelHolder svipPanelHolder;
    /**
     * Read once in bindView and passed to the coin, subscription, svip and activity holders as
     * they are built, so it must be set before bindView; setting it later only replaces this
     * field.
     */
    public CountdownView.CountdownListener<CustomCountDowView> countdownCallback;

    public LinearLayout coinsLayout;
    public View moreChargeView;
    /**
     * Set by updateRechargeGroup from the screen's entrance flag, and by updateSingleRowCoins to
     * whether the more button is actually shown.
     */
    public boolean shopEntranceShown = false;
    public Context context;

    public boolean dayMode = true;
    public PayParagraph stateListener;
    /**
     * Like countdownCallback, handed to the coin adapter only when bindView builds it.
     */
    public RechargeManager rechargeCallback;
    public GridLayoutManager gridLayoutManager;
    public RecyclerView tabsRecycler;
    public HGapItemDecorator tabsDecorator;
    public ThirdPayInfoAdapter payInfoAdapter;
    public ThirdPayInfoV726Adapter payInfoV726Adapter;
    /**
     * Points at either payInfoAdapter or payInfoV726Adapter, whichever switchPayAdapter last
     * chose; it stays null until the first switch, and getSelectedPayInfo and onPayInfoClick treat
     * null as "no selection".
     */
    public AbsRecycleViewAdapter<ThirdPayInfo, ? extends AbsRecycleViewHolder<ThirdPayInfo>> currentPayAdapter;
    public ViewPager2 monthlyPager;
    public DailyCoinBundleAdapter monthlyAdapter;
    public ViewPager2 subsPager;
    public ActRechargeView2Holder actRechargeHolder;
    /**
     * Built with 16, 13 and 16 dp values; the constructor then sets its gap to 10dp, and the two
     * update methods change its start and end gaps per layout.
     */
    public SimpleHGapItemDecorator coinGapDecorator = new SimpleHGapItemDecorator(
            DimenUtils.dp2px(16.0f),
            ActivityUtils.dipToPx(ApplicationInit.appContext, 13.0f),
            ActivityUtils.dipToPx(ApplicationInit.appContext, 16.0f)
    );

    /**
     * Without an action listener, every callback that checks actionListener is skipped.
     */
    public CoinPackPanel(ViewStub vs) {
        this(vs, null);
    }

    /**
     * Registering here means each panel is reached by Panels.refresh and Panels.dismiss as soon as
     * it is made, even before bindView. This holds until the panel is collected or the registry is
     * cleared.
     */
    public CoinPackPanel(@NonNull ViewStub viewStub, PayActionListener actionListener) {
        super(viewStub);
        SpUtils.getPreferences("pay_preference");
        this.context = viewStub.getContext();
        this.actionListener = actionListener;
        Panels.INSTANCE.add(this);
        coinGapDecorator.setGap(ActivityUtils.dipToPx(ApplicationInit.appContext, 10.0f));
    }

    /** A screen that hosts coin packs (the reader); it is kept registered while it is open. */
    public interface Listener {
    }

    public static Panels getInstance() {
        return Panels.INSTANCE;
    }

    /**
     * The coin packs alive in the app, held weakly, and the screens hosting them: the reader has
     * them drawn again when its day mode or page mode changes, and put away when it closes.
     */
    public static final class Panels {
        static final Panels INSTANCE = new Panels();

        /**
         * Weak references keep the registry from holding panels alive; cleared entries are pruned
         * lazily in alive().
         */
        private final List<WeakReference<CoinPackPanel>> panels = new ArrayList<>();
        /**
         * Copy-on-write so dismiss can test isEmpty without taking the lock. addIfAbsent makes a
         * repeated register a no-op, so one removeListener undoes it.
         */
        private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

        private Panels() {
        }

        /**
         * Shares the lock with alive() and the clear in dismiss(), so the plain ArrayList is never
         * changed while being walked.
         */
        synchronized void add(CoinPackPanel panel) {
            panels.add(new WeakReference<>(panel));
        }

        /**
         * Walks with an explicit iterator so dead references can be removed mid-loop. It returns a
         * fresh list, letting callers work on the panels outside the lock; for example, three
         * references with one collected leave two entries here and two in the registry.
         */
        private synchronized List<CoinPackPanel> alive() {
            List<CoinPackPanel> result = new ArrayList<>();
            for (Iterator<WeakReference<CoinPackPanel>> it = panels.iterator(); it.hasNext(); ) {
                CoinPackPanel panel = it.next().get();
                if (panel == null) {
                    it.remove();
                } else {
                    result.add(panel);
                }
            }
            return result;
        }

        /** Reads the pay preferences ahead, as each panel does when it is made. */
        public void prepare() {
            SpUtils.getPreferences("pay_preference");
        }

        /**
         * A null listener is ignored.
         */
        public void register(Listener listener) {
            if (listener != null) {
                listeners.addIfAbsent(listener);
            }
        }

        public void removeListener(Listener listener) {
            listeners.remove(listener);
        }

        /** The panels on screen are drawn again (background, exposures, their parts). */
        public void refresh() {
            // Panels not currently showing are skipped; releaseResources is what rebuilds the
            // background and resets exposures here.
            for (CoinPackPanel panel : alive()) {
                if (panel.isShowing()) {
                    panel.releaseResources();
                }
            }
        }

        /** With no host left, the panels are put away and forgotten. */
        public void dismiss() {
            // Any registered host blocks the whole dismissal. If two hosts registered and only one
            // was removed, nothing is hidden or cleared.
            if (!listeners.isEmpty()) {
                return;
            }
            // Panels whose root view was never inflated are skipped; the others are only hidden,
            // not unbound.
            for (CoinPackPanel panel : alive()) {
                if (panel.rootView != null) {
                    panel.rootView.setVisibility(View.GONE);
                }
            }
            // After clearing, later refresh calls reach none of these panels; panels made
            // afterwards register fresh.
            synchronized (this) {
                panels.clear();
            }
        }
    }

    /**
     * Builds an 8dp rounded rectangle, setting the radius on four of its eight corner values, and
     * wraps it through SensorsReporter.createBackground. Called from bindView and again from
     * releaseResources, so the drawable is rebuilt whenever the panel is redrawn.
     */
    private void applyMoreChargeBackground() {
        // 上下边圆角
        int radius = DimenUtils.dp2px(8.0f);
        ViewCompat.setBackground(moreChargeView, SensorsReporter.createBackground(context,
                DrawableUtils.createRoundRect(radius, radius, 0, 0, 0, 0, radius, radius))
        );
    }

    /**
     * Rebuilds the more-charge background, resets the exposure state of both pagers, the coin list
     * and the tabs, then lets the svip and activity holders recompute their visibility.
     */
    @Override
    public void releaseResources() {
        applyMoreChargeBackground();
        ExposeUtils.resetPager(subsPager);
        ExposeUtils.resetRecycler(coinRecycler);
        ExposeUtils.resetRecyclerState(tabsRecycler, true);
        ExposeUtils.resetPager(monthlyPager);
        if (svipPanelHolder != null) {
            svipPanelHolder.updateVisibleState();
        }
        if (actRechargeHolder != null) {
            actRechargeHolder.updateVisibleState();
        }
    }

    /**
     * Filters every list by payInfo before use and fills, in order: the subscription pager, the
     * recharge group and coins, the monthly bonus pager, then the svip panel.
     */
    public final void applyScreenData(Response_20002_NewShopScreen screen, ThirdPayInfo payInfo,
                                 List<RechargeMixingAreaVo> rechargeList,
                                 List<ChargeBonus> bonusList,
                                 StoreSvipDto svipDto,
                                 List<SubscribeModule> subscribeModules,
                                 boolean payInfoChanged) {
        // The new style needs pageStyle 1 and a non-empty newChargeBonusList; a null screen,
        // pageStyle 2, or an empty list all hide the subscription pager.
        boolean isNewStyle = screen != null
                && screen.pageStyle == 1
                && screen.newChargeBonusList != null
                && !screen.newChargeBonusList.isEmpty();

        if (subsPager != null) {
            subsPager.setVisibility(isNewStyle ? View.VISIBLE : View.GONE);
            if (isNewStyle) {
                List<CardInfo> filteredCards = PayHelper.filterCardsByPayInfo(
                        screen.newChargeBonusList,
                        payInfo
                );
                ViewTags.setPagerData(subsPager, subsAdapter, filteredCards);
                // Jumps without animation to the first card, because the filtered list just
                // replaced may be shorter than the previous one.
                subsPager.setCurrentItem(0, false);
            }
        }

        // updateRechargeGroup dereferences screen, so only the subscription step tolerates a null
        // screen.
        updateRechargeGroup(screen, payInfo, rechargeList);
        List<ChargeBonus> filteredBonusList = PayHelper.filterBonusesByPayInfo(bonusList, payInfo);
        updateBonusPager(filteredBonusList);

        StoreSvipDto filteredSvip = PayHelper.copySvipForPayInfo(svipDto, payInfo);
        if (svipPanelHolder != null) {
            svipPanelHolder.setData(filteredSvip);
        }
    }

    public final void bindScreen(ThirdPayInfo payInfo, Response_20002_NewShopScreen screen) {
        bindScreenWithFlag(payInfo, screen, false);
    }

    public final void bindScreenWithFlag(ThirdPayInfo payInfo, Response_20002_NewShopScreen screen,
                                    boolean payInfoChanged) {
        // screen is dereferenced immediately, so it must not be null here.
        List<RechargeMixingAreaVo> mixingArea = screen.mixingArea;
        List<ChargeBonus> chargeBonuses = screen.chargeBonusList;
        StoreSvipDto svip = screen.svipItem;
        int pageStyle = screen.pageStyle;
        // Subscription modules are passed only when pageStyle is 2, otherwise null.
        List<SubscribeModule> subscribe = (pageStyle == 2) ? screen.subscribeModuleList : null;
        applyScreenData(screen, payInfo, mixingArea, chargeBonuses, svip, subscribe, payInfoChanged);
    }

    /**
     * Splits the row between activity items and coin bundles. With no activity items the coins get
     * the single-row layout. Otherwise the coins fill the slots left over (3 on a wide screen, 2
     * otherwise), capped at two bundles, with the more-charge button or an empty placeholder
     * keeping the row even.
     */
    public final void updateRechargeGroup(Response_20002_NewShopScreen response_20002_newShopScreen, ThirdPayInfo selectedPayInfo, List<RechargeMixingAreaVo> rechargeMixingAreaVos) {
        RechargeGroupVo rechargeGroupVo = response_20002_newShopScreen.zoneInfoGroup;
        // The filtered mixing area is set on a new RechargeGroupVo built from the screen's group,
        // not on the screen's own group.
        RechargeGroupVo newRechargeGroupVo = new RechargeGroupVo(rechargeGroupVo);
        newRechargeGroupVo.mixingArea = PayHelper.filterMixingAreas(newRechargeGroupVo.mixingArea, selectedPayInfo);
        RechargeGroupItem rechargeGroupItem = new RechargeGroupItem(newRechargeGroupVo, true, !isWideScreen);
        if (actRechargeHolder != null)
            actRechargeHolder.setData(rechargeGroupItem);
        int max;
        List<RechargeMixingAreaVo> filteredMixingAreaVos = PayHelper.filterMixingAreas(rechargeMixingAreaVos, selectedPayInfo);
        // No activity items: reset the start gap and paddings and lay the coins out in one row.
        if (rechargeGroupItem.count <= 0) {
            coinGapDecorator.setStartGap(DimenUtils.dp2px(16.0f));
            coinRecycler.setPadding(0, 0, 0, 0);
            coinsLayout.setPadding(0, 0, 0, 0);
            coinRecycler.setVisibility(View.VISIBLE);
            updateSingleRowCoins(response_20002_newShopScreen, filteredMixingAreaVos);
        } else {
            // Slots left for coins; for example, narrow with one activity item gives 1, wide with
            // one gives 2, and narrow with two gives 0.
            max = (isWideScreen ? 3 : 2) - rechargeGroupItem.count;
            shopEntranceShown = response_20002_newShopScreen.shopEntranceIsShow;
            // No slot left or no coins: the coin list is hidden and only the more button may show.
            // The end padding is 3dp beside the button and 16dp without it.
            if (max <= 0 || filteredMixingAreaVos == null || filteredMixingAreaVos.isEmpty()) {
                moreChargeView.setVisibility(shopEntranceShown ? View.VISIBLE : View.GONE);
                coinsLayout.setPaddingRelative(DimenUtils.dp2px(16.0f), 0, shopEntranceShown ? ActivityUtils.dipToPx(ApplicationInit.appContext, 3.0f) : ActivityUtils.dipToPx(ApplicationInit.appContext, 16.0f), 0);
                coinRecycler.setVisibility(View.GONE);
                return;
            }
            coinRecycler.setVisibility(View.VISIBLE);
            coinRecycler.setPadding(0, DimenUtils.dp2px(8.0f), 0, 0);
            // Clamps the slot count to 1 and doubles it, so at most two coin bundles are kept; for
            // example, wide with one activity item gives 2, then 1, then 2.
            if (max >= 2)
                max = 1;
            max *= 2;
            if (filteredMixingAreaVos.size() > max)
                filteredMixingAreaVos = filteredMixingAreaVos.subList(0, max);
            // Recounted after trimming, with the title and sentinel placeholders excluded.
            max = countCoinItems(filteredMixingAreaVos);
            // Equivalent to: entrance shown, an odd coin count, and no empty placeholder yet. For
            // example, one coin with the entrance shown gets an empty placeholder appended, so the
            // pair is even and the more button stays hidden.
            boolean filled = !(!(shopEntranceShown && max % 2 == 1) || filteredMixingAreaVos.contains(PayCoinBundleAdapter.emptyItem));
            if (filled)
                filteredMixingAreaVos.add(PayCoinBundleAdapter.emptyItem);
            // The more button shows only when the entrance is on and no placeholder was added,
            // e.g. two coins; the end padding then shrinks to 6dp to make room.
            if (shopEntranceShown && !filled) {
                moreChargeView.setVisibility(View.VISIBLE);
                coinsLayout.setPaddingRelative(ActivityUtils.dipToPx(ApplicationInit.appContext, 16.0f), 0, ActivityUtils.dipToPx(ApplicationInit.appContext, 6.0f), 0);
            } else {
                moreChargeView.setVisibility(View.GONE);
                coinsLayout.setPadding(ActivityUtils.dipToPx(ApplicationInit.appContext, 16.0f), 0, ActivityUtils.dipToPx(ApplicationInit.appContext, 16.0f), 0);
            }
            // Gaps are zeroed and one span is used before the data is set, so the grid lays out
            // the new list with these settings.
            coinGapDecorator.setStartGap(0);
            coinGapDecorator.setEndGap(0);
            gridLayoutManager.setSpanCount(1);
            coinRecycler.setLayoutManager(gridLayoutManager);
            coinAdapter.setDataArray(filteredMixingAreaVos);
        }
    }

    /* 充值信息显示在一行布局 */
    public final void updateSingleRowCoins(Response_20002_NewShopScreen data, List<RechargeMixingAreaVo> coinBundles) {
        // A null list counts as 0, which hides the more button and uses the 13dp end gap.
        int coinCount = countCoinItems(coinBundles);
        gridLayoutManager.setSpanCount(1);
        // The more button is only for one or two coins; with three or more coins and the entrance
        // on, a title placeholder is appended to the list instead and the end gap drops to 0.
        boolean showMoreButton = data.shopEntranceIsShow && coinCount <= 2 && coinCount > 0;
        moreChargeView.setVisibility(showMoreButton ? View.VISIBLE : View.GONE);
        shopEntranceShown = showMoreButton;
        if (coinCount > 2 && data.shopEntranceIsShow) {
            // This adds to the caller's list, so the placeholder travels with it into the adapter.
            coinBundles.add(PayCoinBundleAdapter.titleItem);
            coinGapDecorator.setEndGap(0);
        } else {
            coinGapDecorator.setEndGap(DimenUtils.dp2px(13.0f));
        }
        coinRecycler.setLayoutManager(gridLayoutManager);
        coinAdapter.setDataArray(coinBundles);
    }

    /**
     * Exposes the monthly pager as a whole, and only once its adapter, its view and an action
     * listener all exist.
     */
    public final void handleMonthlyPage(int index) {
        if (monthlyAdapter == null)
            return;
        if (monthlyPager == null)
            return;
        if (actionListener == null)
            return;
        ExposeUtils.exposePager(monthlyPager);
    }

    /**
     * Exposes the visible coin items, then the activity recharge block; nothing happens before
     * bindView has found the coin list.
     */
    public final void refreshCoinExposure() {
        if (coinRecycler == null) {
            return;
        }
        ExposeUtils.exposeRecycler(coinRecycler);
        if (actRechargeHolder != null) {
            actRechargeHolder.expose();
        }
    }

    /**
     * Exposes the subscription pager only when a card exists at this page. Any Throwable from the
     * lookup or the exposure is swallowed, so a page callback returns quietly.
     */
    public final void handleSubsPage(int index) {
        if (coinAdapter == null)
            return;
        try {
            CardInfo card = subsAdapter.getItem(index);
            if (card == null) {
                return;
            }
            ExposeUtils.exposePager(subsPager);
        } catch (Throwable e) {

        }
    }

    /**
     * Counts real coin bundles on a copy, so the caller's list keeps its placeholders.
     * List.remove(Object) drops only the first match, and the empty placeholder still counts; for
     * example, [a, b, title] gives 2, and [a, empty] gives 2.
     */
    public final int countCoinItems(List<RechargeMixingAreaVo> list) {
        if (list == null) {
            return 0;
        }
        // 复制一份，去掉占位项后计数
        List<RechargeMixingAreaVo> filtered = new ArrayList<>(list);
        filtered.remove(PayCoinBundleAdapter.titleItem);
        filtered.remove(PayCoinBundleAdapter.sentinelItem);
        return filtered.size();
    }

    /**
     * Picks the tab adapter for the current pay style and does the swap work only when it changes.
     * A swap installs a fresh horizontal layout manager and a 13dp gap; the tab data has to be set
     * afterwards, as onPayInfoSelected does.
     */
    public final void switchPayAdapter() {
        AbsRecycleViewAdapter<ThirdPayInfo, ? extends AbsRecycleViewHolder<ThirdPayInfo>> targetAdapter = isNewPayStyle() ? payInfoV726Adapter : payInfoAdapter;
        if (currentPayAdapter != targetAdapter) {
            tabsRecycler.setAdapter(targetAdapter);
            needsGapRefresh = false;
            currentPayAdapter = targetAdapter;
            tabsRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            tabsDecorator.setGap(DimenUtils.dp2px(13.0f));
        }
    }

    /**
     * Only views tagged with a ChargeBonus under style_click_wrap_data trigger the click; the pay
     * source falls back to an empty string when no screen data is bound.
     */
    public final void onBonusClick(View view) {
        Object tag = view.getTag(R.id.style_click_wrap_data);
        if (tag instanceof ChargeBonus) {
            ChargeBonus bonus = (ChargeBonus) tag;
            ThirdPayInfo thirdPayInfo = getSelectedPayInfo();
            if (actionListener != null) {
                actionListener.onChargeBonusClick(view, bonus, thirdPayInfo, screenData != null ? screenData.paySource : "");
            }
        }
    }

    /**
     * On scroll idle, the coin exposures are reported first, then the layout change, then the
     * content change.
     */
    public final void onCoinScrollStopped() {
        refreshCoinExposure();
        notifyPageSettled();
        if (actionListener != null) {
            actionListener.onContentChanged();
        }
    }

    public final void notifyPageSettled() {
        if (actionListener != null) {
            actionListener.onLayoutChanged(false);
        }
    }

    /**
     * Adapters not built yet are skipped, so a call before bindView only stores the flag; bindView
     * reads isDayMode() as each adapter is created.
     */
    @Override
    public void applyDayMode(boolean dayMode) {
        this.dayMode = dayMode;
        if (subsAdapter != null) {
            subsAdapter.setDayModeWork(dayMode);
        }
        if (coinAdapter != null) {
            coinAdapter.setDayModeWork(dayMode);
        }
        if (payInfoAdapter != null) {
            payInfoAdapter.setDayModeWork(dayMode);
        }
        if(payInfoV726Adapter != null) {
            payInfoV726Adapter.setDayModeWork(dayMode);
        }
        if (monthlyAdapter != null) {
            monthlyAdapter.setDayModeWork(dayMode);
        }
    }

    public final void onPayInfoClick(View view) {
        // Repeat clicks on the same view id within 500ms are ignored.
        if (!DimenUtils.canClick(view.getId(), 500)) {
            return;
        }
        ThirdPayInfo payInfo = (ThirdPayInfo) view.getTag(R.id.style_click_wrap_data);
        // A false result from setSelectItem ends the handling here, so no refresh, callback or
        // report follows.
        if (payInfo == null || currentPayAdapter == null || !currentPayAdapter.setSelectItem(payInfo)) {
            return;
        }
        currentPayAdapter.updateDataSetChange();
        onPayInfoChanged(payInfo, currentPayAdapter.getSelectPosition());
        reportThirdSensors(view, payInfo, false);
        // Only the old pay style schedules a refresh after a selection.
        if (!isNewPayStyle()) {
            scheduleRefresh();
        }
    }

    public final void exposeTabs() {
        reportThirdSensors(tabsRecycler, null, true);
    }

    public void setCountdownCallback(@NonNull CountdownView.CountdownListener<CustomCountDowView> callback) {
        this.countdownCallback = callback;
    }
    /**
     * Hides only the monthly pager; it returns true whenever the root view exists, even when there
     * is no monthly pager to hide.
     */
    @Override
    public boolean dismissTopPanel() {

        if (rootView == null) {
            return false;
        }
        View pageView = monthlyPager;
        if (pageView != null) {
            pageView.setVisibility(View.GONE);
        }
        return true;
    }

    public void setRechargeCallback(RechargeManager rechargeCallback) {
        this.rechargeCallback = rechargeCallback;
    }

    @Override
    public void adjustLayout(ViewGroup pageView) {
        if (rootView == null)
            return;
        if (screenData == null)
            return;
        if (svipPanelHolder != null) {
            svipPanelHolder.onAttachContent(pageView);
        }
        int pageWidth = rootView.getWidth();
        // Before the first layout the root width is 0, so the screen width stands in for it.
        if (pageWidth == 0) {
            pageWidth = PageTurnHelper.getScreenWidth();
        }
        boolean layoutChanged = false;
        if (!needsGapRefresh) {
            // Tab gaps are measured against the width inside the root's horizontal padding; for
            // example, 1080 − 48 − 48 = 984.
            int contentWidth = pageWidth - rootView.getPaddingLeft() - rootView.getPaddingRight();
            layoutChanged = HGapItemDecorator.updateGap(tabsRecycler, tabsDecorator, contentWidth);
        }
        // The host is told only when updateGap reports that the gaps actually changed.
        if (layoutChanged && actionListener != null) {
            actionListener.onContentChanged();
        }
    }

    /** The shop screen shown pays with the new pay method style. */
    public boolean isNewPayStyle() {
        return screenData != null && screenData.thirdNewStyle;
    }

    /** The panel's layout changed (complete: its pages settled): the page lays it out again. */
    public void notifyLayoutChanged(boolean complete) {
        if (actionListener != null) {
            actionListener.onStateChanged(complete);
        }
    }

    @Override
    public void setStateListener(PayParagraph stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void onPayInfoSelected(View anchor, Response_20002_NewShopScreen data, ThirdPayInfo selectedPayInfo) {
        // Stores the whole screen on the more-charge view, so its click handler can read it from
        // the tag.
        moreChargeView.setTag(R.id.style_click_wrap_data, data);

        List<ThirdPayInfo> payInfoList = data.payInfoList;
        boolean hasPayInfo = payInfoList != null && !payInfoList.isEmpty();
        int payInfoCount = payInfoList == null ? 0 : payInfoList.size();
        // Tabs show only when there are two or more pay methods; with one, they are still bound
        // but hidden.
        boolean showPayInfo = hasPayInfo && payInfoCount > 1;

        tabsRecycler.setVisibility(showPayInfo ? View.VISIBLE : View.GONE);
        // The adapter is switched before setDataArray, so the list goes to the adapter matching
        // the new style.
        switchPayAdapter();
        if (currentPayAdapter != null) {
            currentPayAdapter.setDataArray(payInfoList);
            if (selectedPayInfo != null) {
                currentPayAdapter.setSelectItem(selectedPayInfo);
            }
            ViewTags.scrollToSelected(tabsRecycler);
        }
        // Binds with payInfoChanged set to true, after the selection has been restored on the
        // tabs.
        bindScreenWithFlag(selectedPayInfo, data, true);
    }

    @Override
    public void onExposeStart() {
        adjustLayout(null);
    }

    @Override
    public void onSlideProgress(float progress) {
        if (actionListener != null) {
            actionListener.onContentChanged();
        }
    }

    /**
     * Exposes only the parts currently visible: the svip panel, the current subscription and
     * monthly pages, the tabs if on screen, and the coins.
     */
    @Override
    public void onDelayedRefresh() {
        if (svipPanelHolder != null) {
            svipPanelHolder.expose();
        }

        if (subsPager != null && subsPager.getVisibility() == View.VISIBLE) {
            handleSubsPage(subsPager.getCurrentItem());
        }

        if (monthlyPager != null && monthlyPager.getVisibility() == View.VISIBLE) {
            handleMonthlyPage(monthlyPager.getCurrentItem());
        }

        if (ScreenVisibility.isVisibleInScreen(tabsRecycler) && actionListener != null) {
            actionListener.onTabsExpose(tabsRecycler);
        }
        refreshCoinExposure();
    }

    @Override
    public ThirdPayInfo getSelectedPayInfo() {
        // Read into a local before the checks, and the first selected item is returned; null means
        // no adapter yet or nothing selected.
        AbsRecycleViewAdapter<ThirdPayInfo, ? extends AbsRecycleViewHolder<ThirdPayInfo>> adapter = currentPayAdapter;
        if (adapter == null) {
            return null;
        }
        List<ThirdPayInfo> selectedItems = adapter.getSelectItems();
        if (selectedItems.isEmpty()) {
            return null;
        }
        return selectedItems.get(0);
    }

    @Override
    public void expose() {
        // Panels not showing report nothing.
        if (!isShowing()) return;
        onDelayedRefresh();
        exposeTabs();
    }

    @Override
    public void bindView(View view) {
        Context context = view.getContext();
        subsPager = view.findViewById(R.id.panel_subs);
        ViewTags.initPager(subsPager, false, false);
        coinRecycler = view.findViewById(R.id.coin_bundles);
        // Most callbacks below reach the panel through this reference and do nothing once it has
        // been collected.
        final WeakReference<CoinPackPanel> holderRef = new WeakReference<>(this);
        final BaseSlotPage.Callback2 callback2 = new BaseSlotPage.Callback2() {
            @Override
            public void onLayoutChanged(boolean complete) {
                CoinPackPanel panelHolder = holderRef.get();
                if (panelHolder == null) {
                    return;
                }
                panelHolder.notifyLayoutChanged(complete);
            }

            @Override
            public void onContentChanged() {
                // A content change is reported as an incomplete layout change.
                onLayoutChanged(false);
            }
        };
        final VipItemView.VipItemListener vipListener = new VipItemView.VipItemListener() {
            @Override
            public void onItemClick(VipItemView anchor) {
                CoinPackPanel panelHolder = holderRef.get();
                if (panelHolder == null) {
                    return;
                }
                panelHolder.onSvipItemClick(anchor);
            }

            @Override
            public void onItemExpose(VipItemView anchor) {
                CoinPackPanel panelHolder = holderRef.get();
                if (panelHolder == null) {
                    return;
                }
                panelHolder.onVipExpose(anchor);
            }
        };

        // Starts with two horizontal spans; both update methods set the span count to 1 before
        // each data update.
        gridLayoutManager = new GridLayoutManager(context, 2, LinearLayoutManager.HORIZONTAL, false);
        coinAdapter = new PayCoinBundleAdapter(context, new ItemBinder<RechargeMixingAreaVo, PayCoinBundleAdapter.BaseCoinHolder>() {
            @Override
            public void onItemClick(@NonNull PayCoinBundleAdapter.BaseCoinHolder baseCoinHolder) {
                handleCoinBundleClick(baseCoinHolder);
            }

            @Override
            public void onItemExpose(@NonNull PayCoinBundleAdapter.BaseCoinHolder baseCoinHolder) {
                CoinPackPanel panelHolder = holderRef.get();
                if (panelHolder == null) {
                    return;
                }
                panelHolder.handleCoinBundleExpose(baseCoinHolder);
            }
        },
                gridLayoutManager,
                false
        );
        // These reads use the current field values, so rechargeCallback and countdownCallback must
        // already be set.
        coinAdapter.setRechargeCallback(rechargeCallback);
        coinAdapter.setDayModeWork(isDayMode());
        coinAdapter.setCountdownCallback(countdownCallback);
        coinRecycler.setAdapter(coinAdapter);
        ExposeUtils.configRecycler(coinRecycler, 0, 10);
        coinRecycler.addItemDecoration(coinGapDecorator);
        coinRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                CoinPackPanel panelHolder = holderRef.get();
                if (panelHolder == null) {
                    return;
                }
                // Exposure and layout callbacks run only when scrolling comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    panelHolder.onCoinScrollStopped();
                }
            }
        });
        tabsRecycler = view.findViewById(R.id.new_tabs);
        payInfoAdapter = new ThirdPayInfoAdapter(context);
        payInfoAdapter.setDayModeWork(isDayMode());
        payInfoAdapter.setListener(callback2);
        // One click listener is shared by both tab adapters, so either pay style routes to
        // onPayInfoClick.
        View.OnClickListener itemListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CoinPackPanel panelHolder = holderRef.get();
                if (panelHolder == null) {
                    return;
                }
                panelHolder.onPayInfoClick(view);
            }
        };
        payInfoAdapter.setItemClickListener(itemListener);
        payInfoV726Adapter = new ThirdPayInfoV726Adapter(context, false);
        payInfoV726Adapter.setDayModeWork(isDayMode());
        payInfoV726Adapter.setListener(callback2);
        payInfoV726Adapter.setItemClickListener(itemListener);
        tabsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                CoinPackPanel panelHolder = holderRef.get();
                if (panelHolder == null) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    panelHolder.notifyPageSettled();
                }
            }
        });
        tabsDecorator = new HGapItemDecorator();
        tabsRecycler.addItemDecoration(tabsDecorator);
        moreChargeView = view.findViewById(R.id.more_charge);
        moreChargeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CoinPackPanel panelHolder = holderRef.get();
                if (panelHolder == null) {
                    return;
                }
                panelHolder.onBonusPlaceholderClick(view);
            }
        });
        // The monthly pager is optional in the layout; without it monthlyAdapter stays null, and
        // updateBonusPager and handleMonthlyPage return early.
        monthlyPager = view.findViewById(R.id.coin_pack_monthly);
        if (monthlyPager != null) {
            monthlyAdapter = new DailyCoinBundleAdapter(context, new ViewHolderCallback<DailyCoinBundleAdapter.ViewHolder>() {
                @Override
                public void onBindExpose(@NonNull DailyCoinBundleAdapter.ViewHolder viewHolder) {
                    ChargeBonus data = viewHolder.getData();
                    if (data == null) {
                        return;
                    }
                    reportSensors(
                            viewHolder.itemView,
                            data.rechargeSensorsData,
                            viewHolder.getViewType(),
                            PayConstants.DAILY_BUNDLE.value
                    );
                }
            });
            monthlyAdapter.setDayModeWork(isDayMode());
            monthlyAdapter.setShadowHidden(true);
            monthlyAdapter.setBonusListener(callback2);
            monthlyAdapter.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CoinPackPanel panelHolder = holderRef.get();
                    if (panelHolder == null) {
                        return;
                    }
                    panelHolder.onBonusClick(view);
                }
            });
            monthlyPager.setAdapter(monthlyAdapter);
            ExposeUtils.attachPager(monthlyPager);
            monthlyPager.registerOnPageChangeCallback(new OnPageChangeCallBack2() {
                @Override
                public void onPageChanged(int position) {
                    CoinPackPanel panelHolder = holderRef.get();
                    if (panelHolder == null) {
                        return;
                    }
                    panelHolder.handleMonthlyPage(position);
                    panelHolder.notifyPageSettled();
                    // Each page change re-attaches this panel as the slide listener for the new
                    // position.
                    OnPageChangeCallBack2.attachSlideListener(panelHolder.monthlyPager, position, panelHolder);
                }
            });
        }
        // The subscription pager is optional too; subsAdapter stays null without it.
        if (subsPager != null) {
            ViewTags.setSharedPool(subsPager, PayInfoSubAdapter.class);
            subsAdapter = new PayInfoSubAdapter(
                    context,
                    countdownCallback,
                    new ItemCallback<CardInfo, AsyncRecycleViewHolder2<CardInfo, PayCardHolder>>() {
                        @Override
                        public void onItemClick(@NonNull AsyncRecycleViewHolder2<CardInfo, PayCardHolder> card) {
                            onNewBonusClick(card.itemView, card.getData());
                        }

                        @Override
                        public void onItemExpose(@NonNull AsyncRecycleViewHolder2<CardInfo, PayCardHolder> card) {
                            onCardExpose(card);
                        }
                    },
                    callback2
            );
            subsAdapter.setDayModeWork(isDayMode());
            subsPager.setAdapter(subsAdapter);
            ExposeUtils.attachPager(subsPager);
            subsPager.registerOnPageChangeCallback(new OnPageChangeCallBack2() {
                @Override
                public void onPageChanged(int position) {
                    CoinPackPanel panelHolder = holderRef.get();
                    if (panelHolder == null) {
                        return;
                    }
                    panelHolder.handleSubsPage(position);
                    panelHolder.notifyPageSettled();
                }
            });
            subsPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
            // Keeps one page on each side built, and the adapter itself animates the page
            // transitions.
            subsPager.setOffscreenPageLimit(1);
            subsPager.setPageTransformer(subsAdapter);
        }
        // The svip panel exists only if its stub is in the layout; otherwise svipPanelHolder stays
        // null and every use checks it.
        AsyncViewStub vipView = rootView.findViewById(R.id.panel_svip);
        if(vipView != null) {
            svipPanelHolder = new SvipPanelHolder(vipView);
            svipPanelHolder.setLayoutCallback(callback2);
            svipPanelHolder.setCountdownCallback(countdownCallback);
            svipPanelHolder.setVipItemListener(vipListener);
        }

        // Set only after both the coin adapter and the grid manager exist, since the lookup takes
        // both.
        gridLayoutManager.setSpanSizeLookup(new HalfPayCoinSpanSizeLookUp(coinAdapter, gridLayoutManager));
        coinsLayout = rootView.findViewById(R.id.layout_coins);
        AsyncViewStub mainViewStub = rootView.findViewById(R.id.avs_layout_act_recharge_view);
        actRechargeHolder = new ActRechargeView2Holder(mainViewStub, new ItemBinder<RechargeMixingAreaVo, PayCoinBundleAdapter.BaseCoinHolder>() {
            @Override
            public void onItemClick(@NonNull PayCoinBundleAdapter.BaseCoinHolder baseCoinHolder) {
                CoinPackPanel panelHolder = holderRef.get();
                if (panelHolder == null) {
                    return;
                }
                panelHolder.handleCoinBundleClick(baseCoinHolder);
            }

            @Override
            public void onItemExpose(@NonNull PayCoinBundleAdapter.BaseCoinHolder baseCoinHolder) {
                CoinPackPanel panelHolder = holderRef.get();
                if (panelHolder == null) {
                    return;
                }
                panelHolder.handleCoinBundleExpose(baseCoinHolder);
            }
        }, false);
        // Given the countdown callback directly, like the other holders, at the time it is built.
        actRechargeHolder.countdownCallback = countdownCallback;
        // Applied once moreChargeView has been found.
        applyMoreChargeBackground();
    }

    public final void updateBonusPager(List<ChargeBonus> bonuses) {
        if (monthlyPager == null) {
            return;
        }
        if (monthlyAdapter == null)
            return;
        // A null or empty list hides the pager and leaves its previous data in place; only a
        // non-empty list replaces the data.
        boolean hasBonuses = bonuses != null && bonuses.size() > 0;
        monthlyPager.setVisibility(hasBonuses ? View.VISIBLE : View.GONE);
        if (hasBonuses) {
            monthlyAdapter.setDataArray(bonuses);
        }
    }
}
