/*
 * Builds and runs a coin-shop payment panel. onBindView wires the layout binding with several
 * parts: backgrounds, a policy text that gets a manage link from a background request, a
 * two-column grid of coin bundles, and two alternative pay-method lists. onDataLoaded fills these
 * from a Response_3707 and PayPageData, and its thirdNewStyle flag picks which pay list is
 * visible. onExposed and the scroll-idle callback send exposure tracking. Bundle taps go to the
 * PayActionListener, pay-method taps change the selection in whichever pay adapter is visible, and
 * handleActivityResult applies a chosen voucher to every bundle's charge item. binding stays null
 * until onBindView runs.
 */
package com.tormelin.pay.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dimen.DimenUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.ContextUtils;
import com.tormelin.NetworkManager;
import com.tormelin.R;
import com.tormelin.UrlBuilder;
import com.tormelin.VoucherItem;
import com.tormelin.bookread.text.readfile.PayCoinBundleAdapter;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.common.view.CountdownView;
import com.tormelin.databinding.LayoutCoinShop590LayoutBinding;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.kotlin.KotlinUtils;
import com.tormelin.netprotocol.data.ChargeItem_3707;
import com.tormelin.netprotocol.data.RechargeMixingAreaVo;
import com.tormelin.netprotocol.data.ThirdPayInfo;
import com.tormelin.netprotocol.response.Response_3707;
import com.tormelin.netprotocol.response.Response_3728;
import com.tormelin.pay.PolicyTextBinder;
import com.tormelin.pay.ThirdPayInfoV726Adapter;
import com.tormelin.pay.ThirdPayUtil;
import com.tormelin.recharge.RechargeManager;
import com.tormelin.widgets.CustomCountDowView;
import com.tormelin.widgets.RecyclerViewScrollExposeCallBack;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.creator.ExposeUtils;
import com.tormelin.zone.adapter.creator.ItemBinder;
import com.tormelin.zone.adapter.creator.ViewHolderCallback;

import recharge.ChargeRowItem;
import recharge.PayHelper;
import recharge.PayPageData;

import app.tracking.PayConstants;
import app.tracking.TrackingHelper;

import uikit.DrawableUtils;
import uikit.ViewTags;

import background.ViewBackgroundUtils;

import text.StringUtils;

import activity.ActivityNavigator;
import activity.ActivityUtils;

import resources.ResourceUtils2;

import java.lang.ref.WeakReference;
import java.util.List;

public class CoinShopPayPanel extends PayStoreView {
    /**
     * Nullable callback supplied by the creator; the panel only ever invokes it from onShow.
     */
    public final CoinShopCallback shopCallback;
    /**
     * The three adapters are created in onBindView and stay null before it runs; onDataLoaded and
     * handleActivityResult reach them only after checking binding.
     */
    public PayCoinBundleAdapter coinBundleAdapter;
    public PayWayAdapter payWayAdapter;
    public ThirdPayInfoV726Adapter thirdPayAdapter;

    /**
     * Set in onBindView; the null checks on it in later methods are the panel's test for whether
     * the view has been bound.
     */
    public LayoutCoinShop590LayoutBinding binding;

    public interface CoinShopCallback  {
        void onCloseRequested();
    }

    /**
     * Stores context and listener into inherited fields so onBindView and the click handlers can
     * use them; the second super argument is passed as 0.
     */
    public CoinShopPayPanel(Context context, AsyncViewStub anchor, PayStoreView.PayActionListener listener,CoinShopCallback shopCallback) {
        super(anchor, 0);
        this.context = context;
        this.listener = listener;
        this.shopCallback = shopCallback;
    }

    /**
     * shopCallback may be null; when present, it is called each time the panel is shown.
     */
    @Override
    public void onShow() {
        if (shopCallback != null)shopCallback.onCloseRequested();
    }
    @Override
    public void onBindView(@NonNull View view) {
        binding = LayoutCoinShop590LayoutBinding.bind(view);
        // Only scroll state 0 re-runs exposure, so no tracking is sent while the list is still
        // moving.
        binding.scrollView.setOnScrollStateChangedListener(state -> {
            if (state == 0) {
                /**
                 * 滚动结束后，继续曝光
                 */
                expose();
            }
        });
        // The coupon row gets a white drawable with a #DDDDDD stroke of 1dp; the last argument is
        // 10dp converted to pixels for this context.
        GradientDrawable drawable = DrawableUtils.createStrokeDrawable(context, Color.parseColor("#ffffff"),
                Color.parseColor("#DDDDDD"),
                DimenUtils.dpToPx(1f),
                ActivityUtils.dipToPx(ApplicationInit.appContext, 10));
        ViewBackgroundUtils.setBackground(binding.couponLayout, drawable);
        // Four-stop top-to-bottom gradient: only the first stop is tinted, so the colour fades to
        // white within the top part of the third-pay block.
        GradientDrawable drawableThirdPay = DrawableUtils.createGradient(context, new int[]{Color.parseColor("#F5F0FF"), Color.parseColor("#ffffff"),
                        Color.parseColor("#ffffff"), Color.parseColor("#ffffff")},
                GradientDrawable.Orientation.TOP_BOTTOM);
        ViewBackgroundUtils.setBackground(binding.thirdPayLayout, drawableThirdPay);
        // The policy text is bound at once, so it shows before the network answer; the manage link
        // is appended later if the answer allows it.
        final PolicyTextBinder binder = new PolicyTextBinder(binding.policyLayout.policyText);
        binder.bindPolicyText(context);
        // Weak references keep the background request from holding the binder or the activity; if
        // either has been collected when the response arrives, the update is dropped.
        WeakReference<PolicyTextBinder> binderRef = new WeakReference<>(binder);
        WeakReference<Context> contextRef = new WeakReference<>(context);
        // The switch request runs only for an Activity context; with any other context the manage
        // link is never appended.
        if (context instanceof Activity) {
            KotlinUtils.Companion.runInBackground((Activity) context, new Runnable() {
                // 请求开关，shopSwitch == 1 且链接非空时展示取消链接
                @Override
                public void run() {
                    String url = UrlBuilder.buildUrl(3728);
                    HttpHelper.Builder builder = NetworkManager.getInstance().newBuilder();
                    builder.responseClass = Response_3728.class;
                    builder.url = url;
                    // The request blocks this background thread; executeSync can yield null, which
                    // the check below treats as failure.
                    builder.syncMode = true;
                    final Response_3728 response = (Response_3728) builder.executeSync();

                    if (response != null && response.isSuccess()) {
                        Object host = contextRef.get();
                        // Re-checks the host, because the activity may have been collected while
                        // the request was in flight.
                        if (host instanceof Activity) {
                            if (response.shopSwitch == 1 && !StringUtils.isEmpty(response.cancelLink)) { // 只有展示时才在主线程执行更新
                                // appendManageLink changes a view, so it is posted to the main
                                // thread of the same activity.
                                ActivityNavigator.runOnUiThread((Activity) host, new Runnable() {
                                    @Override
                                    public void run() {
                                        PolicyTextBinder binder = binderRef.get();
                                        if (binder != null) {
                                            binder.appendManageLink(response.cancelLink);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            });

        }
        // The price view is handed to the listener once here; it is not rebound on later data
        // loads.
        if (this.listener != null)listener.bindPriceText(binding.priceView);

        // The countdown end callback reaches the listener through a weak reference, so a running
        // timer does not keep it alive.
        WeakReference<PayActionListener> listenerRef = new WeakReference<>(this.listener);

        final CountdownView.CountdownListener<CustomCountDowView> countdownListener = new CountdownView.CountdownListener<CustomCountDowView>() {
            @Override
            public void onTick(CustomCountDowView v, long leftTime) {
                if (ActivityUtils.isViewInvalid(v)) {
                    return;
                }
            }

            @Override
            public void onEnd(CustomCountDowView v) {
                if (ActivityUtils.isViewInvalid(v)) {
                    return;
                }
                // When a countdown finishes on a live view, the timer is hidden and onFinish tells
                // the listener; onTick does nothing beyond its validity check.
                v.setVisibility(View.GONE);
                PayActionListener listener = listenerRef.get();
                if (listener != null)listener.onFinish();
            }
        };
        // Two columns; the span lookup below decides which items take a full row.
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
        coinBundleAdapter = new PayCoinBundleAdapter(context, new ItemBinder<RechargeMixingAreaVo, PayCoinBundleAdapter.BaseCoinHolder>() {
            // Maps an item to its tracking element. Items that are not ChargeRowItem give
            // ELEMENT_NONE. For a ChargeRowItem, type 0 gives ELEMENT_NONE and type 2 gives
            // ELEMENT_TYPE_2. Type 1 with style 3 gives ELEMENT_STYLE_3, with style 4 gives
            // ELEMENT_STYLE_4, and with any other style gives ELEMENT_STYLE_DEFAULT. Any other
            // type gives null.
            private PayConstants.ElementInfo resolveInfo(RechargeMixingAreaVo item) {
                PayConstants.ElementInfo trackElementInfo = PayConstants.ELEMENT_NONE;
                if (item instanceof ChargeRowItem) {
                    switch (((ChargeRowItem)item).rowData.type) {
                        case 0:
                            trackElementInfo = PayConstants.ELEMENT_NONE;
                            break;
                        case 1:
                            switch (item.style) {
                                case 1:
                                case 2:
                                default:
                                    trackElementInfo = PayConstants.ELEMENT_STYLE_DEFAULT;
                                    break;
                                case 3:
                                    trackElementInfo = PayConstants.ELEMENT_STYLE_3;
                                    break;
                                case 4:
                                    trackElementInfo = PayConstants.ELEMENT_STYLE_4;
                                    break;
                            }
                            break;
                        case 2:
                            trackElementInfo = PayConstants.ELEMENT_TYPE_2;
                            break;
                        default:
                            trackElementInfo = null;
                            break;
                    }
                }
                return trackElementInfo;
            }

            @Override
            public void onItemClick(PayCoinBundleAdapter.BaseCoinHolder holder) {
                if (holder == null) return;

                holder.getItemView();
                RechargeMixingAreaVo item = holder.getItem();
                PayConstants.ElementInfo trackElementInfo = resolveInfo(item);

                // Reads the panel's listener field on every tap, so nothing fires while it is
                // null. Each of newBonus, vip, svip and chargeItem that is non-null triggers its
                // own callback, in that order, so one item can start several pay calls. Only the
                // chargeItem path also calls onCancel.
                if (listener == null) return;
                if (item.newBonus != null) {
                    listener.onBonusPay(null, item.newBonus, trackElementInfo);
                }
                if (item.vip != null) {
                    listener.onSvipPay(item.vip, trackElementInfo);
                }
                if(item.svip != null) {
                    listener.onSvipPay(item.svip, trackElementInfo);
                }

                if (item.chargeItem != null) {
                    listener.onChargeItemPay(item.chargeItem, trackElementInfo);
                    listener.onCancel();
                }
            }

            /**
             * 曝光埋点
             */
            @Override
            public void onExpose(PayCoinBundleAdapter.BaseCoinHolder holder) {
                if(null == holder)
                    return;
                RechargeMixingAreaVo item = holder.getItem();
                if(null ==  item)
                    return;
                PayConstants.ElementInfo trackElementInfo = resolveInfo(item);

                // A null element info is reported with an empty code rather than skipped.
                TrackingHelper.sendVisibleExposure(holder.getItemView()
                        , null
                        , holder.getBindPosition()
                        , item.getRechargeSensorsData()
                        , null != trackElementInfo ? trackElementInfo.code : ""
                        , true);
            }
        }, layoutManager, true);

        // The recharge manager is looked up from the anchor view's context and is shared with
        // onDataLoaded, which uses the same lookup.
        RechargeManager manager = RechargeManager.getInstance(ContextUtils.findContext(getAnchorView()));
        coinBundleAdapter.setRechargeCallback(manager);
        ViewTags.setExposeTag(binding.coinList, PayCoinBundleAdapter.class);
        coinBundleAdapter.setCountdownCallback(countdownListener);
        binding.coinList.setAdapter(coinBundleAdapter);
        binding.coinList.setLayoutManager(layoutManager);
        // Raises the recycled-view pool to 10 for view types 5 and 0 in the coin grid.
        ExposeUtils.setMaxRecycledViews(binding.coinList, 5, 10);
        ExposeUtils.setMaxRecycledViews(binding.coinList, 0, 10);
        // With spanCount 2, an item the adapter reports as special returns 2 and fills its row;
        // every other item returns 1, so two sit side by side.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                RechargeMixingAreaVo item = coinBundleAdapter.getItem(position);
                int spanCount = layoutManager.getSpanCount(); // 获取spanCount（每行的列数）
                if (coinBundleAdapter.isSpecialType(item)) { // 特殊类型独占一行
                    return spanCount; // 独占一行
                } else {
                    return 1; // 单独占一个单元格
                }
            }
        });

        // This 10dp value is used both as the row gap and as the top offset of view type 1000012.
        int margin = ActivityUtils.dipToPx(ApplicationInit.appContext, 10);

        final SimpleHGapItemDecorator gapItemDecorator = new SimpleHGapItemDecorator(
                ActivityUtils.dipToPx(ApplicationInit.appContext, 15),
                margin, ActivityUtils.dipToPx(ApplicationInit.appContext, 15)) {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int viewType = parent.getChildViewHolder(view).getItemViewType();

                // Items of view type 1000012 get only a top margin and no side or bottom gap; all
                // other types use the decorator's 15dp/10dp/15dp spacing.
                if (viewType == 1000012) {
                    outRect.top = margin;
                    outRect.bottom = 0;
                    outRect.right = 0;
                    outRect.left = 0;
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }

            }
        };
        // rowGap is set after construction, so the grid's vertical spacing matches the 10dp
        // margin.
        gapItemDecorator.rowGap = margin;
        binding.coinList.addItemDecoration(gapItemDecorator);

        // Bound with an empty holder callback; clicks are attached below through
        // setItemClickListener instead.
        payWayAdapter = new PayWayAdapter(context, true, new ViewHolderCallback<PayWayAdapter.PayTabViewHolder>() {
            @Override
            public void onViewHolderCreated(PayWayAdapter.PayTabViewHolder viewHolder) {
            }
        });
        thirdPayAdapter = new ThirdPayInfoV726Adapter(context);

        // The older-style pay methods scroll horizontally; the third-pay list keeps whatever
        // layout manager its layout defines.
        binding.payWayList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        binding.payWayList.setAdapter(payWayAdapter);
        binding.payWayList.addOnScrollListener(new RecyclerViewScrollExposeCallBack());

        binding.thirdPayList.setAdapter(thirdPayAdapter);
        binding.thirdPayList.addItemDecoration(new SimpleHGapItemDecorator(ActivityUtils.dipToPx(ApplicationInit.appContext, 15),
                ActivityUtils.dipToPx(ApplicationInit.appContext, 13),
                ActivityUtils.dipToPx(ApplicationInit.appContext, 15)));

        // One listener serves both pay adapters; onPayItemClick decides which adapter to update by
        // checking which layout is visible.
        View.OnClickListener clickListener = v -> onPayItemClick(v);
        payWayAdapter.setItemClickListener(clickListener);
        thirdPayAdapter.setItemClickListener(clickListener);

        // Tapping the coupon row only asks the listener to refresh; the voucher result itself
        // arrives through handleActivityResult.
        binding.couponLayout.setOnClickListener(v -> {
            if (listener != null) listener.onRefresh();
        });
    }

    public final void onPayItemClick(View v) {
        // The tapped ThirdPayInfo is read from the view's tag under R.id.style_click_wrap_data.
        ThirdPayInfo item = (ThirdPayInfo) v.getTag(R.id.style_click_wrap_data);
        AbsRecycleViewAdapter<ThirdPayInfo, ?> adapter = getActivePayAdapter();
        // When neither pay layout is visible, for example when no usable third-party pay exists,
        // the tap is ignored.
        if (adapter == null) return;
        // The redraw, the listener notice and the tracking happen only when setSelectItem returns
        // true.
        boolean result = adapter.setSelectItem(item);
        if (result) {
            adapter.notifyDataSetChanged();
            if (listener != null)
                listener.onThirdPaySelected(item);
            trackPayItemClick(v, item, false);
        }
    }

    /**
     * 支付样式埋点，可提供外部调用
     */
    public void trackPayItemClick(View v, ThirdPayInfo item, boolean isExpose) {
        // Tracking is skipped until page data exists; both click and exposure reports come through
        // here, with isExpose telling them apart.
        PayPageData managerData = getData2();
        if(null == managerData) {
            return;
        }
        PayHelper.reportPayExpose(v, item, managerData.response.thirdSensorsData, ResourceUtils2.getString(R.string.CoinShopActivity), isExpose);
    }

    @Override
    public void onDataLoaded(Response_3707 data, PayPageData managerData) {
        if(null == binding)
            return;

        RechargeManager mManager =
                RechargeManager.getInstance(ContextUtils.findContext(getAnchorView()));
        // Every load pushes the subscription effect minutes into the shared recharge manager.
        mManager.setSubscribeEffectMinutes(data.subscribeEffectMinutes);

        // With usable third-party pay, thirdNewStyle true shows thirdPayLayout and hides
        // payWayLayout, and false does the reverse. Without usable third-party pay both are
        // hidden, so getActivePayAdapter returns null.
        if (ThirdPayUtil.hasUsableThirdPay(data.payInfoList)) {
            // 支付方式
            binding.payWayLayout.setVisibility(data.thirdNewStyle ? View.GONE : View.VISIBLE);
            // 第三方支付方式
            binding.thirdPayLayout.setVisibility(data.thirdNewStyle ? View.VISIBLE : View.GONE);
        }
        else {
            binding.payWayLayout.setVisibility(View.GONE);
            binding.thirdPayLayout.setVisibility(View.GONE);
        }

        // 刷新优惠
        int hasCoupon = data.hasCoupon ? Color.parseColor("#ff577f") : Color.parseColor("#666666");
        binding.couponText.setTextColor(hasCoupon);
        binding.couponText.setText(data.couponNumRemark);

        binding.couponLayout.setVisibility(View.VISIBLE);
        // For a load not started by the user, both pay adapters get the new list and selection,
        // and the visible list's expose tag is reset so it can be exposed again. For a
        // user-started load, the pay lists keep their earlier data and selection.
        if (!managerData.fromUser) {
            payWayAdapter.setDataArray(data.payInfoList);
            payWayAdapter.setSelectItem(managerData.payInfo);

            thirdPayAdapter.setDataArray(data.payInfoList);
            thirdPayAdapter.setSelectItem(managerData.payInfo);

            RecyclerView v = data.thirdNewStyle ?
                    binding.thirdPayList : binding.payWayList;
            ViewTags.resetExposeTag(v);
        }
        // An empty bundle list only hides the grid; the adapter keeps its previous items.
        if (managerData.mixingAreas.isEmpty()) {
            binding.coinList.setVisibility(View.GONE);
        } else {
            binding.coinList.setVisibility(View.VISIBLE);
            coinBundleAdapter.setDataArray(managerData.mixingAreas);
        }
    }

    @Override
    public void onExposed() {
        // Nothing is exposed before the view is inflated, because the lists do not exist yet.
        if (!isViewInflated()) return;

        // 曝光金额列表
        exposeCoinBundles();

        PayPageData managerData = getData2();
        if (managerData == null) return;
        // Pay-list exposure follows the same fromUser rule as onDataLoaded, so refreshes started
        // by the user do not report the pay methods again.
        if (!managerData.fromUser) {
            ExposeUtils.exposeVisibleItems(binding.payWayList);
            ExposeUtils.exposeItems(binding.thirdPayList, false);

            trackPayItemClick(binding.payWayList, null, true);
            trackPayItemClick(binding.thirdPayList, null, true);
        }
    }

    /**
     * 曝光金额列表
     */
    public final void exposeCoinBundles() {
        if (!isViewInflated()) return; // 未初始化 View 不曝光
        PayPageData data = getData2();
        if (data == null) return;

        // Bundles are exposed only after a response has arrived, so an empty grid is never
        // reported.
        if (data.response == null) return;

        ExposeUtils.exposeVisibleItems(binding.coinList);
    }

    @Override
    public void handleActivityResult(int result, int status, Intent data) {
        if(null == binding)
            return;

        // The voucher is applied only for the voucher request code returning RESULT_OK with a
        // VoucherItem in RESULT_DATA; any other result leaves the bundles untouched.
        if (result == CoinShopActivity.VOUCHER_REQUEST_CODE && status == Activity.RESULT_OK) {

            Object resultData = data.getSerializableExtra("RESULT_DATA");
            if (resultData instanceof VoucherItem) {
                VoucherItem voucherItem = (VoucherItem) resultData;
                List<RechargeMixingAreaVo> items = coinBundleAdapter.getItems();
                if (items != null) {
                    // A voucher whose iD is 0 or less clears the coupon fields from every charge
                    // item.
                    boolean use = voucherItem.iD > 0;
                    for (RechargeMixingAreaVo vo : items) {
                        if(vo.chargeItem != null)
                            applyCouponToItem(vo.chargeItem, voucherItem, use);
                    }
                    coinBundleAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 应用优惠券逻辑
     */
    public final void applyCouponToItem(ChargeItem_3707 item, VoucherItem voucherItem, boolean use) {
        // Example with needCharge 50: an item priced 60 with canUseCoupon set gets the voucher's
        // icon, remark and id, while an item priced 30 has them reset to empty strings and 0.
        if (item.price >= voucherItem.needCharge && use && item.canUseCoupon) {
            item.couponExtIcon = voucherItem.couponExtIcon;
            item.couponRemark = voucherItem.couponRemark;
            item.couponId = voucherItem.iD;
        } else {
            item.couponExtIcon = "";
            item.couponRemark = "";
            item.couponId = 0L;
        }
    }

    public View getVisibleThirdPayView() {
        if(null == binding)
            return null;
        // Returns the third-pay block only while it is visible, which happens only when
        // onDataLoaded chose thirdNewStyle.
        if (binding.thirdPayLayout.getVisibility() != View.VISIBLE) return null;
        return binding.thirdPayLayout;
    }

    public final AbsRecycleViewAdapter<ThirdPayInfo,?> getActivePayAdapter() {
        // Expects onBindView to have run. payWayLayout is checked first, and when neither layout
        // is visible the result is null.
        if (binding.payWayLayout.getVisibility() == View.VISIBLE) return payWayAdapter;
        if (binding.thirdPayLayout.getVisibility() == View.VISIBLE) return thirdPayAdapter;
        return null;
    }
}
