/*
 * Lists third-party payment methods as fixed-size tabs. Each row's PayTabViewHolder binds the tab
 * layout and hands the ThirdPayInfo to a PayTabStubHolder. That holder binds the async-inflated
 * content, themes it for day or night, shows an optional tip by uiStyle, and loads the method
 * icon. The day/night choice comes from the adapter's themeOverride when set, otherwise from an
 * ActivityCallback host. Icon loading waits for window attach when it can't start at once, and a
 * finished load is reported to the adapter's listener.
 */
package com.tormelin.pay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.readfile.BaseSlotPage;
import com.tormelin.common.data.DrawablePulloverFactory;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.ShapeUtils;
import com.tormelin.databinding.ListItemPayStubTabV726Binding;
import com.tormelin.databinding.ListItemPayTabV726Binding;
import com.tormelin.frame.activity.ActivityCallback;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.netprotocol.data.ThirdPayInfo;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

import java.lang.ref.WeakReference;

import resources.ResourceUtils2;
import shape.DrawableUtils;
import text.StringUtils;
import theme.ThemeChangeable;
import ui.ActivityUtils;
import ui.LocaleUtils;
import utils.DimenUtils;

public class ThirdPayInfoV726Adapter extends AbsRecycleViewAdapter<ThirdPayInfo, ThirdPayInfoV726Adapter.PayTabViewHolder> {
    /**
     * Sets each tab's pixel width and height at creation and caps the icon width; LARGE when the
     * constructor is not given a size.
     */
    public ViewSize viewSize;
    public BaseSlotPage.Callback2 listener;
    /**
     * When false, each new holder calls disableAnimate on its stub holder.
     */
    public boolean interactive;
    /**
     * Read only by applyTheme while a tab is in day mode, where it picks the alternate
     * normal-state colors.
     */
    public boolean nightMode = false;
    public Boolean themeOverride = null;

    public ThirdPayInfoV726Adapter(Context context) {
        this(context, ViewSize.LARGE, true);
    }

    public ThirdPayInfoV726Adapter(Context context, boolean interactive) {
        this(context, ViewSize.LARGE, interactive);
    }

    public ThirdPayInfoV726Adapter(Context context, ViewSize viewSize, boolean interactive) {
        super(context);
        this.viewSize = viewSize;
        this.interactive = interactive;
    }

    @NonNull
    @Override
    public PayTabViewHolder createAbsViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflateView(R.layout.list_item_pay_tab_v726);
        // Size is read from viewSize when a holder is created, so a later change to viewSize
        // affects only holders created afterward.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewSize.getWidth(viewSize), ViewSize.getHeight(viewSize)));
        return new PayTabViewHolder(view, this);
    }

    public Boolean getThemeOverride() {
        return themeOverride;
    }

    @Override
    public void onBindViewHolder(PayTabViewHolder holder, ThirdPayInfo item, int position, int itemCount) {
        super.onBindViewHolder(holder, item, position, itemCount);
        holder.bindData(item, position);
    }

    /**
     * 主题强制，null表示跟随activity，非null表示强制
     */
    public void setThemeOverride(Boolean dayMode) {
        this.themeOverride = dayMode;
    }

    public static class PayTabViewHolder extends AbsRecycleViewHolder<ThirdPayInfo> implements ThemeChangeable {
        public ListItemPayTabV726Binding binding;
        public ThirdPayInfoV726Adapter adapter;
        public PayTabStubHolder stubHolder;

        public PayTabViewHolder(View itemView, ThirdPayInfoV726Adapter adapter) {
            super(itemView, 0);
            binding = ListItemPayTabV726Binding.bind(itemView);
            stubHolder = new PayTabStubHolder(binding.stub, adapter);
            // Animation is turned off before any data is set.
            if (!adapter.interactive) {
                stubHolder.disableAnimate();
            }
            this.adapter = adapter;
        }

        @Override
        public void bindData(ThirdPayInfo item, int position) {
            stubHolder.setData(item);
        }

        @Override
        public void onThemeChanged() {
            stubHolder.updateVisibleState();
        }
    }

    public static class PayTabStubHolder extends AsyncViewStubHolder<ThirdPayInfo> implements View.OnAttachStateChangeListener {
        /**
         * Written in onBindView; volatile, so that write is visible to later reads on any thread.
         */
        public volatile ListItemPayStubTabV726Binding binding;
        public ThirdPayInfoV726Adapter adapter;
        /**
         * Starts as day mode. It is set from the override or the host in onBindView and refresh2,
         * and through syncDayNight on each bind.
         */
        public boolean dayMode = true;
        /**
         * True while an icon load is waiting for the view to attach.
         */
        public boolean pendingBind = false;

        public PayTabStubHolder(AsyncViewStub viewStub, ThirdPayInfoV726Adapter adapter) {
            super(viewStub);
            this.adapter = adapter;
        }

        @Override
        public void inflate2(View view, ThirdPayInfo data) {
            // Nothing binds when onBindView returned early for a destroyed activity.
            if (binding == null)
                return;

            // The theme is rebuilt only when the host's mode changed since the last check.
            if(syncDayNight()) {
                applyTheme();
            }

            boolean selected = adapter.isSelected(data);
            binding.container.setSelected(selected);

            // Both tips are hidden first so a recycled tab keeps neither. uiStyle 1 then shows
            // plain text, 2 shows text with an icon, and any other value shows no tip.
            binding.tipText.setVisibility(View.GONE);
            binding.tipIconText.setVisibility(View.GONE);

            String tip = data.tip;

            if (!TextUtils.isEmpty(tip)) {
                if (data.uiStyle == 1) {
                    binding.tipText.setVisibility(View.VISIBLE);
                    binding.tipText.setText(tip);
                } else if (data.uiStyle == 2) {
                    binding.tipIconText.setVisibility(View.VISIBLE);
                    // The icon matches the selection and mode, and is placed at the end of the tip
                    // with bounds 10dp wide and 12dp high.
                    Drawable drawable = getTipIcon(selected);
                    Rect bounds = new Rect(0, 0, DimenUtils.dpToPx(10), ActivityUtils.dipToPx(ApplicationInit.appContext, +12));
                    CharSequence styledSequence = ShapeUtils.insertDrawable(tip, tip.length(), drawable, bounds, true, false);
                    binding.tipIconText.setText(styledSequence);
                }
            }

            // Reset first so that a load still waiting from an earlier bind doesn't run again on
            // attach when this bind can load at once.
            pendingBind = false;

            // 暂不能加载时，等到视图attach后再加载图片
            if (DimenUtils.canLoadNow()) {
                loadImage();
            } else {
                pendingBind = true;
            }
        }

        public final boolean syncDayNight() {
            // Returns whether dayMode changed. With an override set, dayMode stays put and false
            // is returned, because refresh2 and onBindView apply the override themselves.
            if (binding == null) return false;

            if(adapter.getThemeOverride() != null)
                return false;

            Context context = binding.container.getContext();
            // Hosts that aren't an ActivityCallback count as day mode.
            boolean dayMode = true;

            if (context instanceof ActivityCallback) {
                dayMode = ((ActivityCallback) context).isDayMode();
            }

            boolean changed = dayMode != this.dayMode;
            if (changed) {
                this.dayMode = dayMode;
            }

            return changed;
        }

        public final Drawable getTipIcon(boolean selected) {
            if (selected) {
                if (dayMode)
                    return ResourceUtils2.getDrawable(R.drawable.coin_shop_tip_icon_sel_day);
                else
                    return ResourceUtils2.getDrawable(R.drawable.coin_shop_tip_icon_sel_night);
            } else {
                if (dayMode)
                    return ResourceUtils2.getDrawable(R.drawable.coin_shop_tip_icon_normal_day);
                else
                    return ResourceUtils2.getDrawable(R.drawable.coin_shop_tip_icon_normal_night);
            }
        }

        public final void applyTheme() {
            if (binding == null)
                return;

            Context context = binding.container.getContext();

            // Example: dayMode true with adapter.nightMode true uses #40ffffff to #99ffffff for
            // the normal state; when dayMode is false, nightMode is not consulted.
            int normalStartColor = Color.parseColor(dayMode ? (adapter.nightMode ? "#40ffffff" : "#ffffff") : "#1AFFFFFF");
            int normalEndColor = Color.parseColor(dayMode ? (adapter.nightMode ? "#99ffffff" : "#eeeeee") : "#0DFFFFFF");
            int selectedEndColor = Color.parseColor(dayMode ? "#fb5a9c" : "#dd377b");
            int strokeNormalSize = DimenUtils.dpToPx(1.5f);
            int strokeSelectedSize = ActivityUtils.dipToPx(ApplicationInit.appContext, 1.5f);
            int cornersSelectedSize = ActivityUtils.dipToPx(ApplicationInit.appContext, 7f);

            // Both states share the start color and the 7dp corners, and the selected state uses
            // the mode's selected end color; the selector follows the container's selected state
            // set in inflate2.
            Drawable normalDrawable = DrawableUtils.createShape(context, normalStartColor, normalEndColor, strokeNormalSize, cornersSelectedSize);
            Drawable selectedDrawable = DrawableUtils.createShape(context, normalStartColor, selectedEndColor, strokeSelectedSize, cornersSelectedSize);
            Drawable drawable = DrawableUtils.createSelector(normalDrawable, selectedDrawable);
            binding.container.setBackground(drawable);

            // Tip and discount backgrounds follow the same day or night choice.
            if (dayMode) {
                binding.tipIconText.setBackgroundResource(R.drawable.pay_way_dis_style_2_bg_day_selector);
                binding.tipIconText.setTextColor(Color.WHITE);
                binding.discountBg.setBackgroundResource(R.drawable.pay_way_dis_bg_day);
            } else {
                binding.tipIconText.setBackgroundResource(R.drawable.pay_way_dis_style_2_bg_night_selector);
                binding.tipIconText.setTextColor(Color.parseColor("#cccccc"));
                binding.discountBg.setBackgroundResource(R.drawable.pay_way_dis_bg_night);
            }
        }

        @MainThread
        private void loadImage() {
            ThirdPayInfo payInfo = getData2();

            if (payInfo == null)
                return;

            if (binding == null)
                return;

            // In night mode imgUrlBlack is used when it is present, else imgUrl.
            String url = !dayMode && !StringUtils.isEmpty(payInfo.imgUrlBlack)
                    ? payInfo.imgUrlBlack
                    : payInfo.imgUrl;
            // The callback holds only a weak reference, so a pending load doesn't keep the holder
            // reachable; if the holder is gone, no notice is sent.
            WeakReference<PayTabStubHolder> weakRef = new WeakReference<>(this);

            DrawablePulloverFactory
                    .createDrawablePullover()
                    .pullForImageView(url, binding.payIcon,
                            new IDrawablePullover.OnPullDrawableAdapter() {
                                @Override
                                public void onPulled(int param, Bitmap bitmap, String url) {
                                    super.onPulled(param, bitmap, url);

                                    PayTabStubHolder holder = weakRef.get();
                                    if (holder != null) {
                                        holder.notifyAdapter();
                                    }
                                }
                            });
        }

        private void notifyAdapter() {
            // The listener is optional; without one, loaded images go unreported.
            if (adapter != null && adapter.listener != null)
                adapter.listener.onImageLoaded();
        }

        @Override
        public void refresh2() {
            // dayMode follows the override, or else the activity's mode, before the background is rebuilt.
            if (adapter.getThemeOverride() != null) {
                this.dayMode = adapter.getThemeOverride();
            } else {
                syncDayNight();
            }

            applyTheme();
        }

        @Override
        public void onViewAttachedToWindow(@NonNull View view) {
            // Runs a deferred icon load once, on the first attach after a bind that could not
            // load.
            if (pendingBind) {
                pendingBind = false;
                loadImage();
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull View view) {

        }

        @Override
        public void onBindView(@NonNull View view) {
            Context context = view.getContext();

            // For a destroyed activity binding stays null, so inflate2, applyTheme and loadImage
            // all return early.
            if (ActivityUtils.isDestroyed(context))
                return;

            // The override wins over the host's mode; for any other context the previous dayMode
            // stays.
            if(adapter.getThemeOverride()!=null) {
                dayMode = adapter.getThemeOverride();
            }else if (context instanceof ActivityCallback) {
                dayMode = ((ActivityCallback) context).isDayMode();
            }

            binding = ListItemPayStubTabV726Binding.bind(view);

            // Tips tilt by 8 degrees, mirrored for right-to-left layouts.
            float rotation = LocaleUtils.isRtl() ? 8f : -8f;
            binding.tipText.setRotation(rotation);
            binding.tipIconText.setRotation(rotation);

            // Registered here so onViewAttachedToWindow can run a deferred icon load.
            view.addOnAttachStateChangeListener(this);

            applyTheme();

            // The icon may take the tab width less 10dp.
            int loadWidth = ViewSize.getWidth(adapter.viewSize);
            binding.payIcon.setMaxWidth(
                    loadWidth - DimenUtils.dpToPx(10)
            );
        }
    }

    public void setListener(BaseSlotPage.Callback2 listener) {
        this.listener = listener;
    }

    public enum ViewSize {
        /**
         * Pixel sizes are computed once, when the enum class initializes, from the application
         * context at that moment.
         */
        SMALL(DimenUtils.dpToPx(76), ActivityUtils.dipToPx(ApplicationInit.appContext, 27f)),
        MEDIUM(ActivityUtils.dipToPx(ApplicationInit.appContext, 85f), ActivityUtils.dipToPx(ApplicationInit.appContext, 30f)),
        LARGE(ActivityUtils.dipToPx(ApplicationInit.appContext, 98f), ActivityUtils.dipToPx(ApplicationInit.appContext, 35f));

        private int width, height;

        ViewSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public static int getHeight(ViewSize viewSize) {
            return viewSize.height;
        }

        public static int getWidth(ViewSize viewSize) {
            return viewSize.width;
        }
    }

}
