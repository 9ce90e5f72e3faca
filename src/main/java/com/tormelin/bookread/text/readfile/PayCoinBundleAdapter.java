/*
 * Builds the grid of coin-bundle, subscription, whole-book and title cells on a chapter pay
 * screen. Each RechargeMixingAreaVo is mapped to a view type and then to a BaseCoinHolder subclass
 * wrapped in an AsyncRecycleViewHolder2. getItemViewType picks the type from the marker identity,
 * a cached styleTag, the item's style or its charge item, and asks isLeadingInGroup whether the
 * item shares a grid row or column with a style 2 or 3 card; that answer selects the taller
 * variants. createAbsViewHolder copies the adapter's countdown listener, price flag and recharge
 * callback into each new holder and routes the holder's clicks and exposures to the adapter's
 * ItemBinder. BaseCoinHolder keeps a reference back to the adapter so it can answer view-type and
 * selection queries.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.BackgroundUtils;
import com.tormelin.common.view.CountdownView;
import com.tormelin.databinding.LayoutChapterPayCoinMoreChargeBinding;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.netprotocol.data.ChargeItem_3707;
import com.tormelin.netprotocol.data.RechargeMixingAreaVo;
import com.tormelin.pay.CoinBundleHelper;
import com.tormelin.recharge.RechargeManager;
import com.tormelin.widgets.CustomCountDowView;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter2;
import com.tormelin.zone.adapter.AsyncRecycleViewHolder2;
import com.tormelin.zone.adapter.creator.ItemBinder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import b6.DimenUtils;
import recharge.ChargeRowItem;
import ha.DrawableUtils;
import j2.Releasable;
import t4.ActivityUtils;
import v4.AbsItemHolder;
import imageloader.ViewSeenCheck;
import app.tracking.Exposable;

/**
 * View types below SPECIAL_TYPE_MASK_BASE come from getItemViewType's own rules. Types at or above
 * it are returned only when a ChargeRowItem already carries that value as its styleTag.
 */
public class PayCoinBundleAdapter extends AbsRecycleViewAdapter<RechargeMixingAreaVo, AsyncRecycleViewHolder2<RechargeMixingAreaVo, PayCoinBundleAdapter.BaseCoinHolder>> {

    public static final int VIEW_TYPE_FULL_SPAN = 21;

    public static final int VIEW_TYPE_STYLE_3 = 3;
    public static final int VIEW_TYPE_STYLE_4 = 4;
    public static final int VIEW_TYPE_STYLE_5 = 5;
    public static final int VIEW_TYPE_STYLE_6 = 6;
    public static final int VIEW_TYPE_STYLE_7 = 7;         // 全本买断
    public static final int VIEW_TYPE_STYLE_8 = 8;         // 全本买断
    public static final int VIEW_TYPE_STYLE_9 = 9;

    /**
     * isSpecialType tests tags bitwise against this value. 1_000_000 has its lowest six bits
     * clear, so base + 9 through base + 18 keep every mask bit and test as special, while small
     * types such as 8 or 21 share none of its bits.
     */
    public static final int SPECIAL_TYPE_MASK_BASE = 1_000_000;

    public static final int TYPE_CHAPTER_TITLE = SPECIAL_TYPE_MASK_BASE + 9;        // 章节标题栏
    public static final int TYPE_COIN_SUBSCRIBE_CARD = SPECIAL_TYPE_MASK_BASE + 10;
    public static final int TYPE_COIN_SUBSCRIBE_VIP = SPECIAL_TYPE_MASK_BASE + 11;
    public static final int TYPE_SHOP_SUBSCRIBE_LIST = SPECIAL_TYPE_MASK_BASE + 12;
    public static final int TYPE_SHOP_ACTIVITY_ZONE = SPECIAL_TYPE_MASK_BASE + 13;
    public static final int TYPE_COIN_SUBSCRIBE_CARD_ALT = SPECIAL_TYPE_MASK_BASE + 14;
    public static final int TYPE_COIN_SUBSCRIBE_VIP_ALT = SPECIAL_TYPE_MASK_BASE + 15;
    public static final int TYPE_COIN_BUNDLE_ACT = SPECIAL_TYPE_MASK_BASE+16;
    public static final int TYPE_COIN_SUBSCRIBE_VIP_LITE = SPECIAL_TYPE_MASK_BASE + 17;
    public final static int TYPE_COIN_BUNDLE_DEFAULT = SPECIAL_TYPE_MASK_BASE + 18;

    /**
     * These values also serve as view types: 1 for the title column, 2 for an empty slot that is
     * not leading, and 0 for a plain bundle that is not leading. STYLE_PAIR is also compared
     * against item.style.
     */
    public static final int STYLE_NONE = 0;
    public static final int STYLE_SINGLE = 1;
    public static final int STYLE_PAIR = 2;

    // ==================== Sentinel Items ====================

    public static RechargeMixingAreaVo sentinelItem = new RechargeMixingAreaVo();
    /**
     * getItemViewType compares these markers by reference. Because they are static, every adapter
     * shares the same instances, and only these exact objects, not equal copies, are recognised.
     */
    public static RechargeMixingAreaVo titleItem = new RechargeMixingAreaVo();
    public static RechargeMixingAreaVo emptyItem = new RechargeMixingAreaVo();

    // ==================== Countdown & Config ====================

    public CountdownView.CountdownListener<CustomCountDowView> countdownCallback;
    public RechargeManager rechargeCallback;
    /**
     * Fixed cell width, 120 + 28 = 148dp, used by getItemWidth only when the grid is not vertical.
     */
    public final int pairMarginPx = DimenUtils.dpToPx(120 + 28);
    /**
     * Copied into each new holder's visibleOverride at creation; holders that already exist keep
     * the value they got.
     */
    public Boolean priceFlag = null;

    // ==================== Dimension Cache ====================

    public int fullWidthPx = ActivityUtils.dip2px(ApplicationInit.appContext, 79);
    public int halfWidthPx = ActivityUtils.dip2px(ApplicationInit.appContext, 62);
    public int titleHeightPx = ActivityUtils.dip2px(ApplicationInit.appContext, 30);
    public int subscribeHeightPx = ActivityUtils.dip2px(ApplicationInit.appContext, 92);
    public int vipHeightPx = ActivityUtils.dip2px(ApplicationInit.appContext, 77);
    public int styleHeightPx = ActivityUtils.dip2px(ApplicationInit.appContext, 62);

    public final GridLayoutManager layoutManager;
    /**
     * May be null. The click wrapper checks it, and the shop list and activity-zone holders
     * receive it as is.
     */
    public final ItemBinder<RechargeMixingAreaVo, BaseCoinHolder> callback;
    public boolean compactMode;

    public PayCoinBundleAdapter(Context context,
                                ItemBinder<RechargeMixingAreaVo, BaseCoinHolder> itemCallback,
                                GridLayoutManager layoutManager) {
        this(context, itemCallback, layoutManager, false);
    }

    /**
     * Compact mode widens halfWidthPx from 62dp to 67dp and raises subscribeHeightPx from 86dp to
     * 92dp, replacing the field initializers. The flag then picks the compact subscription card
     * holder and is passed on to the shop list and activity-zone holders.
     */
    public PayCoinBundleAdapter(Context context,
                                ItemBinder<RechargeMixingAreaVo, BaseCoinHolder> itemCallback,
                                GridLayoutManager layoutManager,
                                boolean compactMode) {
        super(context);
        this.callback = itemCallback;
        this.layoutManager = layoutManager;
        this.halfWidthPx = compactMode
                ? ActivityUtils.dip2px(ApplicationInit.appContext, 67)
                : ActivityUtils.dip2px(ApplicationInit.appContext, 62);
        this.subscribeHeightPx = compactMode
                ? ActivityUtils.dip2px(ApplicationInit.appContext, 92)
                : ActivityUtils.dip2px(ApplicationInit.appContext, 86);
        this.compactMode = compactMode;
    }

    /**
     * Only ChargeRowItem carries a tag. Any other item reports -1 and setStyleTag ignores it, so
     * for plain items the view type is recomputed on every call.
     */
    public static int getStyleTag(RechargeMixingAreaVo item){
        return item instanceof ChargeRowItem? ((ChargeRowItem) item).styleTag : -1;
    }
    public final void setStyleTag(RechargeMixingAreaVo item,int styleTag){
        if(item instanceof ChargeRowItem){
            ((ChargeRowItem) item).styleTag = styleTag;
        }
    }

    /**
     * Once a positive type has been stored through setStyleTag, it is returned as is without
     * looking at neighbours again. STYLE_NONE is stored as 0, which fails the styleTag > 0 test,
     * so such items are re-evaluated on each call. Example: a plain bundle beside a style-3 card
     * in a vertical row gets 5 and keeps it; alone in its row it gets 0.
     */
    @Override
    public int getItemViewType(int position) {
        RechargeMixingAreaVo item = getItem(position);
        if (item == titleItem) {
            return STYLE_SINGLE;
        }

        if (item == emptyItem) {
            // An empty slot sharing its row with a mix card takes the full-height filler, type 21,
            // which matches the card's 79dp; otherwise it takes the shorter STYLE_PAIR filler.
            return isLeadingInGroup(position) ? VIEW_TYPE_FULL_SPAN : STYLE_PAIR;
        }

        // 特殊 viewType：优先返回 tag 或原始 style
        int styleTag = getStyleTag(item);
        if (styleTag > 0) {
            return styleTag;
        }

        int styled = item.style;
        // Item style 2 maps to view type 4 and style 3 to type 3. These are the highlight styles
        // isLeadingInGroup looks for, and they return before any tag is stored.
        if (styled == STYLE_PAIR)
            return VIEW_TYPE_STYLE_4;

        if (styled == 3)
            return VIEW_TYPE_STYLE_3;

        // 全本买断特殊样式
        ChargeItem_3707 chargeItem = item.chargeItem;
        if (chargeItem != null && chargeItem.isWholeBookBuy()) {
            // Whole-book items become 8, at fullWidthPx height, when their row holds a mix card,
            // and 7, at halfWidthPx, otherwise; the result is cached on the item.
            int viewType = isLeadingInGroup(position) ? VIEW_TYPE_STYLE_8 : VIEW_TYPE_STYLE_7;
            setStyleTag(item,viewType);
            return viewType;
        }

        // Type 5 has no case of its own below and is built by the inner default branch at full
        // height; type 0 gets the half-height BundleStyle2Holder.
        int viewType = isLeadingInGroup(position) ? VIEW_TYPE_STYLE_5 : STYLE_NONE;
        setStyleTag(item,viewType);
        return viewType;

    }

    @NonNull
    @Override
    public AsyncRecycleViewHolder2<RechargeMixingAreaVo, PayCoinBundleAdapter.BaseCoinHolder> createAbsViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        BaseCoinHolder listener;
        AsyncRecycleViewHolder2<RechargeMixingAreaVo, PayCoinBundleAdapter.BaseCoinHolder> holder;
        // -1 in vertical grids and 148dp in horizontal ones; only STYLE_SINGLE replaces it, with
        // 23dp wide cells that match the parent's height.
        int itemWidth = getItemWidth();
        int itemHeight = LinearLayoutCompat.LayoutParams.WRAP_CONTENT;
        switch (viewType) {
            case STYLE_NONE:
                listener = new PayBundleHolders.BundleStyle2Holder(this.countdownCallback, false);
                holder = new AsyncRecycleViewHolder2(context, R.layout.layout_chapter_pay_coin_bundle_style_2, -1, halfWidthPx, false, listener);
                break;
            case STYLE_SINGLE:
                listener = new CoinMoreChargeHolder(null);
                itemWidth = DimenUtils.dpToPx(23);
                holder = new AsyncRecycleViewHolder2(context, R.layout.layout_chapter_pay_coin_more_charge, itemWidth, -1, false, listener);
                itemHeight = LinearLayoutCompat.LayoutParams.MATCH_PARENT;
                break;
            case VIEW_TYPE_STYLE_3:
                listener = new PayBundleHolders.MixVipHolder(this.countdownCallback);
                holder = new AsyncRecycleViewHolder2(context, R.layout.layout_chapter_pay_mix_vip, -1, fullWidthPx, false, listener);
                break;
            case VIEW_TYPE_STYLE_4:
                listener = new PayBundleHolders.MixCardHolder(this.countdownCallback, 0);
                holder = new AsyncRecycleViewHolder2(context, R.layout.layout_chapter_pay_mix_card, -1, fullWidthPx, false, listener);
                break;
            case VIEW_TYPE_STYLE_6: {
                listener =new CoinBundleHelper.CoinItemViewHolder(this.countdownCallback);
                holder = new AsyncRecycleViewHolder2<>(this.context,
                                R.layout.list_item_coin_590_stub_layout, -1, DimenUtils.dpToPx(117), false,
                                listener);
                break;
            }
            case VIEW_TYPE_STYLE_7: // fall through
            case VIEW_TYPE_STYLE_8:
                listener = new WholeBookBuyHolder();
                holder = new AsyncRecycleViewHolder2<>(context,R.layout.layout_chapter_pay_whole_book_buy, -1, viewType == VIEW_TYPE_STYLE_8 ? fullWidthPx : halfWidthPx, false, listener);
                break;
            case VIEW_TYPE_FULL_SPAN: // fall through
            case STYLE_PAIR:
                listener = new MoreChargeCardHolder();
                holder = new AsyncRecycleViewHolder2(context, R.layout.layout_chapter_pay_coin_more_charge_2, -1, viewType == VIEW_TYPE_FULL_SPAN ? fullWidthPx : halfWidthPx, false, listener);
                break;
            // Special types, type 9, type 5 and any other value without an outer case are resolved
            // in this nested switch.
            default:
                switch (viewType) {
                    case TYPE_CHAPTER_TITLE:
                        listener =new ChapterTitleHolder(null);
                        holder = new AsyncRecycleViewHolder2(context, R.layout.layout_chapter_title_layout, -1, titleHeightPx, false, listener);
                        break;
                    case TYPE_SHOP_SUBSCRIBE_LIST:
                        listener = new ShopSubscribeListHolder(context,callback,countdownCallback,compactMode);
                        holder = new AsyncRecycleViewHolder2<>(context
                                ,R.layout.recyclerview_layout, -1, subscribeHeightPx, false, listener);
                        // The nested shop list and the subscription, VIP and bubble stubs call
                        // setStubOptions(false, false); the plain grid cells and the activity zone
                        // keep the holder's defaults.
                        holder.setStubOptions(false,false);
                        break;
                    case TYPE_SHOP_ACTIVITY_ZONE:
                        listener = new ActRechargeCardHolder(countdownCallback,callback,compactMode);
                        holder = new AsyncRecycleViewHolder2<>(context
                                ,R.layout.layout_shop_coin_activity_zone_layout, -1,
                                LinearLayoutCompat.LayoutParams.WRAP_CONTENT,false,listener);
                        break;
                    case TYPE_COIN_SUBSCRIBE_CARD:
                    case TYPE_COIN_SUBSCRIBE_CARD_ALT: {
                        boolean alt = viewType == TYPE_COIN_SUBSCRIBE_CARD_ALT;
                        int cardHeight;
                        // Only the non-alt card in compact mode uses the shop subscription layout
                        // with a PayCardHolder.STYLE_MIXED holder; every other card uses
                        // CoinSubscribeCardHolder. Alt cards get vipHeightPx (77dp) and the rest
                        // get subscribeHeightPx.
                        if(compactMode&&!alt){
                            listener = new SubscribeCardHolder(countdownCallback,false,PayCardHolder.STYLE_MIXED);
                            cardHeight = alt?vipHeightPx:subscribeHeightPx;
                            holder = new AsyncRecycleViewHolder2<>(context, R.layout.layout_shop_coin_subscribe_card_layout,-1,cardHeight,false,listener);
                        }else{
                            listener = new CoinSubscribeCardHolder(countdownCallback,alt);
                            cardHeight = alt?vipHeightPx:subscribeHeightPx;
                            holder = new AsyncRecycleViewHolder2<>(context, R.layout.layout_coin_subscribe_card_layout,-1,cardHeight,false,listener);
                        }
                        holder.setStubOptions(false,false);
                        break;
                    }
                    case TYPE_COIN_SUBSCRIBE_VIP:
                    case TYPE_COIN_SUBSCRIBE_VIP_ALT:{
                        boolean alt = viewType == TYPE_COIN_SUBSCRIBE_VIP_ALT;
                        listener = new CoinSubscribeVipHolder(countdownCallback,alt);
                        int stubHeight = alt?vipHeightPx:subscribeHeightPx;
                        // The holder itself wraps its content, while setStubSize gives the
                        // placeholder full width and stubHeight: 77dp for the alt type,
                        // subscribeHeightPx otherwise.
                        holder = new AsyncRecycleViewHolder2<>(context, R.layout.layout_shop_coin_subscribe_vip_layout,-1,LinearLayoutCompat.LayoutParams.WRAP_CONTENT,false,listener);
                        holder.setStubSize(LinearLayoutCompat.LayoutParams.MATCH_PARENT,LinearLayoutCompat.LayoutParams.WRAP_CONTENT,0,stubHeight);
                        holder.setStubOptions(false,false);
                        break;
                    }
                    case VIEW_TYPE_STYLE_9:
                    case TYPE_COIN_BUNDLE_ACT: {
                        // TYPE_COIN_BUNDLE_ACT uses the _act layout and type 9 uses the plain
                        // style-2 layout; both get styleHeightPx (62dp).
                        boolean alt = viewType == TYPE_COIN_BUNDLE_ACT;
                        PayCoinBubbleHolder payCoinBubbleHolder = new PayCoinBubbleHolder(this.countdownCallback,alt);
                        listener =payCoinBubbleHolder;
                        int layoutId = alt? R.layout.layout_chapter_pay_coin_bundle_style_2_act :R.layout.layout_chapter_pay_coin_bundle_style_2;
                        holder = new AsyncRecycleViewHolder2<>(this.context, layoutId, -1, styleHeightPx, false, listener);
                        holder.setStubOptions(false, false);
                        break;
                    }
                    case TYPE_COIN_SUBSCRIBE_VIP_LITE:
                    case TYPE_COIN_BUNDLE_DEFAULT: {
                        // Uses the same holder class and layout as the VIP case, but the holder
                        // gets a fixed height and there is no setStubSize call. The default type
                        // counts as alt and gets vipHeightPx; the lite type gets
                        // subscribeHeightPx.
                        boolean alt = viewType == TYPE_COIN_BUNDLE_DEFAULT;
                        listener = new CoinSubscribeVipHolder(countdownCallback,alt);
                        int vipHeight = alt?vipHeightPx:subscribeHeightPx;
                        holder = new AsyncRecycleViewHolder2<>(context, R.layout.layout_shop_coin_subscribe_vip_layout,-1,vipHeight,false,listener);
                        holder.setStubOptions(false, false);
                        break;
                    }
                    default:
                        // Covers type 5 and any unmatched value: a BundleStyle2Holder with its
                        // flag true, at the 79dp fullWidthPx height.
                        listener = new PayBundleHolders.BundleStyle2Holder(this.countdownCallback,true);
                        holder = new AsyncRecycleViewHolder2<>(context, R.layout.layout_chapter_pay_coin_bundle_style_2, -1, fullWidthPx, false, listener);
                        break;
                }
        }

        // Settings are copied only here, and the countdown listener is captured by the holder
        // constructors above. Later calls to the setters do not reach existing holders, so they
        // must come before the list first creates its cells. adapter = this lets getViewType and
        // isHostEnabled query this adapter.
        listener.visibleOverride = priceFlag;
        listener.adapter = this;

        BaseCoinHolder itemHolder = listener;
        // The wrapper forwards the holder itself, not the stub holder it is handed, to the
        // adapter's callback. BaseCoinHolder's onAttach and onClick call this wrapper through
        // itemCallback.
        itemHolder.setClickListener(new ItemBinder<RechargeMixingAreaVo, AsyncViewStubHolder<RechargeMixingAreaVo>>() {
            @Override
            public void onItemClick(AsyncViewStubHolder<RechargeMixingAreaVo> asyncViewStubHolder) {
                if (callback != null) {
                    PayCoinBundleAdapter.this.callback.onItemClick(itemHolder);
                }
            }

            @Override
            public void onItemExpose(AsyncViewStubHolder<RechargeMixingAreaVo> asyncViewStubHolder) {
                if (callback != null) {
                    PayCoinBundleAdapter.this.callback.onItemExpose(itemHolder);
                }
            }
        });
        listener.setRechargeCallback(rechargeCallback);
        holder.setItemSize(itemWidth, itemHeight);
        return holder;
    }

    /**
     * Orientation 1 is RecyclerView.VERTICAL. Vertical grids and a missing layout manager give -1,
     * which is MATCH_PARENT when used as a layout width; horizontal grids get the fixed 148dp.
     */
    public final int getItemWidth() {
        GridLayoutManager layoutManager = this.layoutManager;
        return layoutManager != null && layoutManager.getOrientation() != 1 ? pairMarginPx : -1;
    }

    // 同一行（纵向）或同一列（横向）中是否存在 style 为 2 或 3 的项；spanSizeLookup 为空返回 false。
    public final boolean isLeadingInGroup(int position) {
        GridLayoutManager layoutManager = this.layoutManager;
        // Without a layout manager every item counts as leading, so plain bundles, whole-book
        // items and empty slots all take their full-height variants.
        if (layoutManager == null) {
            return true;
        }
        int total = layoutManager.getItemCount();
        int spanCount = layoutManager.getSpanCount();
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        if (spanSizeLookup == null) {
            return false;
        }

        // An item whose own tag is a special type is never leading.
        if (isSpecialType(getItem(position))) {
            return false;
        }

        int orientation = layoutManager.getOrientation();
        if (orientation == RecyclerView.VERTICAL) {
            int myGroup = spanSizeLookup.getSpanGroupIndex(position, spanCount);
            // groupStart steps back by the span index to reach the row's first item, counting one
            // item per span. Example: spanCount 2 and position 5 at span index 1 give groupStart 4
            // and groupEnd min(total, 6). Indexes in that range whose span group differs from
            // position's are skipped.
            int groupStart = position - spanSizeLookup.getSpanIndex(position, spanCount);
            int groupEnd = Math.min(total, groupStart + spanCount);
            for (int i = groupStart; i < groupEnd; i++) {
                if (spanSizeLookup.getSpanGroupIndex(i, spanCount) != myGroup) continue;
                if (isHighlightStyle(i)) return true;
            }
        } else {
            // Horizontal grids compare the other items of position's own column (its span group).
            int myGroup = spanSizeLookup.getSpanGroupIndex(position, spanCount);
            int groupStart = position - spanSizeLookup.getSpanIndex(position, spanCount);
            // Unlike the vertical branch, position itself is skipped, and the total bound is
            // checked for each index instead of being folded into the loop limit.
            for (int idx = groupStart; idx < groupStart + spanCount; idx++) {
                if (idx == position || idx >= total || spanSizeLookup.getSpanGroupIndex(idx, spanCount) != myGroup) continue;
                if (isHighlightStyle(idx)) return true;
            }
        }
        return false;
    }

    public boolean isSpecialType(RechargeMixingAreaVo rechargeMixingAreaVo){
        int styleTag = getStyleTag(rechargeMixingAreaVo);
        // A tag of -1, meaning the item is not a ChargeRowItem, is never special.
        return styleTag==-1?false:(styleTag&SPECIAL_TYPE_MASK_BASE)==SPECIAL_TYPE_MASK_BASE?true:false;
    }

    /**
     * Reads the neighbour's raw style, not its view type, so a tag stored on that neighbour does
     * not change the answer.
     */
    public final boolean isHighlightStyle(int position) {
        RechargeMixingAreaVo rechargeMixingAreaVo = getItem(position);
        int style = rechargeMixingAreaVo.style;
        return style == STYLE_PAIR || style == 3;
    }

    @Override
    public void onBindViewHolder(AsyncRecycleViewHolder2<RechargeMixingAreaVo, PayCoinBundleAdapter.BaseCoinHolder> holder, RechargeMixingAreaVo item, int position, int mode) {
        super.onBindViewHolder(holder, item, position, mode);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        // Every type except 1, the title column, has its width reset on each bind. Recycled cells
        // therefore take the current orientation's width: MATCH_PARENT in vertical grids and 148dp
        // in horizontal ones.
        if (holder.getItemViewType() != 1) {
            layoutParams.width = getItemWidth();
        }
    }

    public void setCountdownCallback(CountdownView.CountdownListener<CustomCountDowView> listener) {
        this.countdownCallback = listener;
    }

    public void setPriceFlag(Boolean flag) {
        this.priceFlag = flag;
    }

    public void setRechargeCallback(RechargeManager callback) {
        this.rechargeCallback = callback;
    }

    /**
     * Filler cell for empty slots (types 2 and 21). On release it reapplies its anchor background
     * through BackgroundUtils, according to isCurrentVisible.
     */
    public static class MoreChargeCardHolder extends BaseCoinHolder{

        public MoreChargeCardHolder() {
            super(null);
        }

        @Override
        public void onRelease() {
            boolean current = isCurrentVisible();
            BackgroundUtils.applyBackground(getAnchorView(), current);
        }

        public MoreChargeCardHolder(CountdownView.CountdownListener<CustomCountDowView> countdownCallback) {
            super(countdownCallback);
        }
    }

    /**
     * Title column cell (type 1), drawn with a rounded background whose tint follows
     * isCurrentVisible. The background is set once the layout binding exists and again on release.
     */
    public static class CoinMoreChargeHolder extends BaseCoinHolder{

        public LayoutChapterPayCoinMoreChargeBinding moreChargeBinding;

        public CoinMoreChargeHolder() {
            super(null);
        }

        public CoinMoreChargeHolder(CountdownView.CountdownListener<CustomCountDowView> countdownCallback) {
            super(countdownCallback);
        }

        @Override
        public void initView(@NonNull View view) {
            super.initView(view);
            moreChargeBinding = LayoutChapterPayCoinMoreChargeBinding.bind(view);
            applyCardBackground();
        }

        @Override
        public void onRelease() {
            applyCardBackground();
        }

        private void applyCardBackground() {
            boolean current = isCurrentVisible();
            // The 6dp radius fills the first two and last two cornerRadii pairs, and the middle
            // pairs get 0. The fill is a faint dark tint when isCurrentVisible is true and a faint
            // light tint otherwise.
            int radius = DimenUtils.dpToPx(6);
            GradientDrawable backgroundDrawable = DrawableUtils.createRoundDrawable(getContext(),
                    Color.parseColor(current?"#08000000":"#1AFFFFFF"),0,0,DrawableUtils.cornerRadii(
                    radius, radius,
                    0, 0,
                    0, 0,
                    radius, radius));
            moreChargeBinding.moreChargeLayout.setBackground(backgroundDrawable);
        }

    }

    /**
     * Base for every cell in this adapter. It registers itself as the root view's click listener,
     * reports exposure on attach and root clicks through itemCallback, and answers host queries
     * from the adapter field.
     */
    public static abstract class BaseCoinHolder extends AbsItemHolder<RechargeMixingAreaVo> implements View.OnClickListener, Exposable, Releasable {
        public RechargeManager rechargeCallback;

        public CountdownView.CountdownListener<CustomCountDowView> countdownCallback;

        /** The list the row is in; the adapter that makes the holder sets it. */
        public RecyclerView.Adapter<?> adapter;

        public BaseCoinHolder(CountdownView.CountdownListener<CustomCountDowView> countdownListener) {
            super(0);
            this.countdownCallback = countdownListener;
            enableAttachWait();
        }

        @Override
        public void bindData(View view, RechargeMixingAreaVo data) {}

        @Override
        public boolean canExpose() {
            return ViewSeenCheck.isViewVisible(getView(), true, 60);
        }

        @CallSuper
        @Override
        public void initView(@NonNull View view) {
            view.setOnClickListener(this);
        }

        @CallSuper
        @Override
        public void onAttach() {
            // isClickEnabled gates only this exposure report; onClick does not consult it.
            if (this.itemCallback != null && isClickEnabled()) {
                this.itemCallback.onItemExpose(this);
            }
        }

        /**
         * Lets a subclass raise the same click event as a root-view tap without going through the
         * isClickAllowed check in onClick.
         */
        public void notifyItemClick() {
            ItemBinder<RechargeMixingAreaVo, AsyncViewStubHolder<RechargeMixingAreaVo>> itemBinder = this.itemCallback;
            if (itemBinder != null) {
                itemBinder.onItemClick(this);
            }
        }

        public boolean isClickEnabled() {
            return true;
        }

        public void setRechargeCallback(RechargeManager callback) {
            this.rechargeCallback = callback;
        }

        /** The row's view type in its list, as its adapter gives it for the bound place; 0 before. */
        public int getViewType() {
            // Example: a holder at itemPosition 3 in a list of 3 rows is out of range and reports
            // 0, the same value as STYLE_NONE.
            return adapter != null && itemPosition >= 0 && itemPosition < adapter.getItemCount()
                    ? adapter.getItemViewType(itemPosition) : 0;
        }

        /** Whether the row shows its pick mark: on a list of more than one row, or on no list. */
        public boolean isVisibleOnMulti() {
            return adapter == null || adapter.getItemCount() > 1;
        }

        /** Whether the row offers an item to pick. */
        public boolean isCardAvailable() {
            return getItem() != null;
        }

        /** PayCardHolder.PayCardHost: a card shows its pick box where the row shows its pick mark. */
        public boolean isHostDefault() {
            return isVisibleOnMulti();
        }

        /** PayCardHolder.PayCardHost: a card is drawn picked when its list has picked the row's item. */
        @SuppressWarnings("unchecked")
        public boolean isHostEnabled() {
            RechargeMixingAreaVo item = getItem();
            if (item == null) {
                return false;
            }
            // AbsRecycleViewAdapter2 is tested first. An adapter matching neither class, or no
            // adapter, counts as not picked.
            if (adapter instanceof AbsRecycleViewAdapter2) {
                return ((AbsRecycleViewAdapter2<RechargeMixingAreaVo, ?>) adapter).isSelected(item);
            }
            return adapter instanceof AbsRecycleViewAdapter
                    && ((AbsRecycleViewAdapter<RechargeMixingAreaVo, ?>) adapter).isSelected(item);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // When isClickAllowed rejects the tap (keyed by view id, with 800), the tap is only
            // tracked. Otherwise only taps on the holder's root view reach itemCallback, and every
            // tap is tracked on both paths.
            if (!DimenUtils.isClickAllowed(v.getId(), 800)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            View view = getView();
            if (v == view) {
                ItemBinder<RechargeMixingAreaVo, AsyncViewStubHolder<RechargeMixingAreaVo>> itemBinder = this.itemCallback;
                if (itemBinder != null) {
                    itemBinder.onItemClick(this);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void onRelease() {}
    }

}
