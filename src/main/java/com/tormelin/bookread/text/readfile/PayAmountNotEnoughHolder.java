/*
 * Renders the pay screen shown when the balance is too low: a horizontal list of pay-channel tabs,
 * two tip lines, a foot-link list, a button that opens a charge link and a more-options link.
 * bindViews looks up the views, builds the adapters and click handlers and applies the theme. bind
 * fills the tips and the button from the response, then from the selected tab's payment info when
 * there are tabs, and updateLayout fits the gaps between tabs to the view width. The chosen tab
 * type is kept in the pay_preference store so the same tab is picked next time, and every click
 * leads to the PayActionListener as a link or a redraw request.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.PageTurnHelper;
import com.tormelin.common.view.ShapeUtils;
import com.tormelin.netprotocol.data.Response_20002_AmountNotEnough;
import com.tormelin.netprotocol.data.Response_20002_FootLink;
import com.tormelin.netprotocol.data.Response_20002_Tab;
import com.tormelin.netprotocol.data.Response_20002_ThirdPayment;
import com.tormelin.setting.SettingManager;
import com.tormelin.utilfile.view.TextUtils;
import com.tormelin.zone.adapter.creator.ExposeUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import screen.DimenUtils;
import text.StringUtils;
import graphics.DrawableUtils;
import storage.PreferenceManager;
import activity.ActivityUtils;

/*支付页面-余额不足*/
public class PayAmountNotEnoughHolder extends ShopScreenHolderBase<Response_20002_AmountNotEnough> {
    public TextView optionsView;
    public RecyclerView footLinksView;
    /**
     * Feeds foot links into footLinksView; it is created in bindViews, so showThirdPayment expects
     * bindViews to have run first.
     */
    public FootLinkAdapter footLinkAdapter;

    public TextView chargeTipView;
    public TextView chargeTip2View;

    public TextView goToGpView;
    public RecyclerView payChannelsView;
    public Context context;
    /**
     * Item decoration whose horizontal gap updateLayout works out again from the usable view
     * width.
     */
    public HGapItemDecorator payChannelDecorator;
    public PayTabAdapter payTabAdapter;
    /**
     * Receives the links to run and the redraw requests raised by this holder's handlers; the tab
     * adapter is given it too.
     */
    public PayActionListener actionListener;

    public PayAmountNotEnoughHolder(ViewStub viewStub, PayActionListener actionListener) {
        super(viewStub, 0);
        // Calls PreferenceManager.touch on the same pay_preference store that saveTabType and
        // savedTabType use later.
        PreferenceManager.touch("pay_preference");
        context = viewStub.getContext();
        this.actionListener=actionListener;
    }

    /**
     * Builds the more-options label by parsing the HTML in the more_recharge_options string
     * resource.
     */
    public static CharSequence buildMoreOptionsText(Context context) {
        return Html.fromHtml(context.getString(R.string.more_recharge_options));
    }

    /**
     * Recolours the button, both tips, the options text and the two lists for the current night
     * mode, and does nothing while view is null.
     */
    public void applyTheme() {
        if (view == null)
            return;

        boolean isNightMode = SettingManager.getInstance().isNightMode();
        int optionTextColor = Color.parseColor(isNightMode ? "#999999" : "#5C5C5C");
        // The button gradient runs left to right between two colours chosen by night mode, with 20
        // dp corners.
        GradientDrawable gradientDrawable = DrawableUtils.createGradient(context,
                new int[]{Color.parseColor(isNightMode ? "#7584e9" : "#384070"), Color.parseColor(isNightMode ? "#72a4f5" : "#3b507d")},
                GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, DimenUtils.dp(20f));
        ViewCompat.setBackground(goToGpView, gradientDrawable);
        int goToGpTextColor = isNightMode ? Color.WHITE : Color.parseColor("#8f9094");
        goToGpView.setTextColor(goToGpTextColor);
        int tipTextColor = isNightMode ? Color.WHITE : Color.parseColor("#8f9094");
        chargeTipView.setTextColor(tipTextColor);
        int radius = ActivityUtils.dpToPx(ApplicationInit.appContext, 7f);
        // Tips use a 7 dp radius; chargeTip2View gets its background from a second call rather
        // than sharing tipDrawable.
        Drawable tipDrawable = ShapeUtils.createRoundDrawable(context, !isNightMode, radius);
        ViewCompat.setBackground(chargeTipView, tipDrawable);
        Drawable tipDrawable2 = ShapeUtils.createRoundDrawable(context, !isNightMode, radius);
        chargeTip2View.setTextColor(isNightMode ? Color.WHITE : Color.parseColor("#8f9094"));
        ViewCompat.setBackground(chargeTip2View, tipDrawable2);

        ExposeUtils.applyTheme( footLinksView);
        ExposeUtils.applyThemeWithFlag(payChannelsView, true);
        optionsView.setTextColor(optionTextColor);
    }

    @Override
    public void refresh() {
        applyTheme();
    }

    @Override
    public void updateLayout(ViewGroup viewGroup) {
        // Stops unless checkDataReady reports ready, since the next lines read data.chargeTabInfo.
        if (!checkDataReady())
            return;

        payTabAdapter.setDataArray(data.chargeTabInfo);
        // Highlights the remembered tab, or the first tab when none matches it.
        Response_20002_Tab tab = selectTab();
        if(tab != null){
            payTabAdapter.setSelectedType(tab.type);
        }

        // Before layout getWidth returns 0, so the page width is used; e.g. a 1080 px page with 40
        // px padding on each side leaves 1000 px for the gap calculation.
        int viewWidth = view.getWidth();
        if (viewWidth == 0) {
            viewWidth = PageTurnHelper.getPageWidth();
        }

        viewWidth -= view.getPaddingLeft() + view.getPaddingRight();
        // A redraw is requested only when updateGap reports that the gap changed.
        if (HGapItemDecorator.updateGap(payChannelsView, payChannelDecorator, viewWidth)) {
            this.actionListener.requestRedraw();
        }
    }

    @Override
    public void bind(View view, Response_20002_AmountNotEnough data) {
        //余额不足支付
        Response_20002_ThirdPayment thirdPayment = null;
        // Copies the response's own charge fields into a ThirdPayment so that the same
        // showThirdPayment path can render them.
        if (data != null) {
            thirdPayment = new Response_20002_ThirdPayment();
            thirdPayment.charageMoneyTip = data.charageMoneyTip;
            thirdPayment.chargeUrl = data.chargeUrl;
            thirdPayment.chargeDesc = data.chargeDesc;
            thirdPayment.chargeTip = data.chargeTip;
            thirdPayment.chargeTip2 = data.chargeTip2;
            thirdPayment.footLinks = data.footLinks;
        }
        showThirdPayment(thirdPayment);

        //充值列表
        List<Response_20002_Tab> tabList = data.chargeTabInfo;
        // The tab list is hidden when it is absent or empty; with zero tabs the payment info from
        // the response stays on screen.
        boolean hasPayChannel = tabList != null && tabList.size() > 0;
        payChannelsView.setVisibility(hasPayChannel ? View.VISIBLE : View.GONE);

        if (hasPayChannel) {
            // The selected tab's payment info then replaces the response-level values; if that
            // info is null, the links and tips are hidden.
            Response_20002_Tab tab =selectTab();
            if(tab != null){
                showThirdPayment(tab.thirdPaymentInfo);
            }
        }
    }


    /**
     * Runs updateLayout again; updateLayout does not read its ViewGroup argument, so null is
     * passed.
     */
    public void refreshPayment() {
        updateLayout(null);
    }


    /**
     * Fills the foot links, both tips and the button from one payment. A null payment hides the
     * links and tips and leaves the button as it was.
     */
    public final void showThirdPayment(Response_20002_ThirdPayment payment) {
        ArrayList<Response_20002_FootLink> footLinks = payment == null ? null : payment.footLinks;
        boolean hasFootLinkLinks = footLinks != null && footLinks.size() > 0;
        footLinksView.setVisibility(hasFootLinkLinks ? View.VISIBLE : View.GONE);

        if (hasFootLinkLinks) {
            footLinkAdapter.setDataArray(footLinks);
        }

        //第一个
        String chargeTip = (payment == null ? "" : payment.chargeTip);
        boolean isChargeTipEmpty = StringUtils.isEmpty(chargeTip);
        chargeTipView.setVisibility(isChargeTipEmpty ? View.GONE : View.VISIBLE);
        if (!isChargeTipEmpty) {
            chargeTipView.setText(chargeTip);
        }
        //第二个
        boolean isChargeTip2Empty = StringUtils.isEmpty(payment == null ? "" : payment.chargeTip2);
        chargeTip2View.setVisibility(isChargeTip2Empty ? View.GONE : View.VISIBLE);

        if (!isChargeTip2Empty) {
            String chargeTip2 = (payment == null ? "" : payment.chargeTip2);
            chargeTip2View.setText(chargeTip2);
        }

        // The button text is chargeDesc followed by charageMoneyTip, e.g. "Recharge " with "$5"
        // gives "Recharge $5". An empty desc keeps the old text, and chargeUrl goes into the tag
        // for the click handler.
        if (payment != null) {
            if (!StringUtils.isEmpty(payment.chargeDesc)) {
                String chargeDesc = payment.chargeDesc;
                String amount = StringUtils.isEmpty(payment.charageMoneyTip) ? "" : payment.charageMoneyTip;
                goToGpView.setText(chargeDesc + amount);
            }
            goToGpView.setTag(payment.chargeUrl);
        }
    }


    /**
     * Returns the first tab whose type equals the saved type, else the first tab, or null when
     * there are no tabs; e.g. saved type 3 with tab types 1 and 3 gives the second tab.
     */
    public final Response_20002_Tab selectTab(){
        if(data == null || data.chargeTabInfo == null || data.chargeTabInfo.size() == 0){
            return null;
        }

        int selectedType = savedTabType();
        Response_20002_Tab selected = data.chargeTabInfo.get(0);
        for(Response_20002_Tab item : data.chargeTabInfo){
            if(item.type == selectedType){
                selected = item;
                break;
            }
        }
        return selected;
    }


    /**
     * Stores the chosen tab type under pay_tab_type; savedTabType reads it back and falls back to
     * 0.
     */
    public final void saveTabType(int type){
        PreferenceManager.getPreferences("pay_preference").putInt("pay_tab_type",type);
    }

    public final int savedTabType(){
        return PreferenceManager.getPreferences("pay_preference").getInt("pay_tab_type",0);
    }


    @Override
    public boolean isAvailable(Response_20002_AmountNotEnough data) {
        // Usable only when data is present and has no newShopScreen.
        return data != null && data.newShopScreen == null;
    }

    @Override
    public void bindViews(View view) {
        Context context = view.getContext();
        goToGpView = view.findViewById(R.id.goToGp);
        goToGpView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // When isFastClick returns false for this view with the 1000 ms window, the click
                // is tracked but no action runs.
                if (!DimenUtils.isFastClick(v.hashCode(), 1000)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The tag holds the chargeUrl set by showThirdPayment; with no tag, nothing is
                // run.
                Object obj = v.getTag();
                if (obj != null) {
                    String ndAction = obj.toString();
                    actionListener.executeNdAction(ndAction);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        chargeTipView = view.findViewById(R.id.charge_tip);
        chargeTip2View = view.findViewById(R.id.charge_tip_2);
        footLinksView = view.findViewById(R.id.foot_links);

        footLinkAdapter = new FootLinkAdapter(context, 0);
        footLinkAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Each foot-link item carries its link data in the style_click_wrap_data tag, and
                // its linkUrl is run as an action.
                Response_20002_FootLink footLink=(Response_20002_FootLink) v.getTag(R.id.style_click_wrap_data);
                if (footLink != null) {
                    actionListener.executeNdAction(footLink.linkUrl);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        footLinksView.setAdapter(footLinkAdapter);
        // Overrides the default layout params so that each foot-link row fills the list's width.
        footLinksView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                RecyclerView.LayoutParams params = super.generateDefaultLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                return params;
            }
        });
        footLinksView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Puts 16 dp of space above every foot link, the first included.
                outRect.top = DimenUtils.dp(16f);
            }
        });

        payChannelsView = view.findViewById(R.id.pay_channels);

        payTabAdapter = new PayTabAdapter(context);
        payTabAdapter.setActionListener(this.actionListener);
        payChannelsView.setAdapter(payTabAdapter);
        payChannelsView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // Any change in scroll state asks the host to redraw.
        payChannelsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                actionListener.requestRedraw();
            }
        });

        payChannelDecorator = new HGapItemDecorator();
        payChannelsView.addItemDecoration(payChannelDecorator);

        payTabAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Selecting a tab saves its type, moves the highlight, shows its payment info and
                // asks for a redraw, so the next selectTab returns this tab.
                Response_20002_Tab tab = (Response_20002_Tab) v.getTag(R.id.style_click_wrap_data);
                if(tab != null){
                    saveTabType(tab.type);
                    payTabAdapter.setSelectedType(tab.type);
                    payTabAdapter.notifyDataSetChanged();

                    showThirdPayment(tab.thirdPaymentInfo);
                    BaseSlotPage.Callback2 baseAction= actionListener;
                    if (baseAction != null) {
                        baseAction.requestRedraw();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        optionsView = view.findViewById(R.id.options);
        // The options text is set through htmlHelper with a supplier that builds the HTML label.
        TextUtils.htmlHelper.setText(optionsView, () -> buildMoreOptionsText(context));
        optionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!DimenUtils.isFastClick(v.hashCode(), 1000)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                PayActionListener payActionListener = actionListener;
                if (payActionListener != null) {
                    // Runs getActionUrl, which by default returns getRechargeAction and so yields
                    // null unless the listener overrides one of them.
                    payActionListener.executeNdAction(payActionListener.getActionUrl());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The theme is applied once all the views have been looked up.
        applyTheme();
    }

    /**
     * Host callbacks: run a link, supply the recharge link and lay the panels out again, with
     * requestRedraw inherited from Callback2.
     */
    public interface PayActionListener extends BaseSlotPage.Callback2 {
        // 执行nd链接
        void executeNdAction(String url);

        /**
         * 更多充值方式
         */
        default String getActionUrl() {
            return getRechargeAction();
        }

        /** The same link under the name the pay view gives it. */
        default String getRechargeAction() {
            return null;
        }

        /** The host lays its pay panels out again (isHalfShop: the half-screen shop changed). */
        default void refreshHost(boolean isHalfShop) {
        }
    }

}
