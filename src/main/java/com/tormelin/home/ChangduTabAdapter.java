/*
 * Feeds TabData entries into a recycler adapter that draws two kinds of tab. Text tabs have a
 * resource icon, a red dot and a tip bubble; activity tabs show one image loaded from a URL.
 * getItemViewType reads each entry's viewType, and createItemConfig picks the layout and holder
 * for it. The set methods change matching entries in place and call notifyDataSetChanged, while
 * selection lives in the base adapter and TextTabHolder reads it back through isSelected. Taps in
 * either holder call performItemClick after a 500 ms repeat-tap guard.
 */
package com.tormelin.home;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import tracking.CrashReporter;
import app.tracking.PayConstants;
import app.tracking.TrackingHelper;

import dimen.DimenUtils;

import utils.StringUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdutab.TipAnimController;
import com.tormelin.common.data.DrawablePulloverFactory;
import com.tormelin.databinding.ItemChangduTabBinding;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter2;
import com.tormelin.zone.adapter.AsyncRecycleViewHolder2;
import com.tormelin.zone.adapter.creator.ItemBinder;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import drawable.DrawableUtils;

import holder.BaseItemHolder;
import holder.ItemHolder;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import uiutil.ActivityUtils;

import log.ErrorLogger;

import analytics.AutoUnlockOptions;
import analytics.JsonEvents;

import resources.ResourceUtils2;

public class ChangduTabAdapter extends AbsRecycleViewAdapter2<ChangduTabAdapter.TabData, BaseItemHolder<ChangduTabAdapter.TabData>> {

    public static final int TYPE_TAB = 0;
    public static final int TYPE_ACTIVITY_TAB = 1;

    /**
     * Holds one tab's content and state. The adapter edits these fields in place, so holders read
     * the current values on each rebind.
     */
    public static class TabData implements Serializable {
        /**
         * 当前Tab的ID
         */
        public int id;
        /**
         * 图标1
         */
        @DrawableRes
        public int drawableId;

        /**
         * Used in place of drawableId in night mode when non-zero; 0 means the tab has no dark
         * icon.
         */
        @DrawableRes
        public int darkDrawableId;
        /**
         * 图标2
         */
        public String imgUrl;
        /**
         * 文字
         */
        public String text;
        /**
         * tip 气泡 比 红点 优先级高
         */
        public String tipStr;
        /**
         * 显示红点
         */
        public boolean showRed;

        /**
         * 显示语言红点
         */
        public boolean showRedLanguage;
        /**
         * 跳转url地址
         */
        public String href;

        /**
         * Tracking payload sent with the activity tab's exposure events.
         */
        public String sensorsData;

        /**
         * 类型
         * <br/>
         * 0：Tab
         * <br/>
         * 1：活动Tab
         */
        public int viewType = TYPE_TAB;


        /**
         * Either flag alone turns the dot on, but a non-empty tipStr still hides it in
         * TextTabHolder.bindData.
         */
        public boolean isShowRed() {
            return showRedLanguage || showRed;
        }
    }

    public ChangduTabAdapter(Context context) {
        super(context, null);
    }

    public ChangduTabAdapter(Context context, ItemBinder itemBinder) {
        super(context, itemBinder);
    }

    @Override
    public int getItemViewType(int position) {
        // When there is no item at position, the base type is returned, and createItemConfig then
        // treats it as a text tab.
        TabData item = getItem(position);
        if (item != null) {
            return item.viewType;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindItem(@NonNull AsyncRecycleViewHolder2<TabData, BaseItemHolder<TabData>> holder) {
        holder.setStubOptions(false, false);
    }

    @NonNull
    @Override
    public ItemConfig<BaseItemHolder<TabData>> createItemConfig(int viewType) {
        // Any viewType other than TYPE_ACTIVITY_TAB gets a text tab.
        if (viewType == TYPE_ACTIVITY_TAB) {
            IconTabHolder iconTabHolder = new IconTabHolder();
            return new ItemConfig<>(R.layout.item_activity_changdu_tab, -1, DimenUtils.dp2px(66f), false, iconTabHolder);
        } else {
            TextTabHolder textTabHolder = new TextTabHolder(this);
            return new ItemConfig<>(R.layout.item_changdu_tab, -1, DimenUtils.dp2px(66f), false, textTabHolder);
        }
    }

    @Override
    public void setDataArray(List<TabData> dataArray) {
        super.setDataArray(dataArray);
    }

    /**
     * The home screen's listener hears the taps of both kinds of tab (it takes them as item
     * holders); the tabs report their exposures themselves.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setItemClickListener(ItemBinder<TabData, ItemHolder<TabData>> listener, boolean clickEnabled, boolean notifyExpose) {
        // The raw cast lets a listener typed for ItemHolder be stored as the adapter's ItemBinder;
        // clickEnabled is passed through.
        setItemBinder((ItemBinder) listener, clickEnabled);
    }

    public void setTabRedDot(int tabId, boolean tabRedDot) {
        // A refresh happens only when the flag actually changes, so repeating the same value costs
        // nothing. Every entry with a matching id is updated, not just the first.
        for (TabData data : getItems()) {
            if (data.id == tabId && data.showRed != tabRedDot) {
                data.showRed = tabRedDot;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 选中Tab
     *
     * @param tabId 注意不是index
     */
    public void selectTab(@IdRes int tabId) {
        // Stops at the first entry with the id; an id that matches nothing leaves the selection as
        // it was.
        for (TabData data : getItems()) {
            if (data.id == tabId) {
                setSelectItem(data);
                break;
            }
        }
    }

    public void setTabRedLanguageDot(int tabId, boolean tabRedDot) {
        // Same change-only refresh as setTabRedDot, but for the language flag, which isShowRed
        // combines with showRed.
        for (TabData data : getItems()) {
            if (data.id == tabId && data.showRedLanguage != tabRedDot) {
                data.showRedLanguage = tabRedDot;
                notifyDataSetChanged();
            }
        }
    }

    public void setTabTip(int tabId, String tips, boolean hasMsg) {
        for (TabData data : getItems()) {
            // Both the tip and the red flag are written when either differs. Objects.equals makes
            // the tip comparison null-safe, so clearing an already-null tip does not refresh.
            if (
                    data.id == tabId
                            &&
                            (
                                    !Objects.equals(tips, data.tipStr)
                                            ||
                                            data.showRed != hasMsg
                            )
            ) {
                data.tipStr = tips;
                data.showRed = hasMsg;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Text tab that shows a title, a resource icon with an optional dark variant, a red dot and a
     * tip bubble; its selected state comes from the adapter.
     */
    public static class TextTabHolder extends BaseItemHolder<TabData> implements View.OnClickListener {
        public ChangduTabAdapter adapter;
        public ItemChangduTabBinding binding;
        public TipAnimController tabBadge;

        public TextTabHolder(ChangduTabAdapter adapter) {
            super(0);
            this.adapter = adapter;
        }

        @Override
        public void initViews(@NonNull View view) {
            // Setup failures are logged and reported instead of thrown; if the binding itself
            // fails, binding stays null and bindData returns early.
            try {
                binding = ItemChangduTabBinding.bind(view);
                ViewCompat.setBackground(
                        binding.redPoint,
                        DrawableUtils.createRoundRect(
                                view.getContext(),
                                Color.parseColor("#ff5959"),
                                Color.WHITE,
                                DimenUtils.dp2px(1f),
                                ActivityUtils.dp2px(ApplicationInit.appContext, 4f)
                        )
                );

                // Drives the tip bubble, which bindData shows or resets.
                tabBadge = new TipAnimController(binding.tip);
                binding.title.setTextColor(ApplicationInit.appContext.getResources().getColorStateList(R.color.tab_title_state_list));
                binding.tabClickView.setOnClickListener(this);
            } catch (Throwable throwable) {
                ErrorLogger.log(throwable);
                CrashReporter.report(throwable);
            }
        }

        @Override
        public void onThemeChanged() {
            applyThemeStyle();
        }

        @Override
        public void bindData(View view, TabData itemData) {
            if (binding == null) {
                return;
            }

            binding.title.setVisibility(StringUtils.isEmpty(itemData.text) ? View.GONE : View.VISIBLE);
            if (!StringUtils.isEmpty(itemData.text)) {
                binding.title.setText(itemData.text);
            }

            // Reapplied on every bind because holders are reused for different entries, each with
            // its own icons.
            applyThemeStyle();

            boolean isSelected = adapter.isSelected(itemData);

            binding.icon.setSelected(isSelected);
            binding.title.setSelected(isSelected);
            // A non-empty tip wins over the red dot: the dot is hidden and the bubble shows the
            // text. With no tip, the dot follows isShowRed and the bubble is reset.
            if (TextUtils.isEmpty(itemData.tipStr)) {
                binding.redPoint.setVisibility(itemData.isShowRed() ? View.VISIBLE : View.GONE);
                binding.tip.setVisibility(View.GONE);
                if (tabBadge != null) tabBadge.reset();
            } else {
                if (tabBadge != null) tabBadge.showTip();
                binding.tip.setVisibility(View.VISIBLE);
                binding.tip.setText(itemData.tipStr);
                binding.redPoint.setVisibility(View.GONE);
            }
        }

        // 夜间模式下有深色图标时使用深色样式
        public final void applyThemeStyle() {
            // Reads both binding and data, so it needs the holder bound to an item. In night mode
            // with darkDrawableId 0, the day icon and day colours are kept.
            if (!isDayMode() && data.darkDrawableId != 0) {
                binding.title.setTextColor(ApplicationInit.appContext.getResources().getColorStateList(R.color.tab_title_dark_state_list));
                binding.icon.setImageDrawable(ResourceUtils2.getDrawable(data.darkDrawableId));
            } else {
                binding.title.setTextColor(ApplicationInit.appContext.getResources().getColorStateList(R.color.tab_title_state_list));
                binding.icon.setImageDrawable(ResourceUtils2.getDrawable(data.drawableId));
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // A second tap on the same view within 500 ms is dropped, and the auto-track call runs
            // either way.
            if (!DimenUtils.isClickAllowed(v.getId(), 500)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            performItemClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Activity tab shown as a single image loaded from a URL, which reports its own exposure.
     */
    public static class IconTabHolder extends BaseItemHolder<TabData> implements View.OnClickListener {
        public ImageView iconView;

        public IconTabHolder(ChangduTabAdapter adapter) {
            super(0);
        }

        public IconTabHolder() {
            super(0);
        }

        @Override
        public void initViews(@NonNull View view) {
            iconView = view.findViewById(R.id.icon);
            View clickView = view.findViewById(R.id.tab_click_view);
            // The click view is optional in the layout; without it the tab takes no taps.
            if (clickView != null) {
                clickView.setOnClickListener(this);
            }
        }

        @Override
        public void bindData(View view, TabData itemData) {
            // The URL is stored as a tag on the ImageView, so a rebind with the same URL skips a
            // new load; Objects.equals treats two null URLs as equal.
            if (!Objects.equals(iconView.getTag(R.id.style_click_wrap_data), itemData.imgUrl)) {
                iconView.setTag(R.id.style_click_wrap_data, itemData.imgUrl);
                DrawablePulloverFactory.createDrawablePullover().pullForImageView(itemData.imgUrl, iconView);
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (!DimenUtils.isClickAllowed(v.getId(), 500)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            performItemClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void onExpose() {
            // Sends an exposure for the icon and an ACTIVITY_TAB action event with global true,
            // using the book id parsed from href and the tab's sensorsData.
            TabData tabData = getData();
            if (tabData == null) {
                return;
            }

            TrackingHelper.trackExposure(iconView, tabData.sensorsData, PayConstants.ACTIVITY_TAB.code);

            String bookId = NdActionHandler.resolveBookIdFromUrl(tabData.href);
            AutoUnlockOptions options = new AutoUnlockOptions.Builder().options;
            options.sensorsData = tabData.sensorsData;
            JsonEvents.trackAction(getContext(), bookId, PayConstants.ACTIVITY_TAB.code, true, options);

        }

    }
}
