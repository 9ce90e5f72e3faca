/*
 * Runs the half-screen panel that asks the reader to pay for a locked chapter, built on a view
 * stub that is inflated on demand. onViewCreated binds the layout and creates the child holders,
 * the two pay-method adapters and every listener. bindData then spreads one chapter response over
 * those children. Clicks on cards, bonuses, charge items and the coupon start a purchase through
 * PayHelper or ReadErrorHandler. Payment results come back through a PayListener to
 * handlePayResult, which reloads the chapter with flag bits telling how it was paid. Exposure
 * reporting is debounced through countdownListener, and the pay bubble over the list is hidden on
 * any touch or scroll.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.ReadErrorHandler;
import com.tormelin.bookread.text.ReadStatistics;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.ViewerActivity;
import com.tormelin.bookread.text.rewards.RewardUnlockHelper;
import com.tormelin.bookread.text.rewards.ReturnPushManager;
import com.tormelin.bookshelf.BasePanel;
import com.tormelin.bookshelf.BookShelfTableLayout;
import com.tormelin.common.BackgroundUtils;
import com.tormelin.common.PageTurnHelper;
import com.tormelin.common.view.CountdownView;
import com.tormelin.databinding.LayoutChapterPayDBinding;
import com.tormelin.frame.activity.DelayedTask;
import com.tormelin.frame.pay.PayNotifier;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.data.AdmobAdDto20018;
import com.tormelin.netprotocol.data.CardFreeBearLimit;
import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.netprotocol.data.ChargeBonus;
import com.tormelin.netprotocol.data.ChargeItem_3707;
import com.tormelin.netprotocol.data.HalfScreenNoDataBtn;
import com.tormelin.netprotocol.data.Response_20002_NewShopScreen;
import com.tormelin.netprotocol.data.StoreSvipDto;
import com.tormelin.netprotocol.data.SubscribeModuleBanner;
import com.tormelin.netprotocol.data.ThirdPayInfo;
import com.tormelin.netprotocol.response.Action_20018_Response;
import com.tormelin.netprotocol.response.BuyResponse;
import com.tormelin.netprotocol.response.Response200191;
import com.tormelin.pay.PayManager;
import com.tormelin.pay.PayService;
import com.tormelin.pay.ThirdPayInfoV726Adapter;
import com.tormelin.pay.shop.CoinShopActivity;
import com.tormelin.recharge.RechargeManager;
import com.tormelin.widgets.CustomCountDowView;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.adapter.creator.ExposeUtils;
import com.tormelin.zone.adapter.creator.widget.CustomNestedScrollView;
import com.tormelin.zone.ndaction.RequestPayNdAction;
import com.ralmetix.app.PayActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import recharge.PayHelper;
import resource.TextSpans;
import sensors.SensorsEvents;
import strings.StringUtils;
import app.tracking.Analytics;
import app.tracking.Exposable;
import app.tracking.PayConstants;
import sensors.SensorsReporter;
import app.tracking.TrackingHelper;
import utils.DimenUtils;
import views.ActivityNavigator;
import ui.ViewUtils;
import graphics.DrawableUtils;
import viewutil.ViewTags;
import z4.ActionRouter;

public class ChapterPayPanel extends ShopScreenHolderBase<BookChapterInfo> implements ReadViewCallbacks.RefreshListener, BookShelfTableLayout.ItemListener,
        View.OnClickListener {

	public static final boolean DEBUG = false;

	/**
	 * View binding for the inflated stub; it stays null until onViewCreated, which is why
	 * bindData, setExpanded, updateMessage and similar methods return early while it is null.
	 */
	public LayoutChapterPayDBinding binding;

	public PayPreferenceHolder cardView;
	public WatchAdsPanel rewardView;
	public ChapterPayAdHolder giftView;
	public BalancePanel admobView;
	public NightSpeedDescriptionHolder speedDescriptionView;
	public NightBackgroundHolderA subscribeView; // 全书购买

	/**
	 * Built in onViewCreated from the six child holders. expose and dispatchDataToChildren walk
	 * it, so a child left out of this array gets neither exposure calls nor the paragraph.
	 */
	public BasePanel[] childViews;

	public ThirdPayInfoAdapter payInfoAdapter;
	public ThirdPayInfoV726Adapter payInfoAdapterV726;
	/**
	 * Points at payInfoAdapter or payInfoAdapterV726, whichever switchAdapter last installed, or
	 * null before the first bind; selection reads and writes always go through it.
	 */
	public AbsRecycleViewAdapter<ThirdPayInfo, ? extends AbsRecycleViewHolder<ThirdPayInfo>> currentAdapter;
	public HGapItemDecorator gapDecorator;

	public ShopScreenCallback host;
	/**
	 * Reused on every bindData: only its coins and gifts fields are overwritten before it is
	 * handed to admobView, so nothing else in it is reset between chapters.
	 */
	public BalancePanel.BalanceData payPriceInfo = new BalancePanel.BalanceData(0);
	/** The pay page's paragraph that the panel stands on. */
	public PayParagraph paragraph;

	/**
	 * Exposure of the whole content panel, run 300 ms after scheduleShowPanel so it is counted
	 * only once scrolling or layout has settled.
	 */
	public final DelayedTask countdownListener = new DelayedTask() {
		@Override
		public void execute() {
			ExposeUtils.expose(binding.contentPanel);
		}
	};

	/**
	 * Posted by restartCountdown 1.5 s after a card countdown ends; it asks ReadErrorHandler to
	 * refresh the reading state.
	 */
	public final Runnable hideTask = new Runnable() {

		@Override
		public void run() {
			ReadErrorHandler.refreshState(true);
		}
	};

	/**
	 * True while the V726 adapter is installed; updateLayout skips the gap adjustment for that
	 * style.
	 */
	public boolean isNewStyle = false;
	public boolean isExpanded = false;

	public ChapterPayPanel(ViewStub viewStub) {
		super(viewStub, 0);
	}

	/**
	 * Buys the single chapter through a chapter reload. The coupon button calls it with 0, which
	 * passes the flag value 0 | 2 = 2 to reloadChapter.
	 */
	public final void payChapter(int subvidInfo, boolean isDesReward) {
		if (binding == null)
			return;
		Context context = binding.rootView.getContext();
		// The saved flag is the inverse of the check icon: bindData selects the icon, so the flag
		// is false unless the reader toggled the hint.
		display.DimenUtils.saveAutoBuyFlag(!binding.checkIcon.isSelected());
		Analytics.getInstance().onEvent(context, "single_chapter_buy", null);
		ReadErrorHandler.reloadChapter(false, subvidInfo | 2, getData());
	}

	@Override
    public boolean isDataValid(BookChapterInfo data) {
		if (data == null)
			return false;
		
		// A chapter counts as bindable only when it carries a server response, because bindData
		// and updateMessage read everything from that response.
		return data.response != null;
	}

	private void reloadPayInfo() {
		loadPayInfo(false);
	}

	public final void loadPayInfo(boolean payFromCoupon) {
		// Registers a DefaultListener for the coming payment; click handlers call this before
		// PayHelper starts paying, so the listener is already in place when the result arrives.
		PayManager.observePayResult(com.tormelin.ActivityUtils.getActivity(ChapterPayPanel.this.rootView), new DefaultListener(this, payFromCoupon));
	}

	private void applyPanelStyle() {
		if (this.rootView == null) {
			return;
		}

		// Repaints the root background and rebuilds the coupon and unlock drawables in day or
		// night colours; it must run after binding exists, because both buttons are read from it.
		boolean isDayMode = isDayTheme();
		BackgroundUtils.apply(this.rootView, isDayMode);
		Context context = this.rootView.getContext();

		GradientDrawable horizontalDivide = DrawableUtils.createRoundRect(context,
				Color.parseColor(isDayMode ? "#ccFFF3E1" : "#33FFF3E1"),
				Color.parseColor(isDayMode ? "#ccffdec2" : "#1affdec2"),
				DimenUtils.dp2px(1.0F),
				ViewUtils.dip2px(ApplicationInit.baseContext, 15.0F));
		binding.couponUnlock.setBackground(horizontalDivide);
		
		binding.unlock.setBackground(DrawableUtils.createGradient(context,
				new int[]{Color.parseColor(isDayMode ? "#fc7db6" : "#c75186"),
				Color.parseColor(isDayMode ? "#fc4c9d" : "#c7397a")},
				GradientDrawable.Orientation.TL_BR, 0, 0, ViewUtils.dip2px(ApplicationInit.baseContext, 33.0F)));
	}

	public void scheduleShowPanel() {
		// Cancelling first debounces the call: three calls within 300 ms leave one pending task,
		// so the content panel is exposed once.
		ActivityNavigator.cancel(getHost(), countdownListener);
		ActivityNavigator.postDelayed(getHost(), countdownListener, 300L);
	}

	public final void setExpanded(boolean expanded) {
		if (binding == null) {
			return;
		}

		isExpanded = expanded;
		View contentView = binding.scrollView;
		ViewGroup.LayoutParams ll = contentView.getLayoutParams();
		// Expanding sets the scroll view height to 0 and hides the bottom panel; collapsing
		// restores WRAP_CONTENT. Each call also resets the scroll position to the top.
		ll.height = expanded ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
		binding.scrollView.scrollTo(0, 0);
		binding.bottomPanel.setVisibility(expanded ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onRefresh() {
		// Reloads with flag 2 and no chapter data, unlike refresh, which reloads with flag 1.
		ReadErrorHandler.reloadChapter(false, 2, null);
	}

	public final int getPayType() {
		return 2;
	}

	public final void updateHeight() {
		if (paragraph == null) {
			return;
		}

		if (binding == null) {
			return;
		}

		// The number of card items chooses how much of the page height the panel may take up.
		int mode = cardView.getItemCountTotal();

		float containerHeight = paragraph.getHeight();
		if (containerHeight <= 0) {
			// A paragraph that has not been measured yet reports 0 or less, so the screen height
			// is used instead.
			containerHeight = DimenUtils.getScreenSize()[1];
		}

		// One card gives 0.4, two give 0.45, three give 0.5, and any other count keeps 0.7. For
		// example, 2 cards on a 2000 px page give a 900 px minimum height.
		float ratio = 0.7f;
		switch (mode) {
			case 1: {
				ratio = 0.4f;
			}
			break;
			case 2: {
				ratio = 0.45f;
			}
			break;
			case 3: {
				ratio = 0.5f;
			}
			break;
		}

		float maxHeight = containerHeight * ratio;

		maxHeight = maxHeight > 0 ? maxHeight : DimenUtils.dp2px(400.0F); // 保底高度为400dp

		int minHeight = (int) maxHeight;

		binding.scrollView.setMinimumHeight(minHeight);
		binding.contentPanel.setMinimumHeight(minHeight);
	}

	public final void updateMessage() {
		if (binding == null) {
			return;
		}

		BookChapterInfo data = this.data;
		if (data == null) {
			return;
		}

		// Message and original coins are read per response type. A Response200191 has no original
		// coins, and every type other than the first two is cast as a BuyResponse.
		BaseNdData payinfo = data.response;
		String message = null;
		String originalCoins = null;
		if (payinfo != null) {
			if (payinfo instanceof Action_20018_Response) {
				Action_20018_Response pay = (Action_20018_Response) payinfo;
				message = pay.message;
				originalCoins = pay.originalCoins;
			} else if (payinfo instanceof Response200191) {
				message = ((Response200191) payinfo).message;
			} else {
				BuyResponse pay = (BuyResponse) payinfo;
				message = pay.message;
				originalCoins = pay.originalCoins;
			}
		}

		boolean empty = StringUtils.isEmpty(message);
		binding.message.setVisibility(empty ? View.GONE : View.VISIBLE);

		if (empty) {
			return;
		}

		// The text is shown only when non-empty; otherwise the message view is hidden and left
		// unchanged.
		binding.message.setText(PayInfoView.decorateMessage(message, originalCoins));
	}

	/**
	 * A null paragraph is ignored, so children keep the one they had before. onViewCreated calls
	 * this again because setStateListener can run before the children exist.
	 */
	public final void dispatchDataToChildren(PayParagraph data) {
		if (data == null) {
			return;
		}

		if (childViews != null) {
			for (BasePanel child : childViews) {
				if (child instanceof ShopScreenHolderBase) {
					((ShopScreenHolderBase) child).setStateListener(data);
				}
			}
		}
	}

	@Override
	public void expose() {
		// Nothing is reported while the panel is hidden. Children that are Exposable report
		// themselves first, then the pay list goes to the host only when it is on screen, then the
		// chapter-level event is sent with the scroll flag set.
		if (!isShowing()) {
			return;
		}

		if (childViews != null) {
			for (BasePanel child : childViews) {
				if (child instanceof Exposable) {
					((Exposable) child).expose();
				}
			}
		}

		if (SensorsEvents.isVisible(binding.payList)) {
			if (host != null) {
				host.showShopScreen(binding.payList, cardView.getData());
			}
		}

		showPaySection();

		BookChapterInfo chapterInfo = getData();
		if (chapterInfo == null) {
			return;
		}

		sendExposureEvent(null, chapterInfo.getSensorsData(), 0, null, true);
	}

	@Override
	public void bindData(View view, BookChapterInfo data) {
		if (binding == null) {
			return;
		}

		boolean showAutoBuyBtn = false;
		int payCoinCount = 0;
		int giftCoinCount = 0;
		ProtocolData.ChapterExclusivelyGiftResponse exclusivelyGift = null;
		ProtocolData.SpeedDescriptionInfo speedDescriptionInfo = null;
		String separator = "";
		ProtocolData.WholeBookBuy wholeBuyInfo = null;
		Response_20002_NewShopScreen newShopScreen = null;
		AdmobAdDto20018 admobAdNew = null;

		// Each response type fills a different subset of the locals, and the rest keep their
		// defaults. For example, an Action_20018_Response whose forAmountNotEnough is null leaves
		// newShopScreen null and separator empty.
		BaseNdData payinfo = data.response;
		if (payinfo instanceof Action_20018_Response) {
			Action_20018_Response pay = (Action_20018_Response) payinfo;
			newShopScreen = pay.forAmountNotEnough == null ? null : pay.forAmountNotEnough.newShopScreen;
			speedDescriptionInfo = pay.speedDescriptionNew;
			wholeBuyInfo = pay.wholeBookBuyInfo;
			payCoinCount = pay.money;
			giftCoinCount = pay.giftMoney;
			separator = pay.forAmountNotEnough == null ? "" : pay.forAmountNotEnough.separator;
			exclusivelyGift = pay.exclusivelyGiftResponse;
			admobAdNew = pay.admobAdNew;
			showAutoBuyBtn = pay.isShowAutoBuyNext == 1;
		} else if (payinfo instanceof Response200191) {
			Response200191 pay = (Response200191) payinfo;
			newShopScreen = pay.newShopScreen;
			payCoinCount = pay.money;
			giftCoinCount = pay.giftMoney;
			showAutoBuyBtn = pay.isShowAutoBuyNext == 1;
		} else if (payinfo instanceof BuyResponse) {
			BuyResponse pay = (BuyResponse) payinfo;
			admobAdNew = pay.admobAdNew;
			separator = pay.forAmountNotEnough == null ? "" : pay.forAmountNotEnough.separator;
			newShopScreen = pay.forAmountNotEnough == null ? null : pay.forAmountNotEnough.newShopScreen;
			speedDescriptionInfo = pay.speedDescriptionNew;
			payCoinCount = pay.money;
			giftCoinCount = pay.giftMoney;
			wholeBuyInfo = pay.wholeBookBuyInfo;
			showAutoBuyBtn = pay.isShowAutoBuyNext == 1;
		}

		// Every child is bound even when its data is null, so a child can clear what the previous
		// chapter showed.
		subscribeView.bind(wholeBuyInfo);
		payPriceInfo.gifts = giftCoinCount;
		payPriceInfo.coins = payCoinCount;
		admobView.bind(payPriceInfo);

		// Passes -1 as the subscribe duration when there is no shop screen.
		RechargeManager.of(com.tormelin.ActivityUtils.getActivity(getAnchorView()))
				.setSubscribeEffectMinutes(newShopScreen == null ? -1 : newShopScreen.subscribeEffectMinutes);

		// The unlock button shows only when the shop screen has a no-data button with a title; its
		// link is stored as a view tag that onClick later reads and navigates to.
		boolean hasNoPermission =
				newShopScreen != null && newShopScreen.noDataBtn != null && !StringUtils.isEmpty(newShopScreen.noDataBtn.title);
		binding.unlock.setVisibility(hasNoPermission ? View.VISIBLE : View.GONE);
		if (hasNoPermission) {
			HalfScreenNoDataBtn noDataBtn = newShopScreen.noDataBtn;
			binding.unlock.setText(noDataBtn.title);
			binding.unlock.setTag(R.id.style_click_wrap_data, noDataBtn.link);
		}
		
		speedDescriptionView.bind(speedDescriptionInfo);
		bindAdmobAd(admobAdNew);

		// 用于展示专属抵扣券的视图展示
		int giftVisibility = exclusivelyGift == null ? View.GONE :
				exclusivelyGift.useExclusivelyGift ? View.VISIBLE : View.GONE;
		// The exclusive coupon shows only when the response has a gift block with
		// useExclusivelyGift set.
		binding.couponUnlock.setVisibility(giftVisibility);
		if (giftVisibility == View.VISIBLE) {
			String text = exclusivelyGift.exclusivelyGiftStr;
			// The formatted coupon text uses a span style whose colour is set to 0.
			TextSpans.SpanStyle spanStyle = new TextSpans.SpanStyle(0);
			spanStyle.color = 0;
			binding.couponUnlock.setText(TextSpans.format(text, spanStyle));
		}

		// The separator hint is suppressed whenever the whole-book block, the speed description or
		// a non-empty mixing area is present, since those take its place.
		boolean hasWholeZoneInfo = newShopScreen != null &&
				newShopScreen.zoneInfoGroup != null &&
				newShopScreen.zoneInfoGroup.mixingArea != null && !newShopScreen.zoneInfoGroup.mixingArea.isEmpty();
		// 处理提示信息
		boolean showPanelMsg = !StringUtils.isEmpty(separator) && wholeBuyInfo == null && speedDescriptionInfo == null
				&& !hasWholeZoneInfo;
		binding.panelMessage.setVisibility(showPanelMsg ? View.VISIBLE : View.GONE);
		if (showPanelMsg) {
			binding.panelMessage.setText(separator);
		}

		// 自动购买按钮
		binding.panelCheckHint.setVisibility(!subscribeView.isShowing() && !speedDescriptionView.isShowing() && showAutoBuyBtn ? View.VISIBLE : View.GONE);

		// Every bind resets the auto-buy check icon to selected, so a toggle the reader made on
		// the previous chapter does not carry over.
		binding.checkIcon.setSelected(true);

		// The pay-method list is hidden for null, empty or single-entry lists. For example, one
		// entry gives GONE and two give VISIBLE.
		ArrayList<ThirdPayInfo> payInfoList = newShopScreen == null ? null : newShopScreen.payInfoList;
		int visibility = payInfoList == null || payInfoList.isEmpty() ? View.GONE : View.VISIBLE;
		// 判断是否显示内购item
		int paySize = payInfoList == null ? 0 : payInfoList.size();
		// 单独显示一个内购时不显示
		visibility = visibility == View.VISIBLE && paySize > 1 ? View.VISIBLE : View.GONE;

		binding.payList.setVisibility(visibility);

		// The preselected pay method comes from NewShopPayViewHolder.selectPayInfo and is marked
		// in the adapter and handed to the card view, so both start on the same method.
		ThirdPayInfo payInfo = newShopScreen == null ? null : NewShopPayViewHolder.selectPayInfo(newShopScreen);

		// Switching happens before setDataArray so the data lands in the adapter that matches the
		// shop screen's style flag.
		switchAdapter(newShopScreen != null && newShopScreen.thirdNewStyle);
		if (currentAdapter != null) {
			currentAdapter.setDataArray(payInfoList);
			if (payInfo != null) {
				currentAdapter.setSelectItem(payInfo);
			}
			ViewTags.scrollToSelected(binding.payList);
		}

		cardView.bindScreen(newShopScreen, payInfo);

		// Height is recomputed after the cards are bound, because updateHeight reads the card
		// count from cardView. The panel is then collapsed.
		updateHeight();

		setExpanded(false);
	}

	public final void bindAdmobAd(AdmobAdDto20018 dto) {
		rewardView.bind(dto);
		giftView.bind(dto);
	}

	private void showPaySection() {
		LayoutChapterPayDBinding view = binding;
		if (view == null) {
			return;
		}

		// A null pay item reports the whole list as shown; a click passes the item instead, with
		// isShow false.
		trackPayItemShow(view.payList, null, true);
	}

	public void trackPayItemShow(View v, ThirdPayInfo payInfo, boolean isShow) {
		BookChapterInfo chapterInfo = getData();
		if (chapterInfo == null) {
			return;
		}

		Response_20002_NewShopScreen shopScreen = chapterInfo.getNewShopScreen();
		if (shopScreen == null) {
			return;
		}

		// Nothing is reported without chapter data or a shop screen, because the shop screen's
		// sensors data is needed for the event.
		PayHelper.reportPayExpose(v, payInfo, shopScreen.thirdSensorsData, PayConstants.ElementInfo.THIRD_PAY.code, isShow);
	}

	public final void switchAdapter(boolean newStyle) {
		LayoutChapterPayDBinding binding = this.binding;
		if (binding == null) {
			return;
		}

		Context context = binding.rootView.getContext();
		if (newStyle) {
			// Returning early when the adapter is already installed avoids resetting the list and
			// creating a new layout manager on every bind.
			if (currentAdapter == payInfoAdapterV726) {
				return;
			}

			isNewStyle = true;
			binding.payList.setAdapter(payInfoAdapterV726);
			currentAdapter = payInfoAdapterV726;
		} else {
			if (currentAdapter == payInfoAdapter) {
				return;
			}

			binding.payList.setAdapter(payInfoAdapter);
			isNewStyle = false;
			currentAdapter = payInfoAdapter;
		}

		binding.payList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

		// Reads gapDecorator, so this method must not run before onViewCreated has finished
		// creating it.
		gapDecorator.setGap(DimenUtils.dp2px(13.0F));
	}

	public void onStyleChanged(boolean isDayMode) {
		if (isDayMode) {
			// Panel colours are reapplied only for day mode; the message is re-decorated in both
			// modes.
			applyPanelStyle();
		}
		updateMessage();
	}

	@Override
	public void applyDayMode(boolean isDayMode) {
		// Stores the mode and forwards it to the card view and both adapters. The adapters are
		// null-checked because onViewCreated calls this before creating them.
		this.dayMode = isDayMode;

		if (cardView != null) {
			cardView.applyDayMode(isDayMode);
		}

		if (payInfoAdapter != null) {
			payInfoAdapter.setDayModeWork(isDayMode);
		}

		if (payInfoAdapterV726 != null) {
			payInfoAdapterV726.setDayModeWork(isDayMode);
		}
	}

	@Override
	public void updateTheme() {
		if (binding == null) {
			return;
		}

        // Restyles this panel, then asks every child holder to refresh its theme, and finally
        // refreshes exposure tracking on the pay list.
        applyPanelStyle();
        
        updateMessage();
		
		if (cardView != null) {
			cardView.refreshTheme();
		}

		if (rewardView != null) {
			rewardView.refreshTheme();
		}

		if (giftView != null) {
			giftView.refreshTheme();
		}

		if (subscribeView != null) {
			subscribeView.refreshTheme();
		}

		if (admobView != null) {
			admobView.refreshTheme();
		}
		
		if (speedDescriptionView != null) {
			speedDescriptionView.refreshTheme();
		}

		// Refreshes exposure tracking on the pay list after the colours change.
		ExposeUtils.refreshExpose(binding.payList);
	}

	/**
	 * Switches to the collapsed layout only when expanded, and reports whether the event was
	 * handled.
	 */
	public boolean collapseIfExpanded() {
		if (!isExpanded) {
			return false;
		}
		setExpanded(false);
		return true;
	}

	@Override
	public void detachAd() {
		if (rewardView != null) {
			rewardView.detachAd();
		}
	}

	@Override
	public boolean dismissTopPanel() {
		// Delegates to the card view, which must already exist, since cardView is created in
		// onViewCreated.
		return cardView.dismissTopPanel();
	}

	@Override
	public void updateLayout(ViewGroup decorView) {
		if (rootView == null) {
			return;
		}
		
		int contentWidth = 0;
		contentWidth = rootView.getWidth();

		// Before the first layout the width is 0, so the screen width is used. For example, a 1080
		// px screen with 24 px padding on each side gives 1032 px of content.
		contentWidth = contentWidth == 0 ? PageTurnHelper.getScreenWidth() : contentWidth;

		contentWidth = contentWidth - rootView.getPaddingLeft() - rootView.getPaddingRight();

		// Only the old-style list has its item gaps adjusted to the width; when the adjustment
		// reports true, the pay bubble is hidden.
		if (!isNewStyle && HGapItemDecorator.adjust(binding.payList, gapDecorator, contentWidth)) {
			hidePopup();
		}

		if (cardView != null) {
			cardView.updateLayout(decorView);
		}

		if (rewardView != null) {
			rewardView.updateLayout(decorView);
		}
	}
	
	@Override
	public void setStateListener(PayParagraph data) {
		// The paragraph is kept both for remeasuring and updateHeight and is passed on at once to
		// every child already created.
		paragraph = data;
		dispatchDataToChildren(data);
	}

	public ThirdPayInfo getSelectedPayInfo() {
		if (currentAdapter == null) {
			return null;
		}
		// The first selected item is used as the pay method; with no selection, purchases receive
		// null.
		List<ThirdPayInfo> selectItems = currentAdapter.getSelectItems();
		if (selectItems.isEmpty()) {
			return null;
		}
		return selectItems.get(0);
	}

	@Override
	public void refresh() {
		ReadErrorHandler.reloadChapter(true, 1, null);
	}

	public void onPayInfoSelected(ThirdPayInfo payInfo, int index) {

		// Stored in a static field, so the selected index is shared with NewShopPayViewHolder
		// beyond this panel instance.
		NewShopPayViewHolder.selectedPayIndex = index;

		BookChapterInfo chapterInfo = getData();
		if (chapterInfo == null) {
			return;
		}

		cardView.bindScreen(chapterInfo.getNewShopScreen(), payInfo);
	}

	private void onItemClicked(View v) {

		// Taps on the same view less than 500 ms apart are ignored.
		if (!DimenUtils.checkClickInterval(v.getId(), 500))
			return;

		ThirdPayInfo data = (ThirdPayInfo) v.getTag(R.id.style_click_wrap_data);
		if (data == null) {
			return;
		}

		if (currentAdapter == null) {
			return;
		}

		// When the adapter does not accept the item as a new selection, nothing is redrawn or
		// reported.
		if (!currentAdapter.setSelectItem(data))
			return;

		currentAdapter.updateDataSetChange();

		trackPayItemShow(v, data, false);

		onPayInfoSelected(data, currentAdapter.getSelectPosition());

		// Pins the content panel to the current scroll view height, so rebinding the cards for the
		// new method cannot make the panel shorter than it is now.
		binding.contentPanel.setMinimumHeight(binding.scrollView.getHeight());
		// An expanded panel always hides the bubble and reschedules exposure; a collapsed one
		// reschedules only while the bubble is not handling touch.
		if (isExpanded) {
			dismissPanel();
			scheduleShowPanel();
		} else if (!isInterrupted()) {
			scheduleShowPanel();
		}
	}

	private void dismissPanel() {
		hidePopup();
	}

	@Override
	public void onViewCreated(View view) {
		binding = LayoutChapterPayDBinding.bind(view);
		Context context = view.getContext();
		// The host is set only when the context implements ShopScreenCallback; otherwise the
		// host-reporting paths are skipped.
		if (view.getContext() instanceof ShopScreenCallback) {
			host = (ShopScreenCallback) view.getContext();
		}

		admobView = new BalancePanel(binding.coinsPanel, this);

		binding.panelCheckHint.setOnClickListener(this);
		binding.unlock.setOnClickListener(this);
		binding.couponUnlock.setOnClickListener(this);
		speedDescriptionView = new NightSpeedDescriptionHolder(binding.speedDescription, 0);

		subscribeView = new NightBackgroundHolderA(binding.wholeBookStub, 0);

		// A touch on the lists hides the pay bubble over them.
		View.OnTouchListener touchCancelHelper = (v, event) -> {
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				hidePopup();
			}
			// Returning false lets the list and scroll view still handle the touch after the
			// bubble is hidden.
			return false;
		};
		binding.payList.setOnTouchListener(touchCancelHelper);
		binding.scrollView.setOnTouchListener(touchCancelHelper);

		// Listeners handed to the children and the pay system reach the panel through this weak
		// reference, so they do not keep the panel alive after it is dropped.
		WeakReference<ChapterPayPanel> reference = new WeakReference<>(this);
		binding.scrollView.setOnScrollStateChangedListener(new CustomNestedScrollView.ScrollStateListener() {
			@Override
			public void onScrollStateChanged(int state) {
				// Exposure is scheduled once the scroll view is idle; while it moves, the pay
				// bubble is hidden.
				if (state == RecyclerView.SCROLL_STATE_IDLE) {
					scheduleShowPanel();
				} else {
					hidePopup();
				}
			}
		});

		AdsPanelHolder.AdsPanelListener panelListener = new AdsPanelHolder.AdsPanelListener() {
			@Override
			public void onShow() {

			}

			@Override
			public void onClose() {
				// Closing an ad panel only remeasures the paragraph and does not report exposure.
				ChapterPayPanel holder = reference.get();
				if (holder == null) {
					return;
				}
				holder.refreshPanel(false);
			}
		};

		rewardView = new WatchAdsPanel(binding.rewardPanel, panelListener);
		giftView = new ChapterPayAdHolder(binding.adPanel, panelListener);

		cardView = new PayPreferenceHolder(binding.cardPanel, new NewShopPayViewHolder.PayActionListener() {
			@Override
			public void onFreeBearClick(View view, CardFreeBearLimit cardFreeBearLimit, int index) {
				ChapterPayPanel holder = reference.get();
				if (holder == null) {
					return;
				}
				if (cardFreeBearLimit == null) {
					return;
				}

				if (view == null) {
					return;
				}

				ReturnPushManager.dispatchViewEvent(view);

				// The chapter is refreshed only when the callback reports that the video was
				// watched.
				RewardUnlockHelper.launchCardPurchase(com.tormelin.ActivityUtils.getActivity(view), cardFreeBearLimit, new RewardUnlockHelper.ResultCallback() {
					@Override
					public void onResult(boolean isVideoWatched) {
						if (isVideoWatched) {
							ReadErrorHandler.refreshCurrent();
						}
					}
				});

				BookChapterInfo chapterInfo = holder.getData();

				Analytics.getInstance().logEvent("ClickNewRechargeItem");
				// The position sent as list_sort is one-based: the item at index 0 is reported as
				// 1.
				holder.sendExposureEventSimple(null, SensorsEvents.appendJson(chapterInfo == null ? "" : chapterInfo.getSensorsData(), "list_sort", index + 1), 0, false);

				TrackingHelper.trackClick(view, chapterInfo, 0, cardFreeBearLimit.eleSensorsData, cardFreeBearLimit.sensorsData, PayConstants.CHAPTER_PAY.code, false);
			}

			@Override
			public void onBonusClick(View view, ChargeBonus chargeBonus, ThirdPayInfo thirdPayInfo, String sensorsData) {
				ChapterPayPanel holder = reference.get();
				if (holder == null) {
					return;
				}

				ThirdPayInfo selectedPayInfo = holder.getSelectedPayInfo();
				BookChapterInfo chapterInfo = holder.getData();
				String chapterSensorsData = chapterInfo == null ? "" : chapterInfo.getSensorsData();
				holder.sendExposureEventSimple(chargeBonus.eleSensorsData, chapterSensorsData, 0, false);

				Analytics.getInstance().logEvent("ClickNewRechargeItem");

				Activity activity = com.tormelin.ActivityUtils.getActivity(holder.rootView);
				if (com.tormelin.frame.ActivityUtils.isDestroyed(activity)) {
					return;
				}

				// Passing true marks the result as a bonus purchase, so handlePayResult adds the
				// 0x20 bit to the reload flags.
				loadPayInfo(true);

				ReturnPushManager.dispatchViewEvent(view);
				PayHelper.payBonus(activity, chargeBonus, selectedPayInfo, sensorsData, PayConstants.CHAPTER_PAY);
			}

			@Override
			public void onCardClick(View view, CardInfo cardInfo, ThirdPayInfo thirdPayInfo, String sensorsData) {
				ChapterPayPanel holder = reference.get();
				if (holder == null) {
					return;
				}

				ThirdPayInfo selectedPayInfo = holder.getSelectedPayInfo();

				BookChapterInfo chapterInfo = holder.getData();
				String chapterSensorsData = chapterInfo == null ? "" : chapterInfo.getSensorsData();
				holder.sendExposureEventSimple(cardInfo.eleSensorsData, chapterSensorsData, cardInfo.activeData == null ? 0 : cardInfo.activeData.actLeftTime, false);
				Analytics.getInstance().logEvent("ClickNewRechargeItem");

				Activity activity = com.tormelin.ActivityUtils.getActivity(holder.rootView);
				if (com.tormelin.frame.ActivityUtils.isDestroyed(activity)) {
					return;
				}

				loadPayInfo(false);

				ReturnPushManager.dispatchViewEvent(view);
				PayHelper.payCard(activity, cardInfo, selectedPayInfo, sensorsData, PayConstants.CHAPTER_PAY);
			}

			@Override
			public void onChargeItemClick(View view, ChargeItem_3707 account, ThirdPayInfo thirdPayInfo, String sensorsData) {
				ChapterPayPanel holder = reference.get();
				if (holder == null) {
					return;
				}

				ThirdPayInfo selectedPayInfo = holder.getSelectedPayInfo();
				BookChapterInfo chapterInfo = holder.getData();
				String chapterSensorsData = chapterInfo == null ? "" : chapterInfo.getSensorsData();
				holder.sendExposureEventSimple(account.eleSensorsData, chapterSensorsData, account.activeData == null ? 0 : account.activeData.actLeftTime, false);
				Analytics.getInstance().logEvent("ClickNewRechargeItem");

				Activity activity = com.tormelin.ActivityUtils.getActivity(holder.rootView);
				if (com.tormelin.frame.ActivityUtils.isDestroyed(activity)) {
					return;
				}

				loadPayInfo(false);

				ReturnPushManager.dispatchViewEvent(view);

				// A whole-book charge item sets RequestPayNdAction.pendingExtraData to "none"
				// before the payment starts.
				if (account.isWholeBookBuy()) {
					RequestPayNdAction.pendingExtraData = "none";
				}

				PayHelper.payChargeItem(activity, account, selectedPayInfo, sensorsData, PayConstants.CHAPTER_PAY);
			}

			public void onExposeView(View view) {
				ShopScreenCallback reporter = ChapterPayPanel.this.host;
				if (reporter != null) {
					reporter.showShopScreen(view, ChapterPayPanel.this.cardView.getData());
				}
			}

			@Override
			public void onElementExpose(View view, String page, int item_id, String elementPrivateData) {
				ChapterPayPanel panel = reference.get();
				if (panel == null) {
					return;
				}
				TrackingHelper.sendVisibleExposure(view, panel.getData(), item_id, page, elementPrivateData, true);
			}

			@Override
			public void onLaunchPay() {

			}

			@Override
			public void onMoreClick(View v) {
				ChapterPayPanel holder = reference.get();
				if (holder == null) {
					return;
				}

				BookChapterInfo chapterInfo = holder.getData();
				String sensorsData = chapterInfo == null ? "" : chapterInfo.getSensorsData();
				holder.sendExposureEvent(null, sensorsData, 0, "\u66f4\u591a", false);

				loadPayInfo(false);

				ReturnPushManager.dispatchViewEvent(v);

				Intent intent = new Intent(v.getContext(), CoinShopActivity.class);
				// The book id and the source extra are added only when chapter data exists; the
				// shop still opens without them.
				if (chapterInfo != null) {
					intent.putExtra(CoinShopActivity.BOOK_ID_KEY, chapterInfo.bookId);
					intent.putExtra(PayActivity.KEY_SOURCE, "half");
				}

				Activity ability = com.tormelin.ActivityUtils.getActivity(v);
				if (ability != null) {
					ability.startActivity(intent);
				}
			}

			@Override
			public void onStateChanged(boolean show) {
				ChapterPayPanel holder = reference.get();
				if (holder == null) {
					return;
				}
				holder.refreshPanel(show);
			}

			@Override
			public void onRequestRefresh() {
				onStateChanged(false);
			}

			@Override
			public void onSvipClick(View v, StoreSvipDto data, ThirdPayInfo payInfo, String sensorsData, int position) {
				if (v == null) {
					return;
				}

				ThirdPayInfo selectedPayInfo = getSelectedPayInfo();

				// Unlike the other handlers, this one reaches the panel through
				// ChapterPayPanel.this and makes its own weak reference for the payment callback.
				WeakReference<ChapterPayPanel> reference = new WeakReference<>(ChapterPayPanel.this);
				SensorsReporter.paySvip(v, getData(), data, selectedPayInfo, sensorsData, position, new PayNotifier.PayListener() {
					@Override
					public void onLaunchPay() {

					}

					@Override
					public void onPaySuccess(PayNotifier.PayResult result) {
						ChapterPayPanel panel = reference.get();
						// A result arriving after the panel's anchor view became invalid is
						// dropped.
						if (panel != null && !ViewUtils.isInvalid(panel.getAnchorView())) {
							panel.handlePayResult(result, false);
						}
					}
				});
			}

			@Override
			public void onPaySuccess(PayNotifier.PayResult result) {
				ChapterPayPanel panel = reference.get();
				if (panel != null) {
					panel.handlePayResult(result, false);
				}
			}

			@Override
			public void onBannerClick(View view, SubscribeModuleBanner bannerInfo, int itemIndex) {
				ChapterPayPanel panel = reference.get();
				if (panel == null) {
					return;
				}
				if (bannerInfo == null) {
					return;
				}
				if (view == null) {
					return;
				}

				ActionRouter.navigate(view, bannerInfo.href, null);

				BookChapterInfo info = panel.getData();

				panel.sendExposureEventSimple(null, SensorsEvents.appendJson(info == null ? "" : info.getSensorsData(), "list_sort", itemIndex + 1), 0, false);
				TrackingHelper.trackClick(view, info, 0, null, bannerInfo.sensorsData, PayConstants.BANNER.code, false);
			}

		});

		// Runs before the adapters exist, so only the card view gets the mode here; the adapters
		// read isDayModeWork() when they are created below.
		applyDayMode(true);

		// 事件倒计时
		cardView.setCountdownCallback(new CountdownView.CountdownListener<CustomCountDowView>() {
			@Override
			public void onEnd(CustomCountDowView customCountDowView) {
				// The countdown end is recorded even if the panel has already been released.
				ReadStatistics.onCountdownEnd();
		        ChapterPayPanel holder = reference.get();
				if (holder == null) {
					return;
				}

				if (ViewUtils.isInvalid(customCountDowView)) {
					return;
				}

				// The expired countdown view is hidden, and restartCountdown schedules hideTask
				// 1.5 s later; repeated ends inside that window produce one refresh.
				customCountDowView.setVisibility(View.GONE);
				holder.restartCountdown();
			}

			@Override
			public void onTick(CustomCountDowView customCountDowView, long remainDuration) {
				ChapterPayPanel holder = reference.get();
				if (holder == null) {
					return;
				}

				if (ViewUtils.isInvalid(customCountDowView)) {
					return;
				}

				// Each tick remeasures the paragraph without reporting exposure, so the panel's
				// size follows the changing countdown text.
				holder.refreshPanel(false);
			}
		});

		// Built only after all six holders exist; the null checks in other methods cover calls
		// made before this point.
		childViews = new ShopScreenHolderBase[]{
				cardView, rewardView, admobView,
				speedDescriptionView, subscribeView, giftView
		};
		dispatchDataToChildren(paragraph);

		// Adapter callback shared by both pay-method adapters: a request to refresh is handled as
		// a state change with show false.
		BaseSlotPage.Callback2 refresh = new BaseSlotPage.Callback2() {
			@Override
			public void onRequestRefresh() {
				onStateChanged(false);
			}

			@Override
			public void onStateChanged(boolean show) {
				ChapterPayPanel holder = reference.get();
				if (holder == null) {
					return;
				}
				holder.refreshPanel(show);
			}
		};

		// 初始化旧版内购数据适配器
		payInfoAdapter = new ThirdPayInfoAdapter(context);
		// Both adapters share the same refresh callback and item click listener, so a tap behaves
		// the same whichever style is installed.
		payInfoAdapter.setDayModeWork(isDayModeWork());
		payInfoAdapter.setListener(refresh);
		
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				ChapterPayPanel panel = reference.get();
				if (panel == null) {
					// The click is passed to the tracker on both paths, so it is recorded even
					// when the panel is gone.
					SensorsDataAutoTrackHelper.trackViewOnClick(v);

					return;
				}
				panel.onItemClicked(v);

				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		};
		
		payInfoAdapter.setItemClickListener(onClickListener);

		// 初始化新版内购数据适配器
		payInfoAdapterV726 = new ThirdPayInfoV726Adapter(context, ThirdPayInfoV726Adapter.ViewSize.SMALL, false);
		// Unlike the old adapter, the callback is assigned to the public listener field instead of
		// going through setListener.
		payInfoAdapterV726.setDayModeWork(isDayModeWork());
		payInfoAdapterV726.listener = refresh;
		payInfoAdapterV726.setItemClickListener(onClickListener);

		binding.payList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				ChapterPayPanel holder = reference.get();
				if (holder == null) {
					return;
				}

				// The pay bubble is hidden when the list stops scrolling, because the bubble's
				// position no longer matches the items.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					holder.hidePopup();
				}
			}
		});
		// Created last but used by switchAdapter and updateLayout, so neither may run before
		// onViewCreated returns.
		gapDecorator = new HGapItemDecorator();
		binding.payList.addItemDecoration(gapDecorator);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		
		final int id = v.getId();
		
		// Taps on the same view within 1000 ms are ignored but still passed to the click tracker.
		if (!DimenUtils.checkClickInterval(id, 1000)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            
			return;
		}

		if (id == R.id.unlock) {
			// Registers the pay-result listener before following the link stored on the button by
			// bindData; a tag that is not a String is not followed.
			reloadPayInfo();

			Object obj = v.getTag(R.id.style_click_wrap_data);
			if (obj instanceof String) {
				ActionRouter.navigate(v, obj.toString(), null);
			}
		} else if (id == R.id.coupon_unlock) {
			onCouponUnlockClicked();
		} else if (id == R.id.panel_check_hint) {
			BookChapterInfo chapterInfo = getData();
			sendExposureEvent(null, chapterInfo == null ? "" : chapterInfo.getSensorsData(), 0, null, false);
			// Toggling the icon changes what payChapter and handlePayResult save as the auto-buy
			// flag.
			binding.checkIcon.setSelected(!binding.checkIcon.isSelected());
			dismissPanel();
		}
		
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * The panel changed: the pay page lays it out again, and when it shows, it is reported seen
	 * once it settles.
	 */
	public void refreshPanel(boolean show) {
		if (paragraph != null) {
			paragraph.remeasure();
		}
		if (show) {
			scheduleShowPanel();
		}
	}

	/** The pay bubble that the reader shows over the pay list (ShopScreenCallback), or null. */
	private PayService payBubble() {
		Activity activity = com.tormelin.ActivityUtils.getActivity(getHost());
		return activity instanceof TextViewerActivity ? ((TextViewerActivity) activity).payBubbleManager : null;
	}

	/** Hides the pay bubble over the pay list. */
	public void hidePopup() {
		PayService bubble = payBubble();
		if (bubble != null) {
			bubble.release();
		}
	}

	/** Whether the pay bubble shows and takes the touches. */
	public boolean isInterrupted() {
		PayService bubble = payBubble();
		return bubble != null && bubble.isHandlingTouch();
	}

	public final void restartCountdown()
	{
		// Removing the pending task first means only the latest countdown end triggers the
		// refresh.
		ApplicationInit.mainHandler.removeCallbacks(hideTask);
		ApplicationInit.mainHandler.postDelayed(hideTask, 1500L);
	}

	public final void onCouponUnlockClicked() {
		payChapter(0, true);
	}

	public final void sendExposureEvent(String  elementSensorsData, String pageSensorsData, int index, String title, boolean isScroll) {
		BookChapterInfo chapterInfo = getData();
		SensorsReporter.reportClick(rootView, chapterInfo, PayConstants.CHAPTER_PAY.code, elementSensorsData, pageSensorsData, index, title, isScroll);
	}

	public final void sendExposureEventSimple(String  elementSensorsData, String pageSensorsData, int giftLeftTime, boolean isScroll) {
		sendExposureEvent(elementSensorsData, pageSensorsData, giftLeftTime, null, isScroll);
	}

	/**
	 * Holds the panel weakly and remembers whether the purchase was a bonus; a result that arrives
	 * after the panel is gone is dropped.
	 */
	private static class DefaultListener implements PayNotifier.PayListener {
		private WeakReference<ChapterPayPanel> reference;
		private boolean payCard;

		DefaultListener(ChapterPayPanel holder, boolean payCard) {
			this.reference = new WeakReference<>(holder);
			this.payCard = payCard;
		}

		@Override
		public void onLaunchPay() {

		}

		@Override
		public void onPaySuccess(PayNotifier.PayResult result) {
			ChapterPayPanel panel = reference.get();
			if (panel == null) {
				return;
			}
			panel.handlePayResult(result, payCard);
		}
	}

	public void handlePayResult(PayNotifier.PayResult result, boolean payCard) {
		Activity activity = com.tormelin.ActivityUtils.getActivity(getHost());
		if (com.tormelin.frame.ActivityUtils.isDestroyed(activity)) {
			return;
		}

		if (subscribeView != null && subscribeView.isShowing()) {
			ChapterTextInfo info = new ChapterTextInfo(0);
			info.type = 1;
			info.actionDone = true;
			ReaderPayEvents.sendPayEvent(activity, info);
			return;
		}

		// A successful result reloads with flag 2 and any other result with 16. A bonus purchase
		// adds 0x20, so a successful bonus purchase sends 2 | 0x20 = 34.
		int purchaseFrom = result != null && result.isSuccess()
				? 2
				: 16;
		display.DimenUtils.saveAutoBuyFlag(!binding.checkIcon.isSelected());

		if (activity instanceof ViewerActivity) {
			// The chapter is reloaded only inside a ViewerActivity; any other host gets only the
			// saved auto-buy flag.
			ReadErrorHandler.reloadChapter(false, payCard ? purchaseFrom | 0x20 : purchaseFrom, getData());
		}
	}
}
