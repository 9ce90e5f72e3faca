/*
 * Shows the end-of-chapter pay slot, made of a card, a coin charge item and an svip item plus a
 * row of third-party pay channels, and starts a payment when one of them is tapped. The outer view
 * owns the TagChargeInfoDto. On its first onViewBound it builds a ChargePanel and calls bindViews
 * once, then calls bindCharge on every bind. The panel reports changes back through
 * chapterCallback, which repaints the page. When the slot is attached and the expiry check fails,
 * or a countdown ends, requestCardInfo fetches protocol 3721, and applyCardInfo writes the reply
 * into the panel's dto and rebinds it.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tracking.Exposable;
import app.tracking.PayConstants;
import app.tracking.TrackingHelper;
import com.tormelin.ActivityUtils;
import com.tormelin.ExpiryChecker;
import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.bookread.text.PaymentListener;
import com.tormelin.common.BackgroundUtils;
import com.tormelin.common.view.CountdownView;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.frame.pay.PayNotifier;
import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.netprotocol.data.ChargeItem_3707;
import com.tormelin.netprotocol.data.StoreSvipDto;
import com.tormelin.netprotocol.data.TagChargeInfoDto;
import com.tormelin.netprotocol.data.ThirdPayInfo;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_3721;
import com.tormelin.pay.PayObserver;
import com.tormelin.pay.ThirdPayInfoV726Adapter;
import com.tormelin.setting.SettingManager;
import com.tormelin.widgets.CustomCountDowView;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.creator.ExposeUtils;
import com.tormelin.zone.adapter.creator.ItemBinder;
import com.tormelin.zone.ndaction.RequestPayNdAction;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import ui.DrawableUtils;
import text.StringUtils;
import recharge.PayHelper;
import util.ActivityNavigator;
import util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChapterEndChargeView extends BaseSlotPage<View> {
    public static final String SOURCE_END_OF_CHAPTER = "endOfChapter";
    /**
     * Data for the slot. onViewBound hands this same object to the panel, so the in-place writes
     * in applyCardInfo reach it.
     */
    public TagChargeInfoDto chargeInfo;
    public ChargePanel chargePanel;
    /**
     * Given to the panel as its payCallback. It holds this view only weakly, so a late callback
     * does not keep the page alive, and every event ends in notifyRepaint.
     */
    public BaseSlotPage.Callback2 chapterCallback;
    /**
     * Built once in onViewBound and shared by the coin, card and svip holders.
     */
    public CountdownView.CountdownListener<CustomCountDowView> countdownListener;

    /**
     * Binds the charge layout's views and owns the three holders and both channel adapters. It is
     * also the adapters' select listener, so their refresh requests end in
     * chapterView.notifyCallback.
     */
    public static class ChargePanel implements BaseSlotPage.Callback2, Exposable {
        public TextView titleView;
        public View contentView;
        public RecyclerView payChannelView;

        public ChapterEndChargeView chapterView;
        public ThirdPayInfoInChapterEndAdapter normalPayAdapter;
        public ThirdPayInfoV726Adapter vipPayAdapter;
        /**
         * Decides which adapter currentAdapter returns and which one the channel list shows;
         * bindCharge takes it from the dto.
         */
        public boolean isThirdNewStyle;
        /**
         * A single decoration, added once in bindViews; applyPayAdapter changes its gap instead of
         * adding another.
         */
        public SimpleHGapItemDecorator itemDecoration;
        public String thirdSensorsData;

        public View rootView;

        public CoinHelper coinHelper;
        public PayCardHolder cardHelper;
        public SvipPanelHolder svipHelper;
        public BaseSlotPage.Callback2 payCallback;
        public CountdownView.CountdownListener<CustomCountDowView> countdownListener;
        public TagChargeInfoDto chargeInfo;
        public boolean firstShow = true;

        public ChargePanel(ChapterEndChargeView v, BaseSlotPage.Callback2 callback, CountdownView.CountdownListener<CustomCountDowView> countdownListener) {
            chapterView = v;
            payCallback = callback;
            this.countdownListener = countdownListener;

            // Starts with the 16 dp gap that the normal adapter uses; applyPayAdapter may change
            // it later.
            itemDecoration = new SimpleHGapItemDecorator(0, ViewUtils.dp(16.0F), 0);
        }

        private void bindPayCallback() {
            // The pay listener keeps only a weak reference, so the panel can be collected while a
            // payment is pending. Each step below stops quietly on a missing panel, view or
            // activity.
            WeakReference<ChargePanel> wRef = new WeakReference<>(this);
            PayObserver.observePayResult(ActivityUtils.getActivity(contentView), new PayNotifier.PayListener() {
                @Override
                public void onLaunchPay() {

                }

                @Override
                public void onPaySuccess(PayNotifier.PayResult result) {
                    ChargePanel charge = wRef.get();
                    if (charge == null) {
                        return;
                    }

                    View contentView = charge.contentView;
                    if (contentView == null) {
                        return;
                    }

                    Activity activity = ActivityUtils.getActivity(contentView);

                    if (activity == null) {
                        return;
                    }

                    // The result reaches the screen only when the hosting activity implements
                    // PaymentListener; any other activity drops it.
                    if (activity instanceof PaymentListener) {
                        ((PaymentListener) activity).onPaymentResult(result);
                    }
                }
            });
        }

        private void applyThirdPayStyle(View view, ThirdPayInfo data, boolean init) {
            PayHelper.reportPayExpose(view, data, thirdSensorsData, null, init);
        }

        /**
         * Must run once before bindCharge, which uses titleView, contentView and payChannelView
         * without null checks.
         */
        public void bindViews(View view) {
            rootView = view;

            Context context = view.getContext();

            titleView = (TextView) view.findViewById(R.id.title);
            contentView = view.findViewById(R.id.content);

            coinHelper = new CoinHelper((ViewStub) view.findViewById(R.id.coin), chapterView, new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // When the click check rejects the tap, only the tracking call runs and no
                    // payment starts.
                    if (!ViewUtils.isClickAllowed(v.hashCode(), 1000)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The tapped view carries its ChargeItem_3707 under this tag. Any other tag
                    // value is still tracked, but nothing is paid.
                    Object obj = v.getTag(R.id.style_click_wrap_data);
                    if (obj instanceof ChargeItem_3707) {
                        ChargeItem_3707 item = (ChargeItem_3707) obj;
                        payChargeItem(v, item);
                        if (chapterView != null) {
                            chapterView.sendSensorsEvent(item.eleSensorsData, item.sensorsData, coinHelper.getPosition(), false);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, countdownListener);

            cardHelper = new PayCardHolder((AsyncViewStub) view.findViewById(R.id.card), null, null);
            cardHelper.setFirstOfferEnabled(firstShow);
            cardHelper.setDataListener(payCallback);
            cardHelper.setCountdownListener(countdownListener);
            // Exposure sends the recharge event. A click sends the click event with the holder's
            // position and then pays for the card.
            cardHelper.setClickListener(new ItemBinder<CardInfo, AsyncViewStubHolder<CardInfo>>(){

                @Override
                public void onItemExpose(AsyncViewStubHolder<CardInfo> smartStub) {
                    CardInfo cardInfo = smartStub.getData();
                    if (cardInfo == null){
                        return;
                    }
                    if (chapterView != null){
                        chapterView.sendRechargeSensors(cardInfo.rechargeSensorsData, smartStub.getPosition());
                    }
                }

                @Override
                public void onItemClick(AsyncViewStubHolder<CardInfo> smartStub) {
                    CardInfo cardInfo = smartStub.getData();
                    if (chapterView != null) {
                        cardHelper.getPosition();
                        chapterView.sendSensorsEvent(cardInfo.eleSensorsData, cardInfo.sensorsData, smartStub.getPosition(), false);
                    }
                    payCardInfo(smartStub.getAnchorView(), cardInfo);
                }
            });

            svipHelper = new SvipPanelHolder((AsyncViewStub) view.findViewById(R.id.svip), firstShow);
            // A click pays first and then sends the click event. Exposure sends both the
            // click-style event with isExpose true and the recharge event. Each callback stops on
            // a missing view, item or data.
            svipHelper.setItemListener(new VipItemView.VipItemListener() {
                
                @Override
                public void onItemClick(VipItemView itemView) {
                    if (itemView == null) {
                        return;
                    }

                    StoreSvipDto svipItem = itemView.getData();
                    if (svipItem == null) {
                        return;
                    }

                    View view = itemView.getView();
                    if (view == null) {
                        return;
                    }

                    paySvipItem(view, svipItem);
                    if (chapterView != null) {
                        chapterView.sendSensorsEvent(svipItem.eleSensorsData, svipItem.sensorsData, itemView.getPosition(), false);
                    }
                }

                @Override
                public void onItemExposed(VipItemView itemView) {
                    if (itemView == null) {
                        return;
                    }

                    StoreSvipDto svipItem = itemView.getData();
                    if (svipItem == null) {
                        return;
                    }

                    if (chapterView != null) {
                        int pos = itemView.getPosition();
                        chapterView.sendSensorsEvent(svipItem.eleSensorsData, svipItem.sensorsData, pos,true);
                        chapterView.sendRechargeSensors(svipItem.rechargeSensorsData, pos);
                    }
                }
            });
            svipHelper.setCountdownListener(countdownListener);

            payChannelView = (RecyclerView) view.findViewById(R.id.pay_channels);
            // Channels scroll sideways in one row.
            payChannelView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            payChannelView.addItemDecoration(itemDecoration);

            // The normal adapter is attached first; applyPayAdapter may swap in vipPayAdapter once
            // bindCharge reads the style flag.
            normalPayAdapter = new ThirdPayInfoInChapterEndAdapter(context, 0);
            normalPayAdapter.setSelectListener(this);
            payChannelView.setAdapter(normalPayAdapter);

            // One handler serves both adapters. It stores the tapped channel with
            // saveLastSelectedPay before selecting it.
            View.OnClickListener payClick = new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (!ViewUtils.isClickAllowed(v.hashCode(), 1000)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    Object obj = v.getTag(R.id.style_click_wrap_data);
                    if (obj instanceof ThirdPayInfo) {
                        ThirdPayInfo payInfo = (ThirdPayInfo) obj;
                        PayHelper.saveLastSelectedPay(payInfo);
                        selectThirdPay(v, payInfo);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            };

            normalPayAdapter.setItemClickListener(payClick);
            normalPayAdapter.setDayModeWork(true);

            vipPayAdapter = new ThirdPayInfoV726Adapter(context);
            vipPayAdapter.setListener(this);
            vipPayAdapter.setItemClickListener(payClick);
            vipPayAdapter.setDayModeWork(true);

            // Applies the day or night colours at once, before any data is bound.
            refreshStyle();
        }

        /**
         * Returns without paying if the card, chargeInfo, adapter or activity is missing. The
         * channel sent is the adapter's first selected item, or null when none is selected.
         */
        public final void payCardInfo(View focusView, CardInfo cardInfo) {
            if (cardInfo == null) {
                return;
            }

            if (chargeInfo == null) {
                return;
            }

            AbsRecycleViewAdapter<ThirdPayInfo, ?> adapter = currentAdapter();
            if (adapter == null) {
                return;
            }

            Activity activity = ActivityUtils.getActivity(focusView);
            if (activity == null) {
                return;
            }

            List<ThirdPayInfo> items = adapter.getSelectItems();
            ThirdPayInfo payInfo = (items != null && items.size() > 0) ? items.get(0) : null;
            // 消息通知
            bindPayCallback();
            // The static pendingExtraData is set just before the pay call; all three pay methods
            // keep this order.
            RequestPayNdAction.pendingExtraData = SOURCE_END_OF_CHAPTER;
            // 发起支付
            PayHelper.payCard(activity, cardInfo, payInfo, chargeInfo.paySource, PayConstants.CHAPTER_END);
        }

        /**
         * Same guards and order as payCardInfo, but pays a coin charge item.
         */
        public final void payChargeItem(View focusView, ChargeItem_3707 item) {
            if (item == null) {
                return;
            }

            if (chargeInfo == null) {
                return;
            }

            AbsRecycleViewAdapter<ThirdPayInfo, ?> adapter = currentAdapter();
            if (adapter == null) {
                return;
            }

            Activity activity = ActivityUtils.getActivity(focusView);
            if (activity == null) {
                return;
            }

            List<ThirdPayInfo> items = adapter.getSelectItems();
            ThirdPayInfo payInfo = (items != null && items.size() > 0) ? items.get(0) : null;
            // 消息通知
            bindPayCallback();
            RequestPayNdAction.pendingExtraData = SOURCE_END_OF_CHAPTER;
            // 发起支付
            PayHelper.payChargeItem(activity, item, payInfo, chargeInfo.paySource, PayConstants.CHAPTER_END);

        }

        /**
         * Same guards and order as payCardInfo, but pays an svip item.
         */
        public final void paySvipItem(View focusView, StoreSvipDto svipItem) {
            if (svipItem == null) {
                return;
            }

            if (chargeInfo == null) {
                return;
            }

            AbsRecycleViewAdapter<ThirdPayInfo, ?> adapter = currentAdapter();
            if (adapter == null) {
                return;
            }

            Activity activity = ActivityUtils.getActivity(focusView);
            if (activity == null) {
                return;
            }

            List<ThirdPayInfo> items = adapter.getSelectItems();
            ThirdPayInfo payInfo = (items != null && items.size() > 0) ? items.get(0) : null;
            // 消息通知
            bindPayCallback();
            RequestPayNdAction.pendingExtraData = SOURCE_END_OF_CHAPTER;
            // 发起支付
            PayHelper.paySvip(activity, svipItem, payInfo, chargeInfo.paySource, PayConstants.CHAPTER_END);

        }

        /**
         * The list is redrawn only when setSelectItem reports a change. The three items are then
         * rebuilt for the channel, and payCallback.onRequestRefresh ends in a repaint of the
         * chapter page.
         */
        public final void selectThirdPay(View v, ThirdPayInfo payInfo) {
            AbsRecycleViewAdapter<ThirdPayInfo, ?> payAdapter = currentAdapter();
            if (payAdapter.setSelectItem(payInfo)) {
                payAdapter.notifyDataSetChanged();
            }
            applyThirdPayStyle(v, payInfo, false);
            updateSelectedPay(payInfo);

            if (payCallback != null) {
                payCallback.onRequestRefresh();
            }
        }

        /**
         * Builds the coin, card and svip items for the given channel through PayHelper and binds
         * them to the holders. payInfo is null when bindCharge finds no channels.
         */
        public final void updateSelectedPay(ThirdPayInfo payInfo) {
            if (chargeInfo == null) {
                return;
            }

            ChargeItem_3707 coin = PayHelper.copyItemForPayInfo(chargeInfo.chargeItem, payInfo);
            CardInfo card = PayHelper.copyCardForPayInfo(chargeInfo.cardInfo, payInfo);
            StoreSvipDto svip = PayHelper.copySvipForPayInfo(chargeInfo.svipItem, payInfo);
            coinHelper.bind(coin);
            cardHelper.setData(card);
            svipHelper.setData(svip);
        }

        /**
         * Picks by isThirdNewStyle, the same flag applyPayAdapter uses to attach an adapter to the
         * list.
         */
        public AbsRecycleViewAdapter<ThirdPayInfo, ?> currentAdapter() {
            return isThirdNewStyle ? vipPayAdapter : normalPayAdapter;
        }

        /**
         * Before bindViews the holders and rootView are null, so nothing happens. After it, the
         * holders refresh and then the title and content are repainted for the current day or
         * night mode.
         */
        public void refreshStyle() {
            if (coinHelper != null) {
                coinHelper.refresh();
            }

            if (cardHelper != null) {
                cardHelper.updateVisibleState();
            }

            if (svipHelper != null) {
                svipHelper.updateVisibleState();
            }

            if (rootView == null) {
                return;
            }

            Context context = rootView.getContext();

            boolean isDay = SettingManager.getInstance().isDayMode();

            BackgroundUtils.apply(rootView, isDay);

            // Night mode, or day mode with no data, keeps #555555. In day mode the title is
            // #666666 when an svip item exists; for example, day mode with svipItem null gives the
            // translucent #ccbb3f1f.
            int textColor = Color.parseColor("#555555");

            if (isDay && chargeInfo != null) {
                textColor = chargeInfo.svipItem != null ? Color.parseColor("#666666") : Color.parseColor("#ccbb3f1f");
            }

            titleView.setTextColor(textColor);

            ExposeUtils.exposeAll(payChannelView);

            View view = contentView;
            if (view != null) {
                // A box with 7 dp rounded corners, translucent white by day and translucent dark
                // grey by night.
                Drawable background = DrawableUtils.roundRect(context, Color.parseColor(isDay ? "#a6ffffff" : "#66333333"), 0, 0, ViewUtils.dp(7.0F));
                view.setBackground(background);
            }
        }

        /**
         * dto must not be null. The adapter is swapped first so that currentAdapter and the
         * preselection below use the right one.
         */
        public void bindCharge(TagChargeInfoDto dto) {
            chargeInfo = dto;
            isThirdNewStyle = dto.thirdNewStyle;
            thirdSensorsData = dto.thirdSensorsData;
            applyPayAdapter();

            AbsRecycleViewAdapter<ThirdPayInfo, ?> adapter = currentAdapter();

            // With no card, coin or svip item, the content is hidden and the method returns before
            // touching the channels or title, which keep their earlier state.
            boolean show = dto.cardInfo != null || dto.chargeItem != null || dto.svipItem != null;
            contentView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (!show) {
                return;
            }

            // Example: a two-channel list shows the row and preselects one through
            // selectLastPayInfo. A null or empty list hides the row and passes a null channel to
            // updateSelectedPay.
            boolean hasPayInfo = dto.payInfoList != null && !dto.payInfoList.isEmpty();

            payChannelView.setVisibility(hasPayInfo ? View.VISIBLE : View.GONE);

            ThirdPayInfo defaultItem = null;

            if (hasPayInfo) {
                defaultItem = PayHelper.selectLastPayInfo(adapter, dto.payInfoList);
                ExposeUtils.applyThemeWithFlag(payChannelView, true);
            }

            updateSelectedPay(defaultItem);

            // A blank title hides the title view instead of showing empty text.
            boolean noTitle = StringUtils.isBlank(dto.title);
            titleView.setVisibility(noTitle ? View.GONE : View.VISIBLE);
            if (!noTitle) {
                titleView.setText(dto.title);
            }
        }

        /**
         * The vip adapter gets an 11 dp gap and the normal one 16 dp, both set on the shared
         * decoration.
         */
        public final void applyPayAdapter() {
            if (isThirdNewStyle) {
                payChannelView.setAdapter(vipPayAdapter);
                itemDecoration.setGap(ViewUtils.dp(11.0F));
            } else {
                itemDecoration.setGap(ViewUtils.dp(16.0F));
                payChannelView.setAdapter(normalPayAdapter);
            }
        }

        @Override
        public void onRequestRefresh() {
            onStateChanged(false);
        }

        @Override
        public void expose() {
            if (coinHelper != null) {
                coinHelper.expose();
            }

            if (cardHelper != null) {
                cardHelper.expose();
            }

            if (svipHelper != null) {
                svipHelper.expose();
            }
            applyThirdPayStyle(payChannelView, null, true);
        }

        @Override
        public void onStateChanged(boolean o) {
            ChapterEndChargeView view = chapterView;
            if (view != null) {
                view.notifyCallback(o);
            }
        }
    }

    public ChapterEndChargeView(Context context, StringBuffer stringBuffer, TagChargeInfoDto chargeInfo, page.PageContext pageSize) {
        // Only the page width from pageSize is passed up.
        super(context, stringBuffer, pageSize.getWidth(), null);
        this.chargeInfo = chargeInfo;
        WeakReference<ChapterEndChargeView> wReview = new WeakReference<>(this);
        chapterCallback = new BaseSlotPage.Callback2() {
            @Override
            public void onStateChanged(boolean o) {
                ChapterEndChargeView item = wReview.get();
                if (item == null) {
                    return;
                }

                item.notifyRepaint();
            }

            @Override
            public void onRequestRefresh() {
                onStateChanged(false);
            }
        };
    }

    /**
     * Click and exposure events share one call and differ only by isExpose; the page source is
     * always the chapter-end one.
     */
    private void sendSensorsEvent(String eleSensorsData, String sensorsData, int position, boolean isExpose) {
        String pageSource = PayConstants.CHAPTER_END.pageSource;
        TrackingHelper.sendCountdownView(contentView, chapter, position, eleSensorsData, sensorsData, pageSource, isExpose);
    }

    private void sendRechargeSensors(String rechargeSensorsData, int viewType) {
        TrackingHelper.sendViewExposureBook(contentView, chapter, viewType, rechargeSensorsData, PayConstants.CHAPTER_END.pageSource);
    }

    /**
     * Shares the old page's panel and data instead of building new ones, so onViewBound on the
     * copy skips view setup and only rebinds. This constructor does not set chapterCallback or
     * countdownListener.
     */
    public ChapterEndChargeView(ChapterEndChargeView old) {
        super(old);
        chargePanel = old.chargePanel;
        this.chargeInfo = old.chargeInfo;
    }

    @Override
    public void onViewBound(View view) {
        // Builds the panel only on the first bind; later binds, and copies that share the panel,
        // only rebind the data.
        if (chargePanel == null) {
            if (countdownListener == null) {
                WeakReference<ChapterEndChargeView> wReview = new WeakReference<>(this);
                // Each tick repaints the page. When a countdown ends, its view is hidden and fresh
                // items are requested.
                countdownListener = new CountdownView.CountdownListener<CustomCountDowView>() {
                    @Override
                    public void onTick(CustomCountDowView view, long time) {
                        ChapterEndChargeView item = wReview.get();
                        if (item == null) {
                            return;
                        }
                        item.notifyRepaint();
                    }

                    @Override
                    public void onEnd(CustomCountDowView view) {
                        if (ViewUtils.isInvalid(view)) {
                            return;
                        }
                        view.setVisibility(View.GONE);

                        ChapterEndChargeView item = wReview.get();
                        if (item == null) {
                            return;
                        }

                        item.requestCardInfo();
                    }
                };
            }

            notifyRepaint();

            chargePanel = new ChargePanel(this, chapterCallback, countdownListener);
            chargePanel.bindViews(view);
        }

        // Runs on every bind so that the panel always shows the current chargeInfo.
        chargePanel.bindCharge(chargeInfo);
    }

    @Override
    public View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_chapter_end_charge, null);
    }

    /**
     * After the panel's own exposure, the outer view also sends card and coin exposure events. The
     * card event goes out only when cardHelper.isHandlingTouch is true and the card has data.
     */
    @Override
    public void expose() {
        super.expose();

        if (chargePanel == null) {
            return;
        }

        chargePanel.expose();

        if (chargePanel.cardHelper.isHandlingTouch()) {
            CardInfo cardInfo = chargePanel.cardHelper.getData();
            if (cardInfo != null) {
                int position = chargePanel.cardHelper.getPosition();
                sendSensorsEvent(null, cardInfo.sensorsData, position, true);
            }
        }

        if (chargePanel.coinHelper.hasItem()) {
            ChargeItem_3707 item = chargePanel.coinHelper.getItem();
            if (item != null) {
                int viewType = chargePanel.coinHelper.getPosition();
                sendSensorsEvent(null,item.sensorsData,viewType,true);
                // The coin item also gets the recharge exposure event, using the same position.
                sendRechargeSensors(item.rechargeSensorsData, viewType);
            }
        }
    }

    /**
     * Refetches only when data exists and the expiry check on its utcDateTimeStamp fails. The
     * request is posted rather than run inside the attach.
     */
    @Override
    public void attachView(ViewGroup container) {
        super.attachView(container);

        if (chargeInfo == null) {
            return;
        }

        if (ExpiryChecker.isNotExpired(chargeInfo.utcDateTimeStamp)) {
            return;
        }

        WeakReference<ChapterEndChargeView> wRef = new WeakReference<>(this);
        ActivityNavigator.post(new Runnable() {
            @Override
            public void run() {
                ChapterEndChargeView item = wRef.get();
                if (item == null) {
                    return;
                }
                item.requestCardInfo();
            }
        });
    }

    public void refreshPayInfo() {
        ChargePanel panel = chargePanel;
        if (panel == null) {
            return;
        }

        // Rebinds the current data and repaints; it does nothing before the first onViewBound.
        panel.bindCharge(chargeInfo);
        notifyRepaint();
    }

    /**
     * The first non-null of coin, card and svip item sets type 1, 2 or 3 and supplies costKey from
     * its activeData. Example: no chargeItem and a cardInfo whose activeData is null gives type 2
     * with the initial costKey. With none of the three, type stays 0.
     */
    public final void requestCardInfo() {
        if (contentView == null) {
            return;
        }

        Context context = contentView.getContext();

        TagChargeInfoDto dto = chargeInfo;

        if (dto == null) {
            return;
        }

        String costKey = "";

        int type = 0;

        if (dto.chargeItem != null) {
            type = 1;

            if (dto.chargeItem.activeData != null) {
                costKey = dto.chargeItem.activeData.costKey;
            }
        } else if (dto.cardInfo != null) {
            type = 2;

            if (dto.cardInfo.activeData != null) {
                costKey = dto.cardInfo.activeData.costKey;
            }
        } else if (dto.svipItem != null) {
            type = 3;

            if (dto.svipItem.activeData != null) {
                costKey = dto.svipItem.activeData.costKey;
            }
        }

        WeakReference<ChapterEndChargeView> wRef = new WeakReference<>(this);

        NetWriter write = new NetWriter();

        write.append("costKey", costKey);
        write.append("type", type);

        String url = write.url(3721);

        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.Companion);
        builder.classResponse = Response_3721.class;
        builder.protocol = 3721;
        builder.url = url;
        builder.cacheEnabled = true;
        // The reply goes through a weak reference, so a closed page is not updated.
        builder.callback = new ResponseCallback<Response_3721>(0) {
            @Override
            public void onPulled(@Nullable Response_3721 result) {
                ChapterEndChargeView item = wRef.get();
                if (item == null) {
                    return;
                }

                item.applyCardInfo(result);
            }

            @Override
            public void onError(int rsp, @Nullable Throwable e) {

            }
        };

        builder.execute();
    }

    /**
     * A null reply, a resultState other than 10000, or a panel without data leaves everything
     * unchanged.
     */
    public final void applyCardInfo(Response_3721 card) {
        ChargePanel panel = chargePanel;

        if (panel == null) {
            return;
        }

        if (panel.chargeInfo == null) {
            return;
        }

        // 防止异常刷新
        if (card == null || card.resultState != 10000) {
            return;
        }

        WeakReference<ChapterEndChargeView> wRef = new WeakReference<>(this);

        // Writes the reply into the dto the panel already holds instead of replacing it, then
        // rebinds and calls relayout so that the page is laid out again for the new items.
        TagChargeInfoDto result = panel.chargeInfo;

        result.cardInfo = card.cardInfo;
        result.chargeItem = card.chargeItem;
        result.svipItem = card.svipItem;
        result.payInfoList = card.payInfoList;

        panel.bindCharge(result);

        relayout();
    }

    @Override
    public void onRefresh() {
        ChargePanel panel = chargePanel;
        if (panel == null) {
            return;
        }

        panel.refreshStyle();
    }
}
