/*
 * Shows a coin-bundle purchase page and lets the user buy a card from it. onCreate inflates the
 * layout asynchronously, and onContentCreate then builds the binding and adapters and requests the
 * first load from the presenter. Each loaded response arrives in onBundleLoaded, which rebinds the
 * user, bonuses, rights, renewal reminder, pay types, cards and rules. The user's pay-type and
 * card picks are kept across reloads, and the card list is filtered by the chosen pay type. Buying
 * goes through SubsInterfereHelper, and a successful pay result triggers a reload.
 */
package com.tormelin.pay.bundle;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.math.MathUtils;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.startup.ReportHelper;

import display.DimenUtils;

import text.StringUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.bookread.text.readfile.SubscribeCardHolder;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.view.CountdownView;
import com.tormelin.common.view.ShapeUtils;
import com.tormelin.databinding.ActCoinBundleLayoutBinding;
import com.tormelin.frame.activity.DelayedTask;
import com.tormelin.mvp.vipMember2.RuleAdapter;
import com.tormelin.netprotocol.data.BaseUserVo;
import com.tormelin.netprotocol.data.BonusRightsVo;
import com.tormelin.netprotocol.data.BuyBonusVo;
import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.netprotocol.data.RechargeMixingAreaVo;
import com.tormelin.netprotocol.data.ThirdPayInfo;
import com.tormelin.netprotocol.response.Response_37081;
import com.tormelin.pay.AbsPayActivity;
import com.tormelin.pay.PayHelper;
import com.tormelin.pay.PolicyTextBinder;
import com.tormelin.pay.ThirdPayInfoV726Adapter;
import com.tormelin.pay.ThirdPayUtil;
import com.tormelin.pay.SubsInterfereHelper;
import com.tormelin.pay.shop.CoinShopActivity;
import com.tormelin.frame.pay.PayNotifier;
import com.tormelin.recharge.RechargeManager;
import com.tormelin.widgets.CustomCountDowView;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.adapter.creator.ExposeUtils;
import com.tormelin.zone.adapter.creator.HolderCallBack;
import com.tormelin.zone.adapter.creator.ItemBinder;
import com.tormelin.zone.adapter.creator.widget.CustomNestedScrollView;
import com.ralmetix.app.PayActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import drawables.DrawableUtils;
import uikit.ViewTags;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import core.ActivityNavigator;
import core.ActivityUtils;

import popup.BundleMorePopup;


import app.tracking.Analytics;
import app.tracking.PayConstants;
import app.tracking.TrackingHelper;

import pagetrack.PageIdTrack;

import support.ActionRouter;
import support.ResourceUtils2;

import renewal.RenewalReminderHolder;

/**
 * Activity acting as the presenter's view and as its own click and sign-in listener. binding and
 * the adapters are created in onContentCreate, so most methods return early while binding is still
 * null.
 */
@PageIdTrack(pageId = "100023")
public class CoinBundleActivity extends AbsPayActivity<PayCardBundleContract.CardBundlePresenter>
        implements PayCardBundleContract.CardBundleView, View.OnClickListener,
        BonusRightsViewHolder.OnSignInListener {

    /**
     * Shared sentinel: it marks both an unmeasured scrollBaseTop and a missing card or pay-type
     * index.
     */
    public static final int NO_POSITION = -1;

    public ActCoinBundleLayoutBinding binding;
    public BonusRightsViewHolder bonusRightsView;
    public RenewalReminderHolder renewalReminderView;
    /**
     * Set by onSignIn and consumed once by onResumeFromPause, which then forces a reload.
     */
    public boolean needRefreshOnResume;
    /**
     * Assigned before the null check in onBundleLoaded, so a null response also replaces the
     * previous one. showMoreMenu, startPay and exposeThirdPay all read this field.
     */
    public Response_37081 response;

    public PayCardBundleAdapter cardAdapter;
    public ThirdPayInfoV726Adapter thirdPayAdapter;
    public RuleAdapter ruleAdapter;

    /**
     * Top of contentPanel used as the zero point for translateCards; measured lazily and
     * remeasured after each scrollToTop.
     */
    public int scrollBaseTop = NO_POSITION;
    /**
     * Price of the card the user last tapped, or 0. onBundleLoaded resets it, so after a reload
     * bindCards falls back to the adapter's current selection.
     */
    public int selectedCardPrice;
    /**
     * True only after the user taps a pay type. Only then does onBundleLoaded try to keep the
     * adapter's selected index.
     */
    public boolean thirdPaySelected;

    /**
     * Reload task that handlePayFlowResult runs directly and that both handlePayFlowResult and
     * onDestroy remove from the pending work queue.
     */
    public final DelayedTask bonusRightsCallback = new DelayedTask() {
        @Override
        public void doWork() {
            reloadData();
        }
    };

    /**
     * The card adapter holds this listener, so it reaches the activity only through a weak
     * reference. When a countdown ends, the view is hidden and the bundle is reloaded. A tick does
     * nothing beyond the destroyed-view check.
     */
    public final CountdownView.CountdownListener<CustomCountDowView> createCountdownListener() {
        final WeakReference<CoinBundleActivity> activityRef = new WeakReference<>(this);
        return new CountdownView.CountdownListener<CustomCountDowView>() {
            @Override
            public void onTick(CustomCountDowView view, long textStr) {
                if (ActivityUtils.isViewDestroyed(view)) {
                    return;
                }
            }

            @Override
            public void onEnd(CustomCountDowView view) {
                if (ActivityUtils.isViewDestroyed(view)) {
                    return;
                }
                view.setVisibility(View.GONE);
                CoinBundleActivity activity = activityRef.get();
                if (activity != null) {
                    activity.reloadData();
                }
            }
        };
    }

    /**
     * initData passes true as the last loadBundle argument, reloadData passes false, and the
     * resume-after-sign-in path also passes true.
     */
    private void initData() {
        getPresenter().loadBundle(getBookId(), getPayId(), true);
    }

    private void reloadData() {
        getPresenter().loadBundle(getBookId(), getPayId(), false);
    }

    @Override
    public boolean isUseDarkStatueBarForDefault() {
        return false;
    }

    /**
     * The pay type is resolved before bindCards because the card list is filtered by it. Example:
     * the user had picked index 2 and the new list has only 2 entries; the index is out of range,
     * so the pick is dropped and the helper's default is used.
     */
    @Override
    public void onBundleLoaded(Response_37081 response) {
        this.response = response;
        if (this.response == null || binding == null) {
            return;
        }
        selectedCardPrice = 0;

        bindUser(response.user);
        bindBuyBonus(response);
        bindBonusRights(response);
        bindRenewalReminder(response);
        // Visibility follows hasUsableThirdPay, while the selection below runs whenever the list
        // is non-empty, so a pay type can still drive card filtering while the list is hidden.
        boolean hasThirdPay = ThirdPayUtil.hasUsableThirdPay(response.payInfoList);
        int thirdPayCount = response.payInfoList != null ? response.payInfoList.size() : 0;
        boolean hasThirdPayInfo = thirdPayCount > 0;
        binding.payTypeList.setVisibility(hasThirdPay ? View.VISIBLE : View.GONE);
        ThirdPayInfo selectedThirdPay = null;
        if (hasThirdPayInfo) {
            // Without a user pick the index is NO_POSITION, which fails the range check and forces
            // the default.
            int selectThirdPayIndex = thirdPaySelected ? thirdPayAdapter.getSelectPosition() : NO_POSITION;
            if (selectThirdPayIndex >= 0 && selectThirdPayIndex < thirdPayCount) {
                selectedThirdPay = response.payInfoList.get(selectThirdPayIndex);
            }
            if (selectedThirdPay == null) {
                // Without a reusable pick, the pick is forgotten and the helper chooses the
                // default pay type from the new list.
                thirdPaySelected = false;
                selectedThirdPay = recharge.PayHelper.findDefaultPayInfo(response.payInfoList);
            }
            thirdPayAdapter.setDataArray(response.payInfoList);
            thirdPayAdapter.setSelectItem(selectedThirdPay);
        }

        bindCards(response, selectedThirdPay);
        // The rights are bound a second time here; bindBonusRights above received the same
        // response.bonusRights.
        refreshBonusRights(response.bonusRights);

        // Resets the scroll and remeasures scrollBaseTop, because the new content can change
        // contentPanel's position.
        scrollToTop();

        WeakReference<CoinBundleActivity> activityRef = new WeakReference<>(this);
        // Exposure reporting waits for the idle callback, when the rebound lists have laid out.
        // The weak reference skips it if the activity is gone by then.
        workOnIdle(new Runnable() {
            @Override
            public void run() {
                CoinBundleActivity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                activity.refreshExposure();
            }
        });
        boolean hasRules = response.rules != null && !response.rules.isEmpty();
        binding.ruleList.setVisibility(hasRules ? View.VISIBLE : View.GONE);
        if (hasRules) {
            ruleAdapter.setDataArray(response.rules);
        }
    }

    /**
     * Wraps every CardInfo in a STYLE_CARD item and filters the items by the given pay type, then
     * selects one. The card list and title start hidden and are shown only if filtering leaves
     * items. The price to restore is selectedCardPrice if positive, otherwise the price of the
     * adapter's current pick read before setDataArray replaces the data, otherwise 0, which leads
     * to the default card.
     */
    public final void bindCards(Response_37081 response, ThirdPayInfo selectedThirdPay) {
        if (binding == null || response == null || thirdPayAdapter == null || cardAdapter == null) {
            return;
        }
        ArrayList<RechargeMixingAreaVo> cardItems = new ArrayList<>();
        boolean hasCards = response.cards != null && !response.cards.isEmpty();
        binding.cardsPanel.setVisibility(hasCards ? View.VISIBLE : View.GONE);
        binding.cardList.setVisibility(View.GONE);
        binding.cardsTitle.setVisibility(View.GONE);
        if (hasCards) {
            for (CardInfo card : response.cards) {
                RechargeMixingAreaVo cardItem = new RechargeMixingAreaVo();
                cardItem.style = RechargeMixingAreaVo.STYLE_CARD;
                cardItem.newBonus = card;
                cardItems.add(cardItem);
            }
            List<RechargeMixingAreaVo> filteredItems = recharge.PayHelper.filterMixingAreas(cardItems, selectedThirdPay);
            boolean hasFilteredCards = !filteredItems.isEmpty();
            binding.cardList.setVisibility(hasFilteredCards ? View.VISIBLE : View.GONE);
            if (hasFilteredCards) {
                RechargeMixingAreaVo selectedCard = getSelectedCard();
                int selectedPrice = selectedCardPrice > 0 ? selectedCardPrice
                        : (selectedCard != null && selectedCard.newBonus != null ? selectedCard.newBonus.actualPrice : 0);
                int targetIndex = findCardPosition(filteredItems, selectedPrice);
                // When findCardPosition finds neither a price match nor a default it returns -1,
                // which the clamp turns into 0, so the first card gets selected. Example: 3 items
                // with target -1 select index 0.
                int selectedIndex = MathUtils.clamp(targetIndex, 0, filteredItems.size() - 1);
                cardAdapter.setDataArray(filteredItems);
                cardAdapter.setSelectPosition(selectedIndex);
                ViewTags.resetExposeTag(binding.payTypeList);
            }
            // The title needs both visible cards and a non-empty cardsTitle; with no cards the
            // title stays hidden even if the text is set.
            boolean showCardsTitle = hasFilteredCards && !StringUtils.isEmpty(response.cardsTitle);
            binding.cardsTitle.setVisibility(showCardsTitle ? View.VISIBLE : View.GONE);
            if (showCardsTitle) {
                binding.cardsTitle.setText(response.cardsTitle);
            }
        }
    }

    /**
     * Returns the first item whose price equals selectedPrice, else the first item flagged
     * isDefault, else NO_POSITION. Items without CardInfo are skipped. Example: prices [600, 1200,
     * 3000] with 3000 as default give 1 for 1200, 2 for 0 or 999, and -1 when there is no default.
     */
    public final int findCardPosition(List<RechargeMixingAreaVo> cardItems, int selectedPrice) {
        if (cardItems == null || cardItems.isEmpty()) {
            return NO_POSITION;
        }
        int fallbackIndex = NO_POSITION;
        int cardCount = cardItems.size();
        for (int index = 0; index < cardCount; index++) {
            CardInfo cardInfo = cardItems.get(index).newBonus;
            if (cardInfo == null) {
                continue;
            }
            // A selectedPrice of 0 never matches, so a reset price falls through to the default
            // card.
            if (selectedPrice > 0 && cardInfo.actualPrice == selectedPrice) {
                return index;
            }
            if (cardInfo.isDefault && fallbackIndex == NO_POSITION) {
                fallbackIndex = index;
            }
        }
        return fallbackIndex;
    }

    /**
     * Runs on idle after each load and on every return from pause, reporting pay types (merged and
     * per list), card items, and the two holders when present.
     */
    private void refreshExposure() {
        if (binding == null) {
            return;
        }

        exposeThirdPay(binding.payTypeList, null, true);
        ExposeUtils.exposeList(binding.payTypeList);

        ExposeUtils.exposeListItems(binding.cardList, false);

        if (bonusRightsView != null) {
            bonusRightsView.expose();
        }

        if (renewalReminderView != null) {
            renewalReminderView.expose();
        }
    }

    /**
     * Cancels any pending reload first so at most one runs. The page then reloads right away only
     * on a successful result.
     */
    private void handlePayFlowResult(PayNotifier.PayResult result) {
        removeWork(bonusRightsCallback);
        if (result != null && result.isSuccess()) {
            bonusRightsCallback.run();
        }
    }

    /**
     * Opens the sign-in target and marks the page for a reload when it resumes. A null argument
     * does neither.
     */
    @Override
    public void onSignIn(BonusRightsVo bonusRightsVo) {
        if (bonusRightsVo == null) {
            return;
        }
        needRefreshOnResume = true;
        ActionRouter.navigate(this, bonusRightsVo.signInUrl, null);
    }

    /**
     * Runs with the asynchronously inflated view. Listeners and adapters are all set up before
     * initData, so the first onBundleLoaded finds them in place.
     */
    @Override
    public void onContentCreate(@NonNull View contentView) {
        super.onContentCreate(contentView);
        binding = ActCoinBundleLayoutBinding.bind(contentView);

        // Card and pay-type exposure is checked only when scrolling settles to idle.
        binding.scrollView.setOnScrollStateChangedListener(new CustomNestedScrollView.ScrollStateListener() {
            @Override
            public void onScrollStateChanged(int scrollState) {
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    ExposeUtils.exposeScrollView(binding.scrollView);
                }
            }
        });

        // Every scroll step re-positions contentPanel through translateCards.
        binding.scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                translateCards(scrollY);
            }
        });

        // Posted so the reset and the scrollBaseTop measurement happen after the first layout.
        binding.scrollView.post(this::scrollToTop);

        bonusRightsView = new BonusRightsViewHolder(binding.bonusRightsStub, this);
        renewalReminderView = new RenewalReminderHolder(binding.renewalReminderStub);
        // The reminder's buy button goes through onPayClick, so it pays for the currently selected
        // card.
        renewalReminderView.onBuyClick = this::onPayClick;

        binding.btnBuy.setBackground(DrawableUtils.getGradientDrawable(this,
                new int[]{Color.parseColor("#ffda81"), Color.parseColor("#ffc45d")},
                GradientDrawable.Orientation.TL_BR,
                0, 0, DimenUtils.dpToPx(22.0f)));

        final PolicyTextBinder policyUI = new PolicyTextBinder(binding.policyLayout.policyText);
        policyUI.bindPolicyText(this);

        Drawable tagDrawable = DrawableUtils.getShapeDrawable(this, Color.parseColor("#ffc762"), 0, 0,
                ActivityUtils.dip2px(ApplicationInit.appContext, 2.0f));
        // The tag drawable gets fixed 3 by 8 dp bounds before being passed to the span builder.
        tagDrawable.setBounds(0, 0, ActivityUtils.dip2px(ApplicationInit.appContext, 3.0f),
                ActivityUtils.dip2px(ApplicationInit.appContext, 8.0f));
        String tagText = ResourceUtils2.getString(R.string.package_diffworth_use);

        CharSequence buyText = ShapeUtils.buildImageSpanText(tagText, 0, tagDrawable, false, false, true);

        binding.diffWorthTip.setText(buyText);

        ViewGroup.LayoutParams svLayout = binding.topBar.getLayoutParams();
        // The top bar is pushed down by the navigation-bar padding only when its params support
        // margins.
        if (svLayout instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) svLayout).topMargin = SmartBarUtils.getNavigationBarPaddingTop(this);
        }

        // 关闭
        binding.close.setOnClickListener(this::onBackClick);

        GradientDrawable background = DrawableUtils.getShapeDrawable(this, Color.WHITE, 0, 0, 0);
        float radius = ActivityUtils.dip2px(ActivityNavigator.context, 15.0f);
        background.setCornerRadii(DrawableUtils.toRadii(radius, radius,
                radius, radius, 0, 0, 0, 0));
        binding.contentPanel.setBackground(background);

        thirdPayAdapter = new ThirdPayInfoV726Adapter(this);
        // The bind callback is empty. Taps go to onThirdPayItemSelected, which both reports
        // exposure and changes the selection.
        thirdPayAdapter.setHolderCallBack(new HolderCallBack<ThirdPayInfo, AbsRecycleViewHolder<ThirdPayInfo>>() {
            @Override
            public void onHolderBind(AbsRecycleViewHolder<ThirdPayInfo> pAbsRecycleViewHolder) {
            }

            @Override
            public void onHolderClick(AbsRecycleViewHolder<ThirdPayInfo> holder) {
                onThirdPayItemSelected(holder);
            }
        });
        binding.payTypeList.setAdapter(thirdPayAdapter);
        binding.payTypeList.addItemDecoration(new SimpleHGapItemDecorator(ActivityUtils.dip2px(ApplicationInit.appContext, 15.0f),
                ActivityUtils.dip2px(ApplicationInit.appContext, 13.0f), ActivityUtils.dip2px(ApplicationInit.appContext, 15.0f)));

        RechargeManager rechargeManager = RechargeManager.from(this);
        CountdownView.CountdownListener<CustomCountDowView> countDownListener = createCountdownListener();

        // Each card shares the one countdown listener, so any card's countdown ending reloads the
        // whole bundle.
        cardAdapter = new PayCardBundleAdapter(this, countDownListener, rechargeManager);
        cardAdapter.setItemBinder(new ItemBinder<RechargeMixingAreaVo, SubscribeCardHolder>() {
            @Override
            public void onItemClick(SubscribeCardHolder itemViewHolder) {
                selectCard(itemViewHolder);
            }

            @Override
            public void onItemExpose(SubscribeCardHolder itemViewHolder) {
                RechargeMixingAreaVo item = itemViewHolder.getItem();
                if (item == null) {
                    return;
                }
                TrackingHelper.sendVisibleExposure(itemViewHolder.getView(), null,
                        itemViewHolder.getViewType(), item.getRechargeSensorsData(),
                        PayConstants.BUNDLE_CARD.elementId, true);
            }
        }, true);
        binding.cardList.setAdapter(cardAdapter);
        binding.cardList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        binding.cardList.addItemDecoration(new SimpleHGapItemDecorator(ActivityUtils.dip2px(ApplicationInit.appContext, 18.0f),
                ActivityUtils.dip2px(ApplicationInit.appContext, 10.0f), 0));
        // Sets the exposure area on the card list, which ExposeUtils uses when reporting card
        // items.
        ExposeUtils.setExposeArea(binding.cardList, 0, 20);

        binding.btnBuy.setOnClickListener(this);

        ruleAdapter = new RuleAdapter(this, null);
        binding.ruleList.setAdapter(ruleAdapter);
        // The extra-bonus scroller is filled by bindBuyBonus, and taps on it open showMoreMenu
        // through onClick.
        binding.bundleExtraScroll.setChildWidthRatio(1.0f);
        binding.bundleExtraScroll.setSpeedTimer(1);
        binding.bundleExtraScroll.setAnimationParams(2, 0, 3);
        binding.bundleExtraScroll.setOnClickListener(this);

        // Last step: the first load can start only after all views and adapters exist.
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated off the main path, so view setup happens in onContentCreate, not
        // here.
        inflateAsync(R.layout.act_coin_bundle_layout, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        reportTimingOnCreate(40000012L);
    }

    @Override
    public void onResumeFromPause() {
        // Exposure is refreshed on every return. A reload happens only after a sign-in, and the
        // flag is cleared even when no presenter exists.
        super.onResumeFromPause();
        refreshExposure();
        if (needRefreshOnResume) {
            PayCardBundleContract.CardBundlePresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.loadBundle(getBookId(), getPayId(), true);
            }
            needRefreshOnResume = false;
        }
    }

    @Override
    public void onDestroy() {
        // Pending reloads are removed before teardown so none runs on a destroyed activity.
        removeWork(bonusRightsCallback);
        super.onDestroy();
        ReportHelper.report(3);
    }

    @Override
    public boolean isNeedExecuteFlingExit() {
        return false;
    }

    @Override
    public PayCardBundleContract.CardBundlePresenter createPresenter() {
        return new PayCardBundlePresenter(this);
    }

    @Override
    public String getBookId() {
        // Returns null when the launching intent has no such extra.
        return getIntent().getStringExtra(CoinShopActivity.BOOK_ID_KEY);
    }

    @Override
    public String getPayId() {
        return getIntent().getStringExtra(PayActivity.EXTRA_PAY_ID);
    }

    @Override
    public boolean isSupportRecharge() {
        return true;
    }

    /**
     * Reads user fields without a null check, so callers must pass a non-null user; onBundleLoaded
     * passes response.user as is.
     */
    public final void bindUser(BaseUserVo user) {
        if (binding == null) {
            return;
        }
        binding.userHead.setHeadUrl(user.userHeadImg);
        binding.userHead.setHeadFrameUrl(user.headFrameUrl);
        binding.nickName.setText(user.nickName);
    }

    /**
     * With a non-empty bonus list the scroller is shown and buyTitle is hidden, though buyTitle
     * still gets the first bonus's title. Otherwise buyTitle shows response.buyTitle.
     */
    public final void bindBuyBonus(Response_37081 response) {
        if (response == null || binding == null) {
            return;
        }
        ArrayList<BuyBonusVo> buyBonus = response.buyBonus;
        boolean showTabData = buyBonus != null && !buyBonus.isEmpty();
        binding.bundleExtraScroll.setVisibility(showTabData ? View.VISIBLE : View.GONE);
        binding.buyTitle.setVisibility(showTabData ? View.GONE : View.VISIBLE);

        if (showTabData) {
            binding.bundleExtraScroll.setData(buyBonus, 0);
            BuyBonusVo buyBonusVo = buyBonus.get(0);
            binding.buyTitle.setText(buyBonusVo.title);
        } else {
            binding.buyTitle.setText(response.buyTitle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 99 with RESULT_OK is passed on as this activity's own result.
        if (requestCode == 99 && resultCode == RESULT_OK)
            setResult(RESULT_OK);
    }

    /**
     * The scroll is reset at once, while the base measurement is posted so it reads the laid-out
     * position.
     */
    public final void scrollToTop() {
        if (binding == null) {
            return;
        }
        binding.scrollView.scrollTo(0, 0);
        binding.scrollView.post(this::syncScrollPosition);
    }

    public final void bindBonusRights(Response_37081 response) {
        if (binding == null) {
            return;
        }
        if (bonusRightsView == null) {
            return;
        }
        bonusRightsView.setData(response.bonusRights);
    }

    /**
     * Same effect as bindBonusRights but takes the rights object directly instead of the whole
     * response.
     */
    public final void refreshBonusRights(BonusRightsVo bonusRights) {
        if (binding == null) {
            return;
        }
        if (bonusRightsView != null) {
            bonusRightsView.setData(bonusRights);
        }
    }

    /** 续费提醒 */
    public final void bindRenewalReminder(Response_37081 response) {
        // Expects a non-null response. The top margin is updated after setData because it depends
        // on whether the reminder now holds data.
        if (renewalReminderView == null) {
            return;
        }

        renewalReminderView.setData(response.renewalReminder);

        updateTopMargin();
    }

    /**
     * Uses dp11 when the reminder has loaded data and dp16 otherwise, and requests a layout so the
     * new margin takes effect.
     */
    public final void updateTopMargin() {
        if (binding == null || renewalReminderView == null) {
            return;
        }

        boolean has = renewalReminderView.hasLoadedData();
        ViewGroup.LayoutParams lp = binding.scrollView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = (int) ResourceUtils2.getDimension(has ? R.dimen.dp11 : R.dimen.dp16);
        }
        binding.scrollView.requestLayout();
    }

    /**
     * Returns Unit so it fits the Unit-returning onBuyClick callback; startPay ignores a missing
     * selection.
     */
    public final Unit onPayClick(View view) {
        RechargeMixingAreaVo selectedCard = getSelectedCard();
        startPay(selectedCard);
        return null;
    }

    /**
     * Only the first selected item counts; null when the adapter is missing or has no selection.
     */
    public final RechargeMixingAreaVo getSelectedCard() {
        if (cardAdapter == null) {
            return null;
        }
        List<RechargeMixingAreaVo> selectedCards = cardAdapter.getSelectItems();
        return selectedCards != null && !selectedCards.isEmpty() ? selectedCards.get(0) : null;
    }

    public final ThirdPayInfo getSelectedThirdPay() {
        if (thirdPayAdapter == null) {
            return null;
        }
        List<ThirdPayInfo> selectedPays = thirdPayAdapter.getSelectItems();
        return selectedPays != null && !selectedPays.isEmpty() ? selectedPays.get(0) : null;
    }

    /**
     * If setSelectItem reports a change, the tapped price is stored for later reloads and the list
     * is redrawn. Otherwise the tap goes straight to startPay for that card.
     */
    public final void selectCard(SubscribeCardHolder holder) {
        if (holder == null) {
            return;
        }
        RechargeMixingAreaVo card = holder.getItem();
        if (cardAdapter != null && card != null) {
            if (cardAdapter.setSelectItem(card)) {
                selectedCardPrice = card.newBonus != null ? card.newBonus.actualPrice : 0;
                cardAdapter.notifyDataSetChanged();
            } else {
                startPay(card);
            }
        }
    }

    /**
     * Needs a card with CardInfo. The selected pay type may be null, and the pay source is empty
     * when no response is loaded. A new result observer is registered on every call, and a success
     * reaches handlePayFlowResult through a weak reference.
     */
    public final void startPay(RechargeMixingAreaVo selectedCard) {
        if (selectedCard == null) {
            return;
        }
        CardInfo cardInfo = selectedCard.newBonus;
        if (cardInfo == null) {
            return;
        }

        PayConstants.ElementInfo elementInfo = PayConstants.BUNDLE_CARD;
        Analytics.getInstance().logEvent("ClickNewRechargeItem");

        // 获取由后端透传的来源
        String payFrom = response != null ? response.paySource : "";
        SubsInterfereHelper.INSTANCE.payCardWithOrigin(this, cardInfo, getSelectedThirdPay(), payFrom, elementInfo);

        WeakReference<CoinBundleActivity> activityRef = new WeakReference<>(this);
        PayHelper.observePayResult(this, new PayNotifier.PayListener() {
            @Override
            public void onLaunchPay() {

            }

            @Override
            public void onPaySuccess(PayNotifier.PayResult result) {
                CoinBundleActivity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                activity.handlePayFlowResult(result);
            }
        });
    }

    @SensorsDataInstrumented
    public final void onBackClick(View view) {
        // Click tracking runs after the back action.
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Rejected clicks are still tracked but trigger no action.
        if (!ActivityUtils.isClickValid(v)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_buy) {
            startPay(getSelectedCard());
        } else if (id == R.id.bundle_extra_scroll) {
            showMoreMenu();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Builds the popup from the whole loaded response and anchors it below the extra-bonus
     * scroller.
     */
    public final void showMoreMenu() {
        if (binding == null || response == null) {
            return;
        }
        BundleMorePopup menu = new BundleMorePopup(this, null);
        menu.bindData(response);
        menu.showAsDropDown(binding.bundleExtraScroll);
    }

    public final void exposeCards() {
        // No binding check here; it is only reached via postWork after a pay-type selection.
        ExposeUtils.exposeList(binding.cardList);
    }

    /**
     * Remeasures the base after layout and reapplies the current scroll so the panel offset
     * matches.
     */
    public final void syncScrollPosition() {
        if (binding == null) {
            return;
        }
        scrollBaseTop = binding.contentPanel.getTop();
        translateCards(binding.scrollView.getScrollY());
    }

    /**
     * The tapped item is reported first. When the selection changes, the pick is marked as the
     * user's, cards are rebound against the new pay type, and the card exposure is posted until
     * after the rebind.
     */
    public final void onThirdPayItemSelected(AbsRecycleViewHolder<ThirdPayInfo> holder) {
        if (holder == null || thirdPayAdapter == null) {
            return;
        }
        ThirdPayInfo thirdPayInfo = holder.getData();
        exposeThirdPay(holder.itemView, thirdPayInfo, false);
        if (thirdPayAdapter.setSelectItem(thirdPayInfo)) {
            thirdPaySelected = true;
            thirdPayAdapter.notifyDataSetChanged();
            bindCards(response, thirdPayInfo);
            postWork(this::exposeCards);
        }
    }

    /**
     * The panel is shifted down and its content scrolled by however far scrollY passes
     * scrollBaseTop. Example: base 300 and scrollY 500 give 200; scrollY 100 gives 0.
     */
    public final void translateCards(int scrollY) {
        if (binding == null) {
            return;
        }
        if (scrollBaseTop == NO_POSITION) {
            scrollBaseTop = binding.contentPanel.getTop();
        }
        float translateY = Math.max(0, scrollY - scrollBaseTop);
        binding.contentPanel.setTranslationY(translateY);
        binding.contentPanel.scrollTo(0, (int) translateY);
    }

    /**
     * Does nothing before a response is loaded. refreshExposure passes no item with a merged
     * report for the whole list, while a tap passes the single item with a non-merged report.
     */
    public void exposeThirdPay(View holderView, ThirdPayInfo info, boolean isMegerReport) {
        if (response == null)
            return;
        recharge.PayHelper.reportPayExpose(holderView, info, response.thirdSensorsData, ResourceUtils2.getString(R.string.CoinBundleActivity), isMegerReport);
    }
}
