/*
 * Fills the chapter unlock screen from a BookChapterInfo's shop screen data and wires up its child
 * panels: vip, card, balance, watch-ad, the unlock button with its discount badge, and the
 * separator, message and bottom-link texts. onBindView runs once the stub inflates and builds the
 * binding and the child panels. inflate2 then fills them from the data, and refresh2 reapplies day
 * or night colours. Exposures and clicks are tracked through reportSensors. Unlock-button and card
 * clicks are then handed to the listener that the host activity supplies.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.Nullable;

import com.tormelin.ActivityUtils;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfTableLayout;
import com.tormelin.bookread.text.ReadErrorHandler;
import com.tormelin.common.BackgroundUtils;
import com.tormelin.databinding.LayoutChapterPayForbidCrossUnlockBinding;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.localprice.LocalPriceHelper;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.data.AdmobAdDto20018;
import com.tormelin.netprotocol.data.ForbiddenCrossBtnVo;
import com.tormelin.netprotocol.data.ForbiddenCrossCardVo;
import com.tormelin.netprotocol.data.ForbiddenCrossVo;
import com.tormelin.netprotocol.data.Response_20002_AmountNotEnough;
import com.tormelin.netprotocol.data.Response_20002_NewShopScreen;
import com.tormelin.netprotocol.data.StoreSvipDto;
import com.tormelin.netprotocol.response.Action_20018_Response;
import com.tormelin.netprotocol.response.BuyResponse;
import com.tormelin.setting.SettingManager;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.RequestPayNdAction;

import dimen.DimenUtils;
import textviewer.forbid.ForbiddenCrossListener;
import textviewer.forbid.ForbidCrossHost;
import helper.ActionRouter;
import helper.ResourceUtils2;
import textutil.StringUtils;
import app.tracking.PayConstants;
import sensors.SensorsReporter;
import app.tracking.TrackingHelper;
import ui.TextFormatter;
import ui.ViewUtils;
import uikit.DrawableUtils;

public class ForbidCrossUnlockPanel extends AsyncViewStubHolder<BookChapterInfo> implements BookShelfTableLayout.ItemListener, View.OnClickListener {
    /**
     * One holder is reused: inflate2 overwrites its coins and gifts on every bind and passes this
     * same instance to the balance panel.
     */
    private final BalancePanel.BalanceData sharedState = new BalancePanel.BalanceData(0);
    /**
     * Set in onBindView and null until the stub inflates, which is why inflate2, bindMessage and
     * refresh2 check it first.
     */
    LayoutChapterPayForbidCrossUnlockBinding binding;
    /**
     * Pay data may arrive before or after the ad panel exists, so applyPayData runs from both
     * setPayData and onBindView.
     */
    private PayParagraph payData;
    private SvipPanelHolder vipPanel;
    private CardPanel cardPanel;
    private BalancePanel balancePanel;
    private WatchAdsPanel watchAdHolder;
    private ProtocolData.VipDto vipDto;
    /**
     * Built in onBindView with the discount badge's corner radii, and laid over that badge by
     * refresh2 in night mode.
     */
    private GradientDrawable nightMaskDrawable;
    /**
     * Stays null when the host activity is not a ForbidCrossHost; unlock and card clicks are then
     * only tracked.
     */
    private ForbiddenCrossListener forbidCrossListener;

    public ForbidCrossUnlockPanel(AsyncViewStub viewStub) {
        super(viewStub);

        // The listener is looked up once, from the activity that owns the stub.
        Activity activity = ActivityUtils.getActivity(viewStub);
        if (activity instanceof ForbidCrossHost) {
            forbidCrossListener = ((ForbidCrossHost) activity).getForbidCrossProvider();
        }
    }

    private void bindResponse() {
        if (binding == null) {
            return;
        }

        if (this.data == null) {
            return;
        }

        BaseNdData bookResponse = this.data.response;
        if (bookResponse != null) {
            if (bookResponse instanceof Action_20018_Response) {
                Action_20018_Response response = (Action_20018_Response) bookResponse;
            } else {
                BuyResponse response = (BuyResponse) bookResponse;
            }
        }
    }

    @Override
    public void onExposed() {
        // Nothing is reported unless isHandlingTouch() is true.
        if (!isHandlingTouch()) {
            return;
        }

        // Child panels report their own exposure before the data check, so they are exposed even
        // without forbidden-cross data.
        if (watchAdHolder != null) {
            watchAdHolder.expose();
        }
        if (balancePanel != null) {
            balancePanel.expose();
        }
        if (cardPanel != null) {
            cardPanel.expose();
        }
        if (vipPanel != null) {
            vipPanel.expose();
        }

        ForbiddenCrossVo forbiddenCrossVo = getForbiddenCrossVo();
        if (forbiddenCrossVo == null) {
            return;
        }

        // The button exposure is sent twice: through reportSensors and through the tracking data
        // carried in the button's link.
        if (binding.unlock.getVisibility() == View.VISIBLE) {
            if (forbiddenCrossVo.forbiddenCrossBtn != null) {
                reportSensors(true, forbiddenCrossVo.forbiddenCrossBtn.sensorsData);
                NdActionHandler.reportSensorsData(forbiddenCrossVo.forbiddenCrossBtn.link, view, PayConstants.CHAPTER_PAY.paySource);
            }
        }

        // The ad exposure needs both the ad panel showing and an ad entry in the data.
        if (watchAdHolder.isShowing()) {
            // 看广告
            AdmobAdDto20018 forbiddenCrossAd = forbiddenCrossVo.forbiddenCrossAd;
            if (forbiddenCrossAd != null) {
                reportSensors(true, forbiddenCrossAd.sensorsData);
            }
        }
    }

    @Override
    public void inflate2(View inflatedView, BookChapterInfo data) {
        // The tag and vipDto are stored before the binding check, so the vip click listener can
        // use vipDto even if this bind stops early.
        inflatedView.setTag(R.id.style_click_wrap_data, data);
        vipDto = data.getVipItem();

        if (binding == null) return;

        // A missing amount or shop screen stops the bind here and leaves the views as an earlier
        // bind left them.
        Response_20002_AmountNotEnough amountNotEnough = data.getAmountNotEnough();
        if (amountNotEnough == null) return;

        Response_20002_NewShopScreen shopScreen = amountNotEnough.newShopScreen;
        if (shopScreen == null) return;

        ProtocolData.VipDto vipDto = this.vipDto;
        StoreSvipDto vipItem = vipDto == null ? null : vipDto.vipItem;
        if (vipPanel != null) {
            vipPanel.setData(vipItem);
        }

        ForbiddenCrossVo forbiddenCrossVo = shopScreen.forbiddenCross;
        // The card panel gets null when there is no forbidden-cross data.
        cardPanel.setData(forbiddenCrossVo == null ? null : forbiddenCrossVo.forbiddenCrossCard);

        boolean hasMessage = !StringUtils.isEmpty(amountNotEnough.separator);
        binding.separator.setVisibility(hasMessage ? View.VISIBLE : View.GONE);
        if (hasMessage) {
            binding.separator.setText(amountNotEnough.separator);
        }

        // Without button data the whole unlock row is hidden, and with it the discount badge.
        boolean showUnlockBtn = forbiddenCrossVo != null && forbiddenCrossVo.forbiddenCrossBtn != null;
        binding.unlockLayout.setVisibility(showUnlockBtn ? View.VISIBLE : View.GONE);

        String discount = null;
        if (showUnlockBtn) {
            // The item id is parsed from the button's link so the local store price for that item
            // can be looked up.
            String itemId = RequestPayNdAction.getItemId(NdActionHandler.ActionParams.parse(forbiddenCrossVo.forbiddenCrossBtn.link, null));
            // With titleIsPrice set, the local price is put into titleKey. If no local price is
            // found, the plain title is shown instead.
            if (forbiddenCrossVo.forbiddenCrossBtn.titleIsPrice) {
                String price = LocalPriceHelper.INSTANCE.getPriceText("", itemId, 0);
                if (StringUtils.isEmpty(price)) {
                    binding.unlock.setText(forbiddenCrossVo.forbiddenCrossBtn.title);
                } else {
                    String temp = TextFormatter.format(forbiddenCrossVo.forbiddenCrossBtn.titleKey, price);
                    binding.unlock.setText(temp);
                }
            } else {
                binding.unlock.setText(forbiddenCrossVo.forbiddenCrossBtn.title);
            }

            discount = forbiddenCrossVo.forbiddenCrossBtn.discount;
        }

        // The badge shows only when the button row shows and the discount text is non-empty.
        boolean showDiscount = showUnlockBtn && !StringUtils.isEmpty(discount);
        binding.discount.setVisibility(showDiscount ? View.VISIBLE : View.GONE);

        if (showDiscount) {
            binding.discount.setText(discount);
        }

        AdmobAdDto20018 forbiddenCrossAd = forbiddenCrossVo == null ? null : forbiddenCrossVo.forbiddenCrossAd;

        // The ad panel is bound even when the ad entry is null.
        watchAdHolder.bind(forbiddenCrossAd);

        sharedState.coins = data.getMoney();
        sharedState.gifts = data.getGiftMoney();

        balancePanel.bind(sharedState);

        // The bottom link needs a non-empty title, not just a bottomLink object.
        boolean showBottomContent = forbiddenCrossVo != null && forbiddenCrossVo.bottomLink != null && !StringUtils.isEmpty(forbiddenCrossVo.bottomLink.title);
        binding.bottomLink.setVisibility(showBottomContent ? View.VISIBLE : View.GONE);
        if (showBottomContent) {
            binding.bottomLink.setText(forbiddenCrossVo.bottomLink.title);
        }

        bindResponse();
        // The message is read from the chapter's response object, not from the shop screen.
        bindMessage(data);
    }

    /**
     * Both the ad panel and the pay data must exist before they are joined; whichever arrives
     * second triggers the join.
     */
    private void applyPayData() {
        if (this.watchAdHolder != null && this.payData != null) {
            this.watchAdHolder.setPayParagraph(this.payData);
        }
    }

    public void setPayData(PayParagraph paragraph) {
        this.payData = paragraph;
        applyPayData();
    }

    /**
     * Any response that is not an Action_20018_Response is cast to BuyResponse. Both types supply
     * message and originalCoins, which PayInfoView.decorateMessage combines into the shown text.
     */
    private void bindMessage(BookChapterInfo chapterInfo) {
        if (binding == null) {
            return;
        }

        String message = null;
        String originalCoins = null;
        if (chapterInfo != null) {
            BaseNdData bookResponse = chapterInfo.response;
            if (bookResponse != null) {
                if (bookResponse instanceof Action_20018_Response) {
                    Action_20018_Response response = (Action_20018_Response) bookResponse;
                    message = response.message;
                    originalCoins = response.originalCoins;
                } else {
                    BuyResponse response = (BuyResponse) bookResponse;
                    message = response.message;
                    originalCoins = response.originalCoins;
                }
            }
        }

        boolean hasMessage = !StringUtils.isEmpty(message);
        binding.message.setVisibility(hasMessage ? View.VISIBLE : View.GONE);

        if (hasMessage) {
            CharSequence charSequence = PayInfoView.decorateMessage(message, originalCoins);
            binding.message.setText(charSequence);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A click that ViewUtils.canClick rejects for this id within the 800 ms window is dropped.
        if (!ViewUtils.canClick(id, 800)) {
            return;
        }

        // Without forbidden-cross data neither the unlock button nor the bottom link reacts.
        ForbiddenCrossVo forbiddenCrossVo = getForbiddenCrossVo();
        if (forbiddenCrossVo == null) {
            return;
        }

        if (id == R.id.unlock) {
            onUnlockClick();
        } else if (id == R.id.bottom_link) {
            if (forbiddenCrossVo.bottomLink != null) {
                // The click is tracked before the link is routed.
                reportSensors(false, forbiddenCrossVo.bottomLink.sensorsData);

                ActionRouter.handleLink(v, forbiddenCrossVo.bottomLink.link, null);
            }
        }
    }

    @Override
    public void refresh() {
        // A refresh is delegated to ReadErrorHandler instead of rebinding here.
        ReadErrorHandler.requestRefresh(true, 1, null);
    }

    @Override
    public void onBindView(View view) {
        binding = LayoutChapterPayForbidCrossUnlockBinding.bind(view);

        int[] metrics = DimenUtils.getScreenSize();
        int screenHeight = metrics[1];

        // The content is kept at least half the screen tall; for example, a 2400 px screen gives a
        // 1200 px minimum.
        int minHeight = screenHeight / 2;
        binding.content.setMinimumHeight(minHeight);

        VipItemView.VipItemListener vipItemListener = new VipItemView.VipItemListener() {
            @Override
            public void onItemClick(VipItemView vipItemView) {
                if (vipItemView == null) return;

                if (vipItemView.getItemView() == null) {
                    return;
                }

                // The click report uses the vip entry's pay source, or an empty one when no vip
                // entry has been bound.
                String paySource = vipDto == null ? "" : vipDto.paySource;
                SensorsReporter.onVipItemClick(vipItemView.getItemView(), getData2(), vipItemView.getStoreSvip(), PayConstants.CHAPTER_PAY, null, paySource, 0, null);
            }

            @Override
            public void onItemExposed(VipItemView vipItemView) {
                if (vipItemView == null) return;

                StoreSvipDto storeItem = vipItemView.getStoreSvip();
                // Exposure is reported only for an item that carries store data, because its
                // recharge tracking data comes from there.
                if (storeItem == null) return;

                BookChapterInfo data = getData2();
                TrackingHelper.sendVisibleExposure(vipItemView.getItemView(), data, vipItemView.getPosition(), storeItem.rechargeSensorsData, PayConstants.CHAPTER_PAY.paySource, true);
            }
        };

        // The child panels are created only here, so anything that runs before onBindView sees
        // them as null.
        vipPanel = new SvipPanelHolder(binding.panelSvip);
        vipPanel.setItemListener(vipItemListener);

        // Card clicks are throttled with the same 800 ms window as the other buttons before the
        // card is handled.
        cardPanel = new CardPanel((AsyncViewStub) view.findViewById(R.id.panel_card_stub), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (!ViewUtils.canClick(id, 800)) {
                    return;
                }

                onCardClickAction();
            }
        });

        // This panel itself is passed as the balance panel's listener.
        balancePanel = new BalancePanel((ViewStub) view.findViewById(R.id.panel_balance), this);

        Context context = view.getContext();

        // 看广告
        watchAdHolder = new WatchAdsPanel((ViewStub) view.findViewById(R.id.panel_watch_ads_stub), new AdsPanelHolder.AdsPanelListener() {
            @Override
            public void onRepaintRequested() {
                // Repaint requests from the ad panel are passed on to the pay paragraph only when
                // one has been set.
                if (payData != null) {
                    payData.notifyRepaint();
                }
            }

            @Override
            public void onWatchAdClick() {
                // Here a watch-ad click is only tracked.
                ForbiddenCrossVo forbiddenCrossVo = getForbiddenCrossVo();
                if (forbiddenCrossVo != null) {
                    AdmobAdDto20018 forbiddenCrossAd = forbiddenCrossVo.forbiddenCrossAd;
                    if (forbiddenCrossAd != null) {
                        reportSensors(false, forbiddenCrossAd.sensorsData);
                    }
                }
            }
        });

        GradientDrawable gradientDrawable = DrawableUtils.createGradient(context, new int[]{Color.parseColor("#f84056"), Color.parseColor("#fc6439")}, GradientDrawable.Orientation.TL_BR);
        float l = ViewUtils.dpToPx(ApplicationInit.appContext, 8.0f);
        // Android reads the radii as x,y pairs for the top-left, top-right, bottom-right and
        // bottom-left corners. So r rounds the top-left and bottom-right corners by 8 dp and
        // leaves the other two square.
        float[] r = new float[]{l, l, 0, 0, l, l, 0, 0};
        gradientDrawable.setCornerRadii(r);

        // The discount badge gets a solid fill with the same diagonal corners.
        gradientDrawable = DrawableUtils.createSolid(context, Color.parseColor("#ff6f2e"), 0, 0, 0);
        gradientDrawable.setCornerRadii(r);
        binding.discount.setBackground(gradientDrawable);

        // The mask uses the same corners, so in night mode it exactly covers the badge.
        nightMaskDrawable = DrawableUtils.createSolid(context, ResourceUtils2.getColor(R.color.color_night_mask), 0, 0, 0);
        nightMaskDrawable.setCornerRadii(r);

        binding.unlock.setOnClickListener(this);
        binding.bottomLink.setOnClickListener(this);

        // This delivers any pay data that was set before the stub inflated.
        applyPayData();
    }

    /**
     * The parent is forwarded to the ad and card panels, skipping any that are not built yet.
     */
    public void attachGroup(ViewGroup parent) {
        if (watchAdHolder != null) {
            watchAdHolder.attachAd(parent);
        }
        if (cardPanel != null) {
            cardPanel.onAttachContent(parent);
        }
    }

    public void detachGroup() {
        if (watchAdHolder != null) {
            watchAdHolder.detachAd();
        }
        if (cardPanel != null) {
            cardPanel.onDetachContent();
        }
    }

    @Nullable
    private ForbiddenCrossVo getForbiddenCrossVo() {
        BookChapterInfo data = getData2();
        if (data == null) {
            return null;
        }

        Response_20002_NewShopScreen newShopScreen = data.getNewShopScreen();
        Response_20002_NewShopScreen shopScreen = newShopScreen;
        if (shopScreen == null) {
            return null;
        }

        ForbiddenCrossVo forbiddenCrossVo = shopScreen.forbiddenCross;
        if (forbiddenCrossVo == null) {
            return null;
        }

        return forbiddenCrossVo;
    }

    private void onUnlockClick() {
        ForbiddenCrossVo forbiddenCrossVo = getForbiddenCrossVo();
        if (forbiddenCrossVo == null) {
            return;
        }

        ForbiddenCrossBtnVo forbiddenCrossBtn = forbiddenCrossVo.forbiddenCrossBtn;
        if (forbiddenCrossBtn == null) {
            return;
        }

        // The click is tracked before the button is handed to the host, so it is tracked even when
        // there is no listener.
        reportSensors(false, forbiddenCrossBtn.sensorsData);

        if (forbidCrossListener != null) {
            forbidCrossListener.handleBtnClick(forbiddenCrossBtn);
        }
    }

    private void onCardClickAction() {
        ForbiddenCrossVo forbiddenCrossVo = getForbiddenCrossVo();
        if (forbiddenCrossVo == null) {
            return;
        }

        ForbiddenCrossCardVo forbiddenCrossCard = forbiddenCrossVo.forbiddenCrossCard;
        if (forbiddenCrossCard == null) {
            return;
        }

        // 卡片点击
        reportSensors(false, forbiddenCrossCard.sensorsData);

        if (forbidCrossListener != null) {
            forbidCrossListener.handleCardClick(forbiddenCrossCard);
        }
    }

    /**
     * Callers pass true for exposures and false for clicks. The report is skipped when the chapter
     * has no forbidden-cross data, even though the tracking string comes from the caller. The
     * position is always 0.
     */
    private void reportSensors(boolean visible, String sensorsData) {
        BookChapterInfo data = getData2();
        if (data == null) {
            return;
        }

        Response_20002_NewShopScreen newShopScreen = data.getNewShopScreen();
        if (newShopScreen == null || newShopScreen.forbiddenCross == null) {
            return;
        }

        String sensorsPaySource = PayConstants.CHAPTER_PAY.paySource;
        TrackingHelper.trackClick(view, data, 0, null, sensorsData, sensorsPaySource, visible);
    }

    @Override
    public void refresh2() {
        // Theming needs the bound views, so nothing happens before onBindView.
        if (binding == null) {
            return;
        }

        if (watchAdHolder != null) {
            watchAdHolder.refreshTheme();
        }
        if (vipPanel != null) {
            vipPanel.updateVisibleState();
        }

        boolean isDay = SettingManager.getInstance().isDayMode();

        // The background theme takes a night flag, hence the negation of day mode.
        BackgroundUtils.applyTheme(view, !isDay);

        if (cardPanel != null) {
            cardPanel.updateVisibleState();
        }

        // The unlock background is a top-left to bottom-right gradient with a 33 dp corner radius.
        // The colour pair depends on the reading mode.
        binding.unlock.setBackground(DrawableUtils.createRoundGradient(view.getContext(), new int[]{Color.parseColor(isDay ? "#fc7db6" : "#c75186"),
                        Color.parseColor(isDay ? "#fc4c9d" : "#c7397a")}, GradientDrawable.Orientation.TL_BR,
                0, 0, DimenUtils.dp2px(33.0f)));

        // Day mode uses fully opaque text; night mode uses a translucent variant of the same
        // colour.
        binding.unlock.setTextColor(Color.parseColor(isDay ? "#ffffff" : "#ddffffff"));

        if (this.balancePanel != null) {
            this.balancePanel.refreshTheme();
        }

        // The night mask is only updated on a visible badge; a hidden badge keeps its old
        // foreground until a refresh runs while it is visible.
        if (binding.discount.getVisibility() == View.VISIBLE) {
            binding.discount.setForeground(isDay ? null : nightMaskDrawable);
        }

        bindResponse();
    }
}
