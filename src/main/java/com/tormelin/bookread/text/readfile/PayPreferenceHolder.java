/*
 * Binds a pay panel made of a coin-bundle grid, an activity recharge strip and subscription
 * modules, which show either as a horizontal pager or as a vertical list. initViews must run
 * first, because it creates the binding, the adapters, the grid layout manager and the listeners
 * that every bind path uses. A bind then goes through onPayInfoSelected, which applies a
 * constraint set chosen by priority, then bindSubModules, then bindCoinBundles, which sizes the
 * coin grid around the activity area's row count. Most child-view clicks and exposures reach the
 * holder through a weak reference and end in the inherited handlers. The pager index is saved and
 * restored per chapter in the hosting activity's view-state cache.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.math.MathUtils;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormelin.ActivityUtils;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.ReadErrorHandler;
import com.tormelin.bookread.text.readfile.actrecharge.ActRechargeView2Holder;
import com.tormelin.bookread.text.readfile.recharge.HalfPayCoinSpanSizeLookUp;
import com.tormelin.bookread.text.rewards.RewardUnlockHelper;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.common.view.CountdownView;
import com.tormelin.databinding.LayoutChapterPayNewShopDBinding;
import com.tormelin.mainutil.ListUtils;
import com.tormelin.netprotocol.data.CardFreeBearLimit;
import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.netprotocol.data.LimitFreeCardAdReductionVo;
import com.tormelin.netprotocol.data.RechargeGroupVo;
import com.tormelin.netprotocol.data.RechargeMixingAreaVo;
import com.tormelin.netprotocol.data.Response_20002_NewShopScreen;
import com.tormelin.netprotocol.data.SubscribeModule;
import com.tormelin.netprotocol.data.SubscribeModuleBanner;
import com.tormelin.netprotocol.data.ThirdPayInfo;
import com.tormelin.widgets.CustomCountDowView;
import com.tormelin.widgets.ViewExposeHelper;
import com.tormelin.zone.adapter.creator.ExposeUtils;
import com.tormelin.zone.adapter.creator.ItemBinder;
import com.tormelin.zone.adapter.creator.ItemCallback;
import com.tormelin.zone.adapter.creator.widget.OnPageChangeCallBack2;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.RequestPayNdAction;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dimen.DimenUtils;
import display.DisplayUtils;
import logging.ErrorLogger;
import prefs.PreferenceManager;
import recharge.PayHelper;
import rechargegroup.RechargeGroupItem;
import resource.ResourceUtils2;
import viewstate.ViewStateHost;
import strings.StringUtils;
import z4.ActionRouter;
import app.tracking.PayConstants;
import sensors.SensorsReporter;
import app.tracking.TrackingHelper;
import graphics.DrawableUtils;
import views.ViewTags;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.List;

public class PayPreferenceHolder
        extends NewShopPayViewHolder
        implements OnPageChangeCallBack2.PageProgressCallback {

    private static final String PAY_PREFERENCE_SP_CFG_NAME = "pay_preference";
    /**
     * Read by the bind(View, ...) override, so bindScreen assigns it before calling bind.
     */
    public ThirdPayInfo payInfo;
    public LayoutChapterPayNewShopDBinding binding;
    public final Context context;
    /**
     * pageAdapter feeds the horizontal pager and listAdapter feeds the vertical list; both are
     * created in initViews with the same callbacks.
     */
    public PayInfoSubModuleAdapter pageAdapter, listAdapter;
    /**
     * Loaded lazily from their layouts the first time their priority is needed, then reused on
     * every later switch.
     */
    public ConstraintSet pageConstraints;
    public ConstraintSet gridConstraints;

    public PayCoinBundleAdapter coinBundleAdapter;
    public ActRechargeView2Holder actRechargeHolder;
    /**
     * The first argument is in DimenUtils units and the rest are in DisplayUtils units; the
     * constructor replaces the gap with 7dp, and bindCoinBundles rewrites the start and end gaps
     * on each bind.
     */
    public SimpleHGapItemDecorator gapDecorator = new SimpleHGapItemDecorator(
            DimenUtils.dpToPx(16),
            DisplayUtils.dpToPx(ApplicationInit.context, 13),
            DisplayUtils.dpToPx(ApplicationInit.context, 16)
    );
    /**
     * Created in initViews and reused on every bind; bindCoinBundles changes its orientation and
     * span count, and getItemCountTotal reads them back.
     */
    public GridLayoutManager gridManager;
    /**
     * 7dp, used as the gap in the vertical subscription list and added five times to
     * getLayoutHeight.
     */
    public int itemGap = DisplayUtils.dpToPx(ApplicationInit.context, 7);

    /**
     * Copied from the screen in bindCoinBundles and used there to decide whether padding or title
     * cells and the separate entrance view are needed.
     */
    public boolean shopEntranceShown = false;
    /**
     * -1 means no constraint set has been applied yet, so the first bind with any other priority
     * applies one.
     */
    public int currentPriority = -1;
    /**
     * Handed to the adapters and the activity holder when initViews creates them; setting it later
     * changes only this field, not what those objects already hold.
     */
    public CountdownView.CountdownListener<CustomCountDowView> countdownCallback;

    public PayPreferenceHolder(ViewStub stub, PayActionListener l) {
        super(stub);
        // Preloads the named preference store while the holder is being built.
        PreferenceManager.preload(PAY_PREFERENCE_SP_CFG_NAME);
        context = stub.getContext();
        this.actionListener = l;
        // Overrides the gap given to the decorator's constructor with 7dp.
        gapDecorator.setGap(DisplayUtils.dpToPx(ApplicationInit.context, 7));
    }

    /**
     * 处理购买金币区域
     */
    private void bindCoinBundles(Response_20002_NewShopScreen screen, ThirdPayInfo payInfo, List<RechargeMixingAreaVo> coinBundleList) {
        // Works on a new group built from the screen's zone group, so filtering replaces
        // mixingArea on that new object and not on the field of the screen.
        RechargeGroupVo zoneInfoGroup = new RechargeGroupVo(screen.zoneInfoGroup);
        zoneInfoGroup.mixingArea = PayHelper.filterMixingAreas(zoneInfoGroup.mixingArea, payInfo);
        // data.count is the number of rows the activity area takes; the coin grid below is sized
        // to fill what is left.
        RechargeGroupItem data = new RechargeGroupItem(zoneInfoGroup, true, !isWideScreen);
        if (actRechargeHolder != null) {
            actRechargeHolder.setData(data);
        }

        shopEntranceShown = screen.shopEntranceIsShow;
        //处理刷币区域
        boolean leftPlaceHolderNeedVisible = false;
        {
            // 0 and 1 match RecyclerView HORIZONTAL and VERTICAL; in horizontal mode spanCount
            // counts rows, and in vertical mode it counts columns.
            int orientation = 0;
            int spanCount = 3;
            int count = data.count;
            List<RechargeMixingAreaVo> list = PayHelper.filterMixingAreas(coinBundleList, payInfo);
            int originSize = list.size();
            // With activity rows present the grid is always vertical with two columns, trimmed to
            // the rows left over. Example: a non-vertical style on a wide screen with count 1
            // gives rows 3-1=2, so max 4, and six bundles shrink to four.
            if (count > 0) {
                int rows;
                if (Response_20002_NewShopScreen.STYLE_VERTICAL == screen.subscribeUiStyle) {
                    rows = 2;
                } else {
                    rows = isWideScreen ? 3 : 2;
                    rows -= count;
                }
                int max = rows * 2;
                if (list.size() > max) {
                    list = list.subList(0, max);
                }
                orientation = 1;
                spanCount = 2;
            } else {
                // With no activity rows: at most two bundles give one row; more than two give two
                // rows, except on a wide screen with five or more bundles, which keeps three rows.
                if (originSize > 2) {
                    if (!isWideScreen || originSize <= 4) {
                        spanCount = 2;
                    }
                } else {
                    spanCount = 1;
                }
                // If any bundle carries an svip or new-bonus item, the grid switches to vertical
                // with two columns and keeps at most spanCount*2 bundles. Example: three rows and
                // seven bundles keep six.
                if (spanCount > 1) {
                    boolean hasAct = false;
                    for (int i = 0; i < list.size(); i++) {
                        RechargeMixingAreaVo info = list.get(i);
                        if (info.svip != null || info.newBonus != null) {
                            hasAct = true;
                        }
                    }
                    if (hasAct) {
                        int max = spanCount * 2;
                        list = list.subList(0, Math.min(max, originSize));
                        orientation = 1;
                        spanCount = 2;
                    }
                }
            }

            int size = list.size();
            // A horizontal grid that would not scroll becomes vertical with two columns. Example:
            // three bundles on a narrow screen have spanCount 2, and 3 <= 4 switches to vertical;
            // five bundles stay horizontal.
            if (orientation == 0 && size <= spanCount * 2) {
                orientation = 1;
                spanCount = 2;
            }

            boolean needAddEmpty = false;
            boolean needAddTitle = false;
            if (shopEntranceShown) {
                // size was taken before these additions. An odd count in a multi-column layout
                // gets the shared empty item appended to complete the last row, for example three
                // bundles in two columns become four cells.
                if (size > 0 && spanCount > 1 && size % spanCount != 0) {
                    needAddEmpty = true;
                    if (!list.contains(PayCoinBundleAdapter.emptyItem)) {
                        list.add(PayCoinBundleAdapter.emptyItem);
                    }
                }

                // The title item is appended only to a horizontal grid that got no empty item; the
                // contains checks keep the shared items from being added twice.
                if (orientation == 0 && !needAddEmpty) {
                    needAddTitle = true;
                    if (!list.contains(PayCoinBundleAdapter.titleItem)) {
                        list.add(PayCoinBundleAdapter.titleItem);
                    }
                }
            }

            boolean hasData = size > 0;
            // The separate entrance view appears when the activity area has rows, or when the grid
            // has data and no empty or title cell was appended to it.
            leftPlaceHolderNeedVisible = shopEntranceShown && (count > 0 || (hasData && !needAddEmpty && !needAddTitle));

            binding.shopEntrance.setVisibility(leftPlaceHolderNeedVisible ? View.VISIBLE : View.GONE);
            binding.coinList.setVisibility(hasData ? View.VISIBLE : View.GONE);

            // With no data the adapter is not updated, so its old items stay in place behind the
            // hidden list.
            if (hasData) {
                if (orientation != 0) {
                    // Called only for the vertical two-column layout, before the list reaches the
                    // adapter.
                    ListUtils.regroup(list, 2);
                }
                gapDecorator.setStartGap(DimenUtils.dpToPx(16));
                // End gap is 7dp next to the visible entrance view, 0 when a title cell closes the
                // row, and 16dp otherwise.
                gapDecorator.setEndGap(leftPlaceHolderNeedVisible ? DisplayUtils.dpToPx(ApplicationInit.context, 7) : DisplayUtils.dpToPx(ApplicationInit.context, needAddTitle ? 0 : 16));
                gridManager.setOrientation(orientation);
                gridManager.setSpanCount(spanCount);
                coinBundleAdapter.setDataArray(list);
            }
        }
    }

    /**
     * Does nothing before initViews has created the binding.
     */
    private void clearCoinList() {
        if (binding == null) {
            return;
        }
        ExposeUtils.clearExpose(binding.coinList);
    }

    /**
     * Runs when the coin list stops scrolling: it clears the list's exposure state, turns loading
     * off and then reports completion to the listener.
     */
    private void onPayFinish() {
        clearCoinList();
        notifyStateChanged();
        if (actionListener != null) {
            actionListener.onComplete();
        }
    }

    private void notifyStateChanged() {
        if (actionListener != null) {
            actionListener.setLoading(false);
        }
    }

    /**
     * The layout request comes before the background is swapped. The eight radii are x/y pairs per
     * corner; only the first and last pairs get 8dp, and the middle four are zero.
     */
    private void applyRoundedBackground() {
        binding.content.requestLayout();
        final float radius = DimenUtils.dpToPx(8);
        final float[] radii = DrawableUtils.cornerRadii(radius, radius, 0, 0, 0, 0, radius, radius);
        ViewCompat.setBackground(binding.shopEntrance, SensorsReporter.createBackground(context, radii));
    }

    /**
     * These static helpers let the listeners made in initViews reach private members through the
     * holder they get from the weak reference.
     */
    public static void clearPageState(PayPreferenceHolder holder) {
        holder.hideSubModulePager();
    }

    public static void onModuleClick(PayPreferenceHolder holder, View view, SubscribeModule data, int pos) {
        holder.handleModuleClick(view, data, pos);
    }

    public static void onScrollIdle(PayPreferenceHolder holder) {
        holder.onPayFinish();
    }

    public static void onPageChangeDone(PayPreferenceHolder holder) {
        holder.notifyStateChanged();
    }

    public static View getItemView(PayPreferenceHolder holder) {
        return holder.itemView;
    }

    /**
     * 处理支付信息
     */
    private void bindPayInfo(ThirdPayInfo payInfo, Response_20002_NewShopScreen eventData) {
        // The screen's own mixingArea and subscribeModuleList are the lists filtered against
        // payInfo.
        bindSubModules(eventData, payInfo, eventData.mixingArea, eventData.subscribeModuleList);
    }

    @Override
    public void updateTheme() {
        // Reapplies the rounded entrance background and resets exposure tracking for the pager and
        // both lists, then lets the activity holder refresh its visibility.
        applyRoundedBackground();
        ExposeUtils.bindExpose(binding.subscribePager);
        ExposeUtils.resetExpose(binding.subscribeList);
        ExposeUtils.resetExpose(binding.coinList);
        if (actRechargeHolder != null) {
            actRechargeHolder.updateVisibleState();
        }
    }

    public void bindScreen(Response_20002_NewShopScreen screen, ThirdPayInfo payInfo) {
        this.payInfo = payInfo;
        bind(screen);
    }

    /**
     * Each adapter shares this holder's actionListener and the countdown callback in place at
     * creation time.
     */
    public final PayInfoSubModuleAdapter createSubModuleAdapter(boolean horizontal, BaseSlotPage.Callback2 callback,
                                                                ItemCallback<?, PayInfoSubModuleHolder<?>> holderCallback) {
        PayInfoSubModuleAdapter adapter = new PayInfoSubModuleAdapter(context, horizontal, callback,
                countdownCallback,
                holderCallback);
        adapter.actionListener = actionListener;
        return adapter;
    }

    public final void hideSubModulePager() {
        ExposeUtils.pauseExpose(binding.subscribePager);
    }

    /**
     * The height always covers five subscription slots: real items use the module dimension and
     * empty slots use 83dp each, plus five 7dp gaps. Example: two list items give 2*item + 3*83dp
     * + 35dp, and eight items are capped at 5*item + 35dp.
     */
    public float getLayoutHeight() {
        if (binding == null) {
            return 0;
        }

        Response_20002_NewShopScreen screen = getData();
        if (screen == null) {
            return 0;
        }
        boolean isNewStyle = screen.subscribeUiStyle == Response_20002_NewShopScreen.STYLE_VERTICAL;

        float ITEM_HEIGHT = ResourceUtils2.getDimension(R.dimen.default_height_for_pay_module_d);
        float ITEM_HEIGHT_WITH_PLACE_HOLDER = DimenUtils.dpToPx(83);
        int count = 0;
        // In the vertical style every list row counts; otherwise a visible pager counts as a
        // single row.
        if (isNewStyle) {
            if (binding.subscribeList.getVisibility() == View.VISIBLE) {
                count = listAdapter.getItemCount();
            }
        } else {
            if (binding.subscribePager.getVisibility() == View.VISIBLE) {
                count = 1;
            }
        }
        float height = count * ITEM_HEIGHT;
        if (count < 5) {
            float placeHolderGap = (5 - count) * ITEM_HEIGHT_WITH_PLACE_HOLDER;
            height = height + placeHolderGap;
        } else {
            height = 5 * ITEM_HEIGHT;
        }

        return height + itemGap * 5;
    }

    /**
     * Adds the visible subscription rows, the activity area's row count and the coin grid's rows,
     * all read from state left by the last bind.
     */
    public int getItemCountTotal() {
        Response_20002_NewShopScreen screen = getData();
        if (screen == null) {
            return 0;
        }

        boolean isNewStyle = screen.subscribeUiStyle == Response_20002_NewShopScreen.STYLE_VERTICAL;
        if (binding == null) {
            return 0;
        }
        int count = 0;
        // Subscription rows count only while their group is visible, which bindSubModules turns
        // off when the filtered module list is empty.
        if (binding.subscribeGroup.getVisibility() == View.VISIBLE) {
            if (isNewStyle) {
                if (binding.subscribeList.getVisibility() == View.VISIBLE) {
                    count = listAdapter.getItemCount();
                }
            } else {
                if (binding.subscribePager.getVisibility() == View.VISIBLE) {
                    count = 1;
                }
            }
        }
        int actCount = 0;
        if (actRechargeHolder != null) {
            RechargeGroupItem data = actRechargeHolder.getData2();
            if (data != null) {
                actCount = data.count;
            }
        }
        if (binding.coinList.getVisibility() == View.VISIBLE) {
            // A horizontal grid takes spanCount rows; a vertical one takes the ceiling of cells
            // over columns. Example: five cells in two columns give (5-1)/2+1 = 3. Appended empty
            // or title cells count as cells.
            if (gridManager.getOrientation() == RecyclerView.HORIZONTAL) {
                count += gridManager.getSpanCount();
            } else {
                count += (coinBundleAdapter.getItemCount() - 1) / gridManager.getSpanCount() + 1;
            }
        }
        return count + actCount;
    }

    /**
     * Dispatches by module style: 2 banner, 3 free card, 5 video free card and 0 new bonus. Other
     * styles, or a style whose payload is null, do nothing.
     */
    public final void handleModuleClick(View view, SubscribeModule subscribeModule, int pos) {
        if (subscribeModule == null) {
            return;
        }
        switch (subscribeModule.style) {
            case 2: {
                SubscribeModuleBanner b = subscribeModule.banner;
                if (null != b) {
                    actionListener.onBannerClick(view, b, pos);
                }
                break;
            }

            case 3: {
                CardFreeBearLimit limit = subscribeModule.cardFree;
                if (limit != null)
                    actionListener.onFreeCardClick(view, limit, pos);
                break;
            }
            case 5: {
                LimitFreeCardAdReductionVo vo = subscribeModule.videoFreeCard;
                if (null != vo) {
                    // Sends the non-click tracking event before starting the reward flow.
                    onVideoFreeCardShown(vo, false);
                    Activity activity = ActivityUtils.getActivity(itemView);
                    // For a card not yet received, the current and maximum video progress and the
                    // element id are staged in RequestPayNdAction's static pending fields before
                    // receiveFreeCard runs.
                    if (!vo.freeReceive) {
                        JSONObject extendMap = ObjectPoolCenter.getInstance(JSONObject.class).create();
                        extendMap.put("task_current_progress", vo.watchedVideoCount);
                        extendMap.put("task_max_progress", vo.videoCount);
                        RequestPayNdAction.pendingElementId = PayConstants.LIMIT_FREE_CARD_SOURCE.value;
                        RequestPayNdAction.pendingExtraJson = extendMap;
                    }
                    RewardUnlockHelper.receiveFreeCard(activity, vo, new RewardUnlockHelper.ResultCallback() {
                        @Override
                        public void onResult(boolean isSuccess) {
                            // Only a successful result triggers ReadErrorHandler.report; failures
                            // are ignored.
                            if (isSuccess) {
                                ReadErrorHandler.report();
                            }
                        }
                    });
                }
            }
            break;
            case 0: {
                CardInfo newBonus = subscribeModule.newBonus;
                if (null != newBonus) {
                    onNewBonusClick(view, newBonus);
                }
                break;
            }
        }
    }

    public void setCountdownCallback(CountdownView.CountdownListener<CustomCountDowView> countdownCallback) {
        this.countdownCallback = countdownCallback;
    }

    @Override
    public void applyDayMode(boolean dayMode) {
        // Only the coin adapter is updated here; the page and list adapters got the day mode once
        // in initViews.
        this.dayMode = dayMode;
        if (coinBundleAdapter != null) {
            coinBundleAdapter.setDayModeWork(dayMode);
        }
    }

    public boolean isSupported() {
        return true;
    }

    public void attachContainer(ViewGroup container) {
    }

    public void onRecycle() {
    }

    @Override
    public void setListener(PayHost payHost) {
        this.host = payHost;
    }


    @Override
    public final void bind(View view, Response_20002_NewShopScreen eventData) {
        // Uses the payInfo field stored by bindScreen, which is null if bindScreen was never
        // called.
        onPayInfoSelected(view, eventData, payInfo);
    }

    @Override
    public void onPayInfoSelected(View view, Response_20002_NewShopScreen eventData, ThirdPayInfo info) {
        if (binding == null) {
            return;
        }
        // The vertical style uses the screen's own priority; every other style is forced to
        // PRIORITY_SUB, which selects the page constraint set.
        int priority;
        if (eventData.subscribeUiStyle == Response_20002_NewShopScreen.STYLE_VERTICAL) {
            priority = eventData.priority;
        } else {
            priority = Response_20002_NewShopScreen.PRIORITY_SUB;
        }
        // The constraint set is applied only when the priority changes, so rebinding with the same
        // priority keeps the current layout.
        if (this.currentPriority != priority) {
            this.currentPriority = priority;
            if (this.currentPriority == Response_20002_NewShopScreen.PRIORITY_SUB) {
                if (pageConstraints == null) {
                    pageConstraints = new ConstraintSet();
                    pageConstraints.load(context, R.layout.layout_chapter_pay_new_shop_d_0);
                }
                pageConstraints.applyTo(binding.content);
            } else {
                if (gridConstraints == null) {
                    gridConstraints = new ConstraintSet();
                    gridConstraints.load(context, R.layout.layout_chapter_pay_new_shop_d_1);
                }
                gridConstraints.applyTo(binding.content);
            }
        }

        // The entrance view carries the bound screen as a tag for its click handling.
        binding.shopEntrance.setTag(R.id.style_click_wrap_data, eventData);

        bindPayInfo(info, eventData);
    }

    @Override
    public void onExposeStart() {
        attachContainer(null);
    }

    @Override
    public void onProgress(float progress) {
        if (actionListener != null) {
            actionListener.onComplete();
        }
    }

    @Override
    public void onDelayedRefresh() {
        ExposeUtils.exposeNow(binding.content);
    }

    @Override
    public void expose() {
        // Called by the four ViewExposeHelper instances; it exposes the whole content view at
        // once, and only when the holder allows it and the binding exists.
        if (!isExposable()) {
            return;
        }
        if (binding == null) {
            return;
        }
        onDelayedRefresh();
    }

    @Override
    public void onVideoFreeCardShown(LimitFreeCardAdReductionVo data, boolean isClick) {
        if (null == data)
            return;

        // extendMap is merged into both tracking payloads below, so it goes back to the pool only
        // at the end of the method.
        JSONObject extendMap = ObjectPoolCenter.getInstance(JSONObject.class).create();

        extendMap.put("task_current_progress", data.watchedVideoCount);
        extendMap.put("task_max_progress", data.videoCount);

        if (isClick) {
            // A click first navigates to the video link; the card-link tracking event is sent only
            // when a card link exists.
            ActionRouter.navigate(rootView, data.videoLink, null);
            if (!StringUtils.isEmpty(data.cardLink)) {
                JSONObject sensorData = null;
                try {
                    // The tracking JSON is the URL-decoded, UTF-8 rechargesensorsdata parameter of
                    // the card link. Any failure in parsing, decoding or a missing parameter
                    // leaves null, and a pooled empty object is used instead.
                    sensorData = JSON.parseObject(URLDecoder.decode(NdActionHandler.ActionParams.parse(data.cardLink, null).getParam("rechargesensorsdata"), "UTF-8"));
                } catch (Throwable t) {
                    // do nothing
                }
                if (sensorData == null) {
                    sensorData = ObjectPoolCenter.getInstance(JSONObject.class).create();
                }
                sensorData.putAll(extendMap);
                // The string is taken before the object returns to the pool, so the event does not
                // depend on the pooled instance.
                String sensorsData = sensorData.toJSONString();
                ObjectPoolCenter.getInstance(JSONObject.class).release(sensorData);
                TrackingHelper.sendViewExposureBook(itemView, getChapterInfo(), 0, sensorsData,
                        PayConstants.LIMIT_FREE_CARD_SOURCE.value);
            }
        }
        // 免费卡
        JSONObject sensorData = null;
        try {
            // Malformed or missing sensorsData also falls back to a pooled empty object; this
            // countdown event is sent for both shown and clicked calls, with isClick passed
            // through.
            sensorData = JSON.parseObject(data.sensorsData);
        } catch (Throwable t) {
            // do nothing
        }
        if (sensorData == null) {
            sensorData = ObjectPoolCenter.getInstance(JSONObject.class).create();
        }
        sensorData.putAll(extendMap);
        String sensorsData = sensorData.toJSONString();
        ObjectPoolCenter.getInstance(JSONObject.class).release(sensorData);
        TrackingHelper.sendCountdownView(itemView, getChapterInfo(), 0,
                null, sensorsData, PayConstants.LIMIT_FREE_CARD_SOURCE.value, isClick);

        ObjectPoolCenter.getInstance(JSONObject.class).release(extendMap);
    }

    @Override
    public void initViews(View v) {
        final Context context = v.getContext();
        binding = LayoutChapterPayNewShopDBinding.bind(v);

        // Most listeners below reach the holder through this reference and return early once it is
        // cleared; the coin adapter binder, the item click callback and the expose reference use
        // this directly.
        WeakReference<PayPreferenceHolder> holderRef = new WeakReference<>(this);
        BaseSlotPage.Callback2 callback2 = new BaseSlotPage.Callback2() {
            @Override
            public void setLoading(boolean value) {
                PayPreferenceHolder holder = holderRef.get();
                if (holder == null) {
                    return;
                }
                if (holder.actionListener != null) {
                    holder.actionListener.setLoading(value);
                }
            }

            @Override
            public void onComplete() {
                // Completion is reported as loading turned off.
                setLoading(false);
            }
        };

        VipItemView.VipItemListener vipItemListener = new VipItemView.VipItemListener() {
            @Override
            public void onItemClick(VipItemView v) {
                NewShopPayViewHolder holder = holderRef.get();
                if (holder == null) {
                    return;
                }
                holder.onSvipItemClick(v);
            }

            @Override
            public void onItemExpose(VipItemView v) {
                NewShopPayViewHolder holder = holderRef.get();
                if (holder == null) {
                    return;
                }
                holder.onVipExpose(v);
            }
        };

        // Starts with two horizontal rows; bindCoinBundles later changes the orientation and span
        // count to fit each screen.
        gridManager = new GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false);
        binding.coinList.setLayoutManager(gridManager);

        coinBundleAdapter = new PayCoinBundleAdapter(context, new ItemBinder<RechargeMixingAreaVo, PayCoinBundleAdapter.BaseCoinHolder>() {
            @Override
            public void onItemClick(PayCoinBundleAdapter.BaseCoinHolder holder) {
                PayPreferenceHolder.this.handleCoinBundleClick(holder);
            }

            @Override
            public void onItemExpose(PayCoinBundleAdapter.BaseCoinHolder holder) {
                PayPreferenceHolder.this.handleCoinBundleExpose(holder);
            }
        }, gridManager, false);
        // The span lookup needs both the adapter and the manager, so it is attached after the
        // adapter exists.
        gridManager.setSpanSizeLookup(new HalfPayCoinSpanSizeLookUp(coinBundleAdapter, gridManager));
        coinBundleAdapter.setDayModeWork(isDayMode());
        coinBundleAdapter.setCountdownCallback(countdownCallback);
        binding.coinList.setAdapter(coinBundleAdapter);

        ExposeUtils.setupExpose(binding.coinList, 0, 10);
        binding.coinList.addItemDecoration(gapDecorator);

        binding.coinList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                PayPreferenceHolder holder = holderRef.get();
                if (holder == null) {
                    return;
                }
                // Only the idle state finishes the pay flow, so a fling reports once, when it
                // stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onScrollIdle(holder);
                }
            }
        });

        // The content, coin list, subscription list and pager each trigger the same expose call.
        ViewExposeHelper.ViewExposeListener exposeBinder = this::expose;
        new ViewExposeHelper(binding.content, exposeBinder, false, false).attach();
        new ViewExposeHelper(binding.coinList, exposeBinder, false, false).attach();
        new ViewExposeHelper(binding.subscribeList, exposeBinder, false, false).attach();
        new ViewExposeHelper(binding.subscribePager, exposeBinder, false, false).attach();

        binding.shopEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NewShopPayViewHolder holder = holderRef.get();
                if (holder == null) {
                    // The click is tracked whether or not the holder is still alive.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                holder.onBonusPlaceholderClick(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ViewTags.applyScrollFlags(binding.subscribePager, false, false);
        ViewTags.tagAdapterClass(binding.subscribePager, PayInfoSubModuleAdapter.class);

        ItemCallback<SubscribeModule, PayInfoSubModuleHolder<?>> itemCallback = new ItemCallback<SubscribeModule, PayInfoSubModuleHolder<?>>() {
            @Override
            public void onItemClick(PayInfoSubModuleHolder<?> holder) {
                onModuleClick(PayPreferenceHolder.this, holder.itemView, holder.getData(), holder.getPosition());
            }

            @Override
            public void onItemExpose(PayInfoSubModuleHolder<?> holder) {
                NewShopPayViewHolder payHolder = holderRef.get();
                if (payHolder == null) {
                    return;
                }
                payHolder.handlePayInfoHolderClick(holder);
            }
        };

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                PayPreferenceHolder holder = holderRef.get();
                if (holder == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                int pos = 0;
                Object tag = v.getTag(R.id.style_click_wrap_data);
                try {
                    // The position tag is unboxed to int; a missing or non-integer tag throws,
                    // gets logged, and pos stays 0.
                    pos = (int) v.getTag(R.id.style_click_position);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                // Only views tagged with a SubscribeModule are dispatched; other tags are tracked
                // but ignored.
                if (tag instanceof SubscribeModule) {
                    onModuleClick(holder, v, (SubscribeModule) tag, pos);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        // 订阅区域 item 横向模式
        pageAdapter = createSubModuleAdapter(true, callback2, itemCallback);
        pageAdapter.setVipItemListener(vipItemListener);
        pageAdapter.setDayModeWork(isDayMode());
        pageAdapter.setItemClickListener(clickListener);
        binding.subscribePager.setAdapter(pageAdapter);
        ExposeUtils.attachExpose(binding.subscribePager);
        binding.subscribePager.registerOnPageChangeCallback(new OnPageChangeCallBack2() {
            @Override
            public void onPageSettled(int position) {
                PayPreferenceHolder holder = holderRef.get();
                if (holder == null) {
                    return;
                }
                // A settled page pauses pager exposure, saves the index under the chapter index
                // when the activity is a ViewStateHost, then turns loading off.
                clearPageState(holder);

                BookChapterInfo bookChapterInfo = holder.getChapterInfo();
                Activity activity = ActivityUtils.getActivity(holder.itemView);
                if (bookChapterInfo != null && activity instanceof ViewStateHost) {
                    ((ViewStateHost) activity).getViewStateCache().saveIndex(bookChapterInfo.chapterIndex, position);
                }

                onPageChangeDone(holder);
            }
        });
        binding.subscribePager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // One offscreen page on each side stays bound, and the adapter also acts as the page
        // transformer.
        binding.subscribePager.setOffscreenPageLimit(1);
        binding.subscribePager.setPageTransformer(pageAdapter);

        // 订阅区域 list 竖向模式
        listAdapter = createSubModuleAdapter(false, callback2, itemCallback);
        listAdapter.setVipItemListener(vipItemListener);
        listAdapter.setDayModeWork(isDayMode());
        listAdapter.setItemClickListener(clickListener);
        binding.subscribeList.setAdapter(listAdapter);

        ExposeUtils.initExpose(binding.subscribeList, null);
        binding.subscribeList.addItemDecoration(new SimpleHGapItemDecorator(itemGap, itemGap, 0));

        binding.subscribeList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                RecyclerView.LayoutParams params = super.generateDefaultLayoutParams();
                // Each row fills the list width and sizes to its content.
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                return params;
            }
        });

        ExposeUtils.initExpose(binding.subscribeList, null);

        actRechargeHolder = new ActRechargeView2Holder(binding.actRecharge, new ItemBinder<RechargeMixingAreaVo, PayCoinBundleAdapter.BaseCoinHolder>() {
            @Override
            public void onItemClick(PayCoinBundleAdapter.BaseCoinHolder holder) {
                NewShopPayViewHolder payHolder = holderRef.get();
                if (payHolder == null) {
                    return;
                }
                payHolder.handleCoinBundleClick(holder);
            }

            @Override
            public void onItemExpose(PayCoinBundleAdapter.BaseCoinHolder holder) {
                NewShopPayViewHolder payHolder = holderRef.get();
                if (payHolder == null) {
                    return;
                }
                payHolder.handleCoinBundleExpose(holder);
            }
        }, false);
        // Takes the callback value at initViews time, like the adapters.
        actRechargeHolder.countdownCallback = countdownCallback;

        // Gives the entrance view its rounded background once the binding exists.
        applyRoundedBackground();
    }

    /**
     * 处理订阅区域
     */
    public final void bindSubModules(Response_20002_NewShopScreen eventData, ThirdPayInfo payInfo, List<RechargeMixingAreaVo> coinBundleList, List<SubscribeModule> subModuleList) {
        if (binding == null) {
            return;
        }
        // The coin area is bound first, even when the filtered subscription list turns out empty.
        bindCoinBundles(eventData, payInfo, coinBundleList);
        List<SubscribeModule> list = PayHelper.filterSubscribeModules(subModuleList, payInfo);
        boolean isEmptyList = list.isEmpty();
        binding.subscribeGroup.setVisibility(isEmptyList ? View.GONE : View.VISIBLE);
        if (!isEmptyList) {
            // Only STYLE_PAGE uses the pager; every other style shows the vertical list.
            boolean isHMode = eventData.subscribeUiStyle == Response_20002_NewShopScreen.STYLE_PAGE;
            binding.subscribePager.setVisibility(isHMode ? View.VISIBLE : View.GONE);
            binding.subscribeList.setVisibility(isHMode ? View.GONE : View.VISIBLE);

            if (isHMode) {
                viewutil.ViewTags.setPagerData(binding.subscribePager, pageAdapter, list);

                int currentIndex;

                BookChapterInfo bookChapterInfo = getChapterInfo();
                Activity activity = ActivityUtils.getActivity(binding.subscribePager);
                if (bookChapterInfo != null && activity instanceof ViewStateHost) {
                    // The index saved by onPageSettled for this chapter is restored; without a
                    // chapter or a ViewStateHost activity, the pager's current item is kept.
                    currentIndex = ((ViewStateHost) activity).getViewStateCache().restoreIndex(bookChapterInfo.chapterIndex);
                } else {
                    currentIndex = binding.subscribePager.getCurrentItem();
                }
                // The list is non-empty here, so the range is valid. Example: a saved index 4 with
                // three modules becomes 2.
                currentIndex = MathUtils.clamp(currentIndex, 0, list.size() - 1);

                // The jump is immediate, with no smooth scroll.
                binding.subscribePager.setCurrentItem(currentIndex, false);
            } else {
                listAdapter.setDataArray(list);
            }
        }
    }
}
